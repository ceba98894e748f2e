/*
 * Adaptive banner sizes from the screen width in dp. Both are getters, so each read uses the
 * current width and orientation.
 */
package com.admob

import com.admob.ads.AdsSDK
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize

private val screenWidthDp get() = (getScreenWidth() / AdsSDK.app.resources.displayMetrics.density).toInt()

val anchoredAdaptiveBannerSize: AdSize
    get() = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdsSDK.app, screenWidthDp)

val inlineAdaptiveBannerSize: AdSize
    get() = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(AdsSDK.app, screenWidthDp)
