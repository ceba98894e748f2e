/*
 * Shared fixtures for the library's Robolectric tests. startApp re-sets every switch and empties
 * both ad caches after init, so each test starts from the same state no matter what ran earlier in
 * these objects. idle advances the main looper's virtual clock, which lets ad callbacks and
 * delayed tasks run. EventLog records only the callbacks it overrides.
 */
package com.admob

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.admob.ads.AdsSDK
import com.admob.ads.banner.AdmobBanner
import com.admob.ads.interstitial.AdmobInter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the library as an app does, with every switch at its default, and opens an activity. */
fun startApp(): ActivityController<ComponentActivity> {
    // Besides the working spaces there is a disabled banner and two spaces with an empty unit id,
    // which tests use to provoke failures.
    AdsSDK.init(
        RuntimeEnvironment.getApplication(),
        listOf(
            AdsChild("banner", "unit-banner", AdFormat.banner),
            AdsChild("banner_off", "unit-banner-off", AdFormat.banner, enable = false),
            AdsChild("banner_broken", "", AdFormat.banner),
            AdsChild("inter", "unit-inter", AdFormat.interstitial),
            AdsChild("inter_broken", "", AdFormat.interstitial),
        )
    )
    // Set after init, so the tests do not depend on what init leaves in these fields.
    AdsSDK.isEnableBanner = true
    AdsSDK.isEnableInter = true
    AdsSDK.isPremium = false
    AdsSDK.isDebugging = false
    // The global callback is replaced, so a log installed by an earlier test receives nothing.
    AdsSDK.adCallback = object : SAdCallback {}
    AdsSDK.clazzIgnoreAdResume.clear()
    AdmobBanner.banners.clear()
    AdmobInter.inters.clear()
    // setup creates, starts and resumes the activity, so there is an activity on top for banners
    // and interstitials.
    return Robolectric.buildActivity(ComponentActivity::class.java).setup()
}

/**
 * -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
 */
fun ComponentActivity.newContainer() = FrameLayout(this).also { addContentView(it, ViewGroup.LayoutParams(-1, -2)) }

/**
 * Clears the active network on the shadow ConnectivityManager. The offline case in AdmobBannerTest
 * uses this.
 */
fun goOffline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
    .setActiveNetworkInfo(null)

/**
 * Runs main-looper tasks due within the given virtual seconds. The default 0 runs only the tasks
 * due now.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Records the events it receives by name, such as "onAdLoaded", and the paid-event bundles. */
class EventLog : SAdCallback {
    val events = mutableListOf<String>()
    val paid = mutableListOf<Bundle>()
    // Some names are shortened, for example onAdShowedFullScreenContent is logged as "onAdShowed".
    override fun onAdStartLoading(adUnit: String, adType: AdType) { events += "onAdStartLoading" }
    override fun onAdLoaded(adUnit: String, adType: AdType) { events += "onAdLoaded" }
    override fun onAdShowedFullScreenContent(adUnit: String, adType: AdType) { events += "onAdShowed" }
    override fun onAdDismissedFullScreenContent(adUnit: String, adType: AdType) { events += "onAdDismissed" }
    override fun onPaidValueListener(bundle: Bundle) { paid += bundle }
    override fun onDisable() { events += "onDisable" }
}
