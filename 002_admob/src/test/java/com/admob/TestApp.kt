/*
 * Test helpers shared by the library tests. startApp resets what AdsSDK and the banner and
 * interstitial caches keep between tests, then builds an activity. goOffline cuts the network,
 * idle runs what the library posted to the main looper, and EventLog reads back the events the
 * library reported.
 */
package com.admob

import android.net.ConnectivityManager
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
import java.time.Duration

/** Starts the library as an app does, with every switch at its default, and opens an activity holding a banner container. */
fun startApp(): ComponentActivity {
    // The _broken spaces carry an empty ad unit id, which the stub interstitial fails to load; the
    // tests use both of these spaces to drive load failures.
    AdsSDK.init(
        RuntimeEnvironment.getApplication(),
        listOf(
            AdsChild("banner", "unit-banner", AdFormat.banner),
            AdsChild("banner_off", "unit-banner-off", AdFormat.banner, enable = false),
            AdsChild("inter", "unit-inter", AdFormat.interstitial),
            AdsChild("inter_broken", "", AdFormat.interstitial),
            AdsChild("reward", "unit-reward", AdFormat.reward),
            AdsChild("reward_broken", "", AdFormat.reward),
        )
    )
    // These switches and the callback outlive a single test, so each is set back here rather than
    // left as the last test set it.
    AdsSDK.isEnableBanner = true
    AdsSDK.isEnableInter = true
    AdsSDK.isEnableRewarded = true
    AdsSDK.isPremium = false
    AdsSDK.adCallback = object : SAdCallback {}
    // Emptied so that a banner or interstitial loaded in an earlier test is not picked up again by
    // its space name.
    AdmobBanner.banners.clear()
    AdmobInter.inters.clear()
    // Built after init, so the tracker that init registers sees this activity; setup() takes it
    // through create, start and resume.
    return Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
}

/**
 * Width is match parent (-1) and height is wrap content (-2).
 */
fun ComponentActivity.newContainer() = FrameLayout(this).also { addContentView(it, ViewGroup.LayoutParams(-1, -2)) }

/**
 * With no active network info, isNetworkAvailable returns false.
 */
fun goOffline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
    .setActiveNetworkInfo(null)

/**
 * The default of 0 runs only what is already due; a count of seconds also runs the timers posted
 * within that span.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Records the events it receives by name, such as "onAdLoaded". */
class EventLog : SAdCallback {
    // Only the five overridden events are recorded, with short names for the shown and dismissed
    // ones; failures and clicks leave no trace.
    val events = mutableListOf<String>()
    override fun onAdStartLoading(adUnit: String, adType: AdType) { events += "onAdStartLoading" }
    override fun onAdLoaded(adUnit: String, adType: AdType) { events += "onAdLoaded" }
    override fun onAdShowedFullScreenContent(adUnit: String, adType: AdType) { events += "onAdShowed" }
    override fun onAdDismissedFullScreenContent(adUnit: String, adType: AdType) { events += "onAdDismissed" }
    override fun onDisable() { events += "onDisable" }
}
