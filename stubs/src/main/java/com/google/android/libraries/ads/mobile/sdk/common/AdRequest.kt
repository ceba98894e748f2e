// Stand-in for the next-generation Google Mobile Ads SDK, which is not rebuilt here: the members the library calls.
package com.google.android.libraries.ads.mobile.sdk.common

import android.os.Handler
import android.os.Looper

open class AdRequest internal constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequest(adUnitId)
    }
}

interface AdLoadCallback<T> {
    fun onAdLoaded(ad: T) {}

    fun onAdFailedToLoad(adError: LoadAdError) {}
}

/**
 * Only a message here, where the SDK's error also carries an error code.
 */
class LoadAdError(val message: String) {
    override fun toString() = "LoadAdError($message)"
}

class FullScreenContentError(val message: String)

/** Reports the load on the main looper: a blank ad unit id fails, any other loads. */
internal fun <T> deliver(request: AdRequest, callback: AdLoadCallback<T>, newAd: () -> T) {
    Handler(Looper.getMainLooper()).post {
        if (request.adUnitId.isBlank()) callback.onAdFailedToLoad(LoadAdError("The ad unit id is blank"))
        else callback.onAdLoaded(newAd())
    }
}
