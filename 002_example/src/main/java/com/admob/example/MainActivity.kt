/*
 * The example's screen, which chains every ad type off the splash interstitial's next action. The
 * banner and the coins rewarded ad start once the splash hands on. The lives rewarded interstitial
 * starts only once coins are earned, and the tracking event is logged only once lives are earned.
 * A collector started first writes tracking events into the application's report and is cancelled
 * when the activity is destroyed.
 */
package com.admob.example

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.admob.ads.banner.AdmobBanner
import com.admob.ads.interstitial.AdmobInterSplash
import com.admob.ads.rewarded.ADRewarded
import com.admob.tracking.SGTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The splash interstitial first; once it hands on, the banner, the rewarded ads in turn and a tracking event. */
class MainActivity : ComponentActivity() {
    /**
     * Cast on each use; it fails unless the app's Application is ExampleApp.
     */
    private val app get() = application as ExampleApp
    private var tracking: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Started before the splash, so the collector is running when rewards_done is logged at
        // the end of the chain.
        tracking = CoroutineScope(Dispatchers.Main).launch {
            SGTracking.collectEvents { app.record("tracking", "${it.nameEvent} ${it.param}") }
        }
        AdmobInterSplash.show("inter_splash") {
            app.record("splash-unit", "next reached")
            // The !! fails if activity_main has no banner_container.
            AdmobBanner.showAnchoredAdaptive(this, findViewById<ViewGroup>(R.id.banner_container)!!, "banner_home")
            // If the reward is not earned, the chain stops here: the rewarded interstitial and the
            // tracking event never run.
            ADRewarded.show(this, "reward_coins", onFailureUserNotEarn = { app.record("rewarded-unit", "not earned") }) {
                app.record("rewarded-unit", "earned")
                ADRewarded.showRewardInterstitial(
                    this, "reward_lives",
                    onFailureUserNotEarn = { app.record("rewarded-interstitial-unit", "not earned") }
                ) {
                    app.record("rewarded-interstitial-unit", "earned")
                    SGTracking.logEvent("rewards_done") { add("count", 2) }
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the collector so it does not outlive the activity.
        tracking?.cancel()
        super.onDestroy()
    }
}
