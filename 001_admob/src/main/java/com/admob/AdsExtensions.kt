/*
 * Sizes adaptive banners and builds the Bundle for a paid event. Both banner sizes take the screen
 * width in dp for the current orientation. The paid bundle turns micros into currency units:
 * valueMicros 1000 becomes 1000 / 1,000,000.0 = 0.001.
 */
package com.admob

import android.os.Bundle
import androidx.core.os.bundleOf
import com.admob.ads.AdsSDK
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

/** Whether the top activity is the SDK's full-screen ad activity. */
fun AdsSDK.topActivityIsAd() = getClazzOnTop()?.name == "com.google.android.gms.ads.AdActivity"

/**
 * Pixels divided by density, then truncated toward zero. For example, 1080 px at density 2.75 is
 * 392.7 dp, which becomes 392.
 */
private val screenWidthDp get() = (getScreenWidth() / AdsSDK.app.resources.displayMetrics.density).toInt()

/**
 * Computed on each call, so a rotation is picked up by the next call.
 */
fun getAnchoredAdaptiveBannerSize(): AdSize =
    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdsSDK.app, screenWidthDp)

fun getInlineAdaptiveBannerSize(): AdSize =
    AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(AdsSDK.app, screenWidthDp)

/** The paid event of an ad: its value in the currency's units, the currency, the precision, the ad unit, format and source. */
fun getPaidTrackingBundle(adValue: AdValue, adUnitId: String, format: String, responseInfo: ResponseInfo?): Bundle =
    bundleOf(
        "value" to adValue.valueMicros / 1_000_000.0,
        "currency" to adValue.currencyCode,
        "precision" to adValue.precisionType,
        "ad_unit_id" to adUnitId,
        "ad_format" to format,
        "ad_source" to responseInfo?.mediationAdapterClassName,
    )
