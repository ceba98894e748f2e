/*
 * Passed with every AdCallback event; spaces are set up by AdFormat instead.
 */
package com.admob

/** The kind of ad an event is reported under. */
enum class AdType {
    Banner,
    Interstitial,
    Rewarded,
}
