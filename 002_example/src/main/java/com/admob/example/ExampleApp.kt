/*
 * The example's application. At start it registers its ad spaces with AdsSDK, along with a global
 * callback that records loads, load failures, shows and dismissals under each ad unit id. report
 * is the shared log: MainActivity adds its job results to it and ExampleLauncher prints it.
 */
package com.admob.example

import android.app.Application
import com.admob.AdFormat
import com.admob.AdType
import com.admob.AdsChild
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

class ExampleApp : Application() {
    /** What each ad unit reported, and what came of each job, in order. */
    val report = linkedMapOf<String, MutableList<String>>()

    /**
     * The first entry for a key creates its list; the linked map keeps keys in the order they were
     * first reported.
     */
    fun record(key: String, what: String) {
        report.getOrPut(key) { mutableListOf() } += what
    }

    override fun onCreate() {
        super.onCreate()
        // banner_settings is off, so its ad unit is not loaded.
        AdsSDK.init(
            this,
            listOf(
                AdsChild("banner_home", "banner-unit", AdFormat.banner),
                AdsChild("inter_splash", "splash-unit", AdFormat.interstitial),
                AdsChild("reward_coins", "rewarded-unit", AdFormat.reward),
                AdsChild("reward_lives", "rewarded-interstitial-unit", AdFormat.reward),
                AdsChild("banner_settings", "settings-banner-unit", AdFormat.banner, enable = false),
            )
        )
        // Keyed by the ad unit id the library reports, so these entries land in the same lists as
        // the activity's, which also uses the unit ids as keys.
        AdsSDK.adCallback = object : SAdCallback {
            override fun onAdLoaded(adUnit: String, adType: AdType) = record(adUnit, "loaded")

            override fun onAdFailedToLoad(adUnit: String, adType: AdType, error: LoadAdError) =
                record(adUnit, "failed to load: ${error.message}")

            override fun onAdShowedFullScreenContent(adUnit: String, adType: AdType) = record(adUnit, "showed")

            override fun onAdDismissedFullScreenContent(adUnit: String, adType: AdType) = record(adUnit, "dismissed")
        }
    }
}
