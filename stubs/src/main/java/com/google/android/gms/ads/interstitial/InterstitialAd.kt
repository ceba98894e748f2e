// Stand-in for the classic Google Mobile Ads SDK's interstitial ad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Reports shown and impression, then dismissed, on the main looper. */
    fun show(activity: Activity) {
        // The activity is ignored; shown, impression and dismissed come in one post, as if the ad
        // were closed at once.
        Handler(Looper.getMainLooper()).post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdImpression()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        /** Reports on the main looper: a blank ad unit id fails, any other loads. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                // No request is made here.
                if (adUnitId.isBlank()) loadCallback.onAdFailedToLoad(LoadAdError("The ad unit id is blank"))
                else loadCallback.onAdLoaded(InterstitialAd())
            }
        }
    }
}
