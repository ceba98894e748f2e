/*
 * The entry object: init starts the base with an empty foreground action, and getAdRequest builds
 * the request used by full-screen loads.
 */
package com.admob.ads

import android.app.Application
import com.admob.AdFormat
import com.admob.AdsChild
import com.admob.BaseAdsSDK
import com.admob.SAdCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest

/** The start of the library: the app calls init once from its Application. */
object AdsSDK : BaseAdsSDK() {
    /** The app's callback for every ad event, beside the one passed to each call. */
    var adCallback: SAdCallback = object : SAdCallback {}

    /**
     * The empty lambda means nothing runs when the app returns to the foreground.
     */
    fun init(app: Application, adsChilds: List<AdsChild>, isDebugging: Boolean = false) =
        start(app, adsChilds, isDebugging) {}

    /** The request for a full-screen ad unit; in debugging mode, Google's test unit of the space's format. */
    fun getAdRequest(adUnitId: String): AdRequest {
        val id = when {
            !isDebugging -> adUnitId
            // The lookup is by unit id. An unknown id, or a non-interstitial one, gets the second
            // fixed unit.
            getAdChildById(adUnitId)?.adsType == AdFormat.interstitial -> "ca-app-pub-3940256099942544/1033173712"
            else -> "ca-app-pub-3940256099942544/5224354917"
        }
        return AdRequest.Builder(id).build()
    }
}
