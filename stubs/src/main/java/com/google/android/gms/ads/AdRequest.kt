// Stand-in for the classic Google Mobile Ads SDK, which is not rebuilt here: the members the library calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle

class AdRequest private constructor() {
    class Builder {
        /** The stand-in serves no collapsible banners: the extras are not read. */
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = this

        /**
         * Returns an empty request; unlike the SDK's, it keeps none of the builder's settings.
         */
        fun build() = AdRequest()
    }
}

/**
 * Only a message here; the SDK's AdError also has a code and a domain.
 */
open class AdError(val message: String) {
    override fun toString() = "${javaClass.simpleName}($message)"
}

class LoadAdError(message: String) : AdError(message)

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}

    open fun onAdImpression() {}

    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

class AdSize(val width: Int, val height: Int) {
    fun getWidthInPixels(context: Context) = (width * context.resources.displayMetrics.density).toInt()

    fun getHeightInPixels(context: Context) = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15f).toInt().coerceIn(50, 90))

        @JvmStatic
        fun getCurrentOrientationInlineAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.5f).toInt().coerceIn(50, 250))
    }
}
