// Stand-in for the classic Google Mobile Ads SDK's banner view: a loaded ad is a plain grey block of its size.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.ads.mediation.admob.AdMobAdapter

abstract class AdListener {
    open fun onAdClicked() {}

    open fun onAdClosed() {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdLoaded() {}
}

/** precisionType 1 is an estimated value. */
class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

/** Names the adapter of the ad network that served the ad. */
class ResponseInfo(val mediationAdapterClassName: String)

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId = ""
    var adListener: AdListener = object : AdListener() {}
    var onPaidEventListener: OnPaidEventListener? = null
    var responseInfo: ResponseInfo? = null
        private set
    private lateinit var adSize: AdSize

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    /** On the main looper: a blank ad unit id fails; else the ad loads, then reports its impression and paid event. */
    fun loadAd(adRequest: AdRequest) {
        val main = Handler(Looper.getMainLooper())
        main.post {
            // No request is sent: only a blank unit id fails, where in the SDK the result comes
            // from the network.
            if (adUnitId.isBlank()) return@post adListener.onAdFailedToLoad(LoadAdError("The ad unit id is blank"))
            removeAllViews()
            val ad = View(context).apply { setBackgroundColor(Color.LTGRAY) }
            addView(ad, LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context)))
            responseInfo = ResponseInfo(AdMobAdapter::class.java.name)
            adListener.onAdLoaded()
            main.post {
                adListener.onAdImpression()
                // Every load reports this same fixed paid value.
                onPaidEventListener?.onPaidEvent(AdValue(1, "USD", 1_000))
            }
        }
    }

    /**
     * Only removes the child views here.
     */
    fun destroy() = removeAllViews()
}
