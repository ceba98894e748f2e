/*
 * The example's Application. It registers four spaces, one of them a disabled banner, and installs
 * a global callback that appends each event to report under its ad unit id. Paid events are keyed
 * by the bundle's ad_unit_id, which is the same id the other callbacks receive as adUnit, so each
 * unit's entries share one list.
 */
package com.admob.example

import android.app.Application
import android.os.Bundle
import com.admob.AdFormat
import com.admob.AdType
import com.admob.AdsChild
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.google.android.gms.ads.LoadAdError

class ExampleApp : Application() {
    /** What each ad unit reported, and what came of each job, in order. */
    val report = linkedMapOf<String, MutableList<String>>()

    fun record(key: String, what: String) {
        // getOrPut creates the list on a key's first event.
        report.getOrPut(key) { mutableListOf() } += what
    }

    override fun onCreate() {
        super.onCreate()
        // Runs in onCreate, before any activity calls load or show.
        AdsSDK.init(
            this,
            listOf(
                AdsChild("banner_home", "banner-unit", AdFormat.banner),
                AdsChild("inter_splash", "splash-unit", AdFormat.interstitial),
                AdsChild("inter_resume", "resume-unit", AdFormat.interstitial),
                AdsChild("banner_settings", "settings-banner-unit", AdFormat.banner, enable = false),
            )
        )
        // Replaces the empty default callback. The per-call callbacks are left at null by the
        // example's activity.
        AdsSDK.adCallback = object : SAdCallback {
            override fun onAdLoaded(adUnit: String, adType: AdType) = record(adUnit, "loaded")

            override fun onAdFailedToLoad(adUnit: String, adType: AdType, error: LoadAdError) =
                record(adUnit, "failed to load: ${error.message}")

            override fun onAdShowedFullScreenContent(adUnit: String, adType: AdType) = record(adUnit, "showed")

            override fun onAdDismissedFullScreenContent(adUnit: String, adType: AdType) = record(adUnit, "dismissed")

            override fun onPaidValueListener(bundle: Bundle) =
                record(bundle.getString("ad_unit_id")!!, "paid ${bundle.getDouble("value")} ${bundle.getString("currency")}")
        }
    }
}
