// Stand-in for the next-generation Google Mobile Ads SDK: what its full-screen ads share here.
package com.google.android.libraries.ads.mobile.sdk.common

import android.os.Handler
import android.os.Looper

interface AdEventCallback {
    fun onAdClicked() {}

    fun onAdImpression() {}

    fun onAdShowedFullScreenContent() {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}
}

abstract class FullScreenAd {
    private var eventCallback: AdEventCallback? = null

    fun setAdEventCallback(callback: AdEventCallback) {
        eventCallback = callback
    }

    /** Shown and impression, then the reward if any, then dismissed, on the main looper. */
    protected fun present(reward: () -> Unit = {}) {
        // Nothing is shown and dismissal comes at once, not when the user closes the ad as in the
        // SDK.
        Handler(Looper.getMainLooper()).post {
            eventCallback?.onAdShowedFullScreenContent()
            eventCallback?.onAdImpression()
            reward()
            eventCallback?.onAdDismissedFullScreenContent()
        }
    }
}
