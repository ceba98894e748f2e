// Stand-in for the next-generation Google Mobile Ads SDK's interstitial ad.
package com.google.android.libraries.ads.mobile.sdk.interstitial

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd
import com.google.android.libraries.ads.mobile.sdk.common.deliver

interface InterstitialAdEventCallback : AdEventCallback

class InterstitialAd private constructor() : FullScreenAd() {
    /**
     * The activity is not read, where the SDK shows the ad over it.
     */
    fun show(activity: Activity) = present()

    companion object {
        @JvmStatic
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<InterstitialAd>) =
            deliver(adRequest, adLoadCallback) { InterstitialAd() }
    }
}
