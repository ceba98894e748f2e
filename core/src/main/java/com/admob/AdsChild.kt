/*
 * Spaces are keyed by spaceName, so a later space with the same name replaces an earlier one.
 */
package com.admob

/** One ad space: its name, the ad unit id it loads and its format; a space off in the app's settings is not loaded. */
data class AdsChild(
    val spaceName: String,
    val adsId: String,
    val adsType: AdFormat,
    val enable: Boolean = true,
)

fun AdsChild.isEnable() = enable
