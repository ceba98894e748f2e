/*
 * The example's main screen. It starts a main-thread collector that writes tracking events into
 * the app's report, loads the resume interstitial, then shows the splash. The banner and the
 * tracking event sit in the splash's nextAction, so they follow the splash however it ends.
 */
package com.admob.example

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.admob.ads.banner.AdmobBanner
import com.admob.ads.interstitial.AdmobInterResume
import com.admob.ads.interstitial.AdmobInterSplash
import com.admob.tracking.SGTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The splash interstitial first; once it hands on, the banner and a tracking event. The app-resume interstitial is
 * loaded here and offered each time the app comes back to the foreground.
 */
class MainActivity : ComponentActivity() {
    private val app get() = application as ExampleApp
    private var tracking: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Launched before logEvent runs in nextAction, so the collector is already running when
        // the event is logged.
        tracking = CoroutineScope(Dispatchers.Main).launch {
            SGTracking.collectEvents { app.record("tracking", "${it.nameEvent} ${it.param}") }
        }
        AdmobInterResume.load("inter_resume")
        AdmobInterSplash.show("inter_splash") {
            app.record("splash-unit", "next reached")
            // Looked up inside the lambda, which runs after setContentView.
            AdmobBanner.showAnchoredAdaptive(findViewById<ViewGroup>(R.id.banner_container)!!, "banner_home")
            SGTracking.logEvent("splash_done") { add("screen", "main") }
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so the collector stops with the activity.
        tracking?.cancel()
        super.onDestroy()
    }
}
