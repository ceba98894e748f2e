package com.admob.ads

import android.app.Activity
import android.app.Application
import com.admob.AdsChild
import com.admob.BaseAdsSDK
import com.admob.SAdCallback
import com.admob.ads.interstitial.AdmobInterResume

/** The start of the library: the app calls init once from its Application. */
object AdsSDK : BaseAdsSDK() {
    /** The app's callback for every ad event, beside the one passed to each call. */
    var adCallback: SAdCallback = object : SAdCallback {}

    /** Activities on top of which the app-resume interstitial is not offered. */
    val clazzIgnoreAdResume = mutableListOf<Class<out Activity>>()

    /** Each time the app comes back to the foreground, the app-resume interstitial is offered. */
    fun init(app: Application, adsChilds: List<AdsChild>, isDebugging: Boolean = false) =
        start(app, adsChilds, isDebugging) { AdmobInterResume.onInterAppResume() }
}
