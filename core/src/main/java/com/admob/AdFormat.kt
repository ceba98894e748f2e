/*
 * Chosen per space in AdsChild; events are tagged with AdType instead.
 */
package com.admob

/** The format an ad space is set up for. */
enum class AdFormat {
    banner,
    interstitial,
    reward,
}
