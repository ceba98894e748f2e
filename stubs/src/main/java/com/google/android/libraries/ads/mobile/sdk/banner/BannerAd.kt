// Stand-in for the next-generation Google Mobile Ads SDK's banner: its view is a plain grey block of the ad's size.
package com.google.android.libraries.ads.mobile.sdk.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.deliver

class AdSize(val width: Int, val height: Int) {
    fun getWidthInPixels(context: Context) = (width * context.resources.displayMetrics.density).toInt()

    fun getHeightInPixels(context: Context) = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        // The context is not read: the height is 15% of the width, held to 50 to 90, so a width of
        // 360 gives 54, where the SDK sizes it for the device.
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15f).toInt().coerceIn(50, 90))

        @JvmStatic
        fun getCurrentOrientationInlineAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.5f).toInt().coerceIn(50, 250))
    }
}

class BannerAdRequest private constructor(adUnitId: String, val adSize: AdSize) : AdRequest(adUnitId) {
    class Builder(private val adUnitId: String, private val adSize: AdSize) {
        /** The stand-in serves no collapsible banners: the extras are not read. */
        fun setGoogleExtrasBundle(extras: Bundle) = this

        fun build() = BannerAdRequest(adUnitId, adSize)
    }
}

interface BannerAdEventCallback {
    fun onAdClicked() {}

    fun onAdImpression() {}
}

interface BannerAdRefreshCallback {
    fun onAdRefreshed() {}

    fun onAdFailedToRefresh(adError: LoadAdError) {}
}

class BannerAd private constructor(private val adSize: AdSize) {
    private var view: View? = null

    /** The stand-in reports no banner clicks or impressions. */
    fun setAdEventCallback(callback: BannerAdEventCallback) {}

    /** The stand-in never refreshes a banner. */
    fun setBannerAdRefreshCallback(callback: BannerAdRefreshCallback) {}

    /** The ad's view, the same one until the ad is destroyed. */
    fun getView(activity: Activity): View = view ?: View(activity).also {
        it.layoutParams = ViewGroup.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity))
        it.setBackgroundColor(Color.LTGRAY)
        view = it
    }

    /**
     * Only the view reference is dropped here; the SDK's destroy also releases the ad's own
     * resources.
     */
    fun destroy() {
        view = null
    }

    companion object {
        @JvmStatic
        fun load(adRequest: BannerAdRequest, adLoadCallback: AdLoadCallback<BannerAd>) =
            deliver(adRequest, adLoadCallback) { BannerAd(adRequest.adSize) }
    }
}
