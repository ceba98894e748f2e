/*
 * Runs the example under Robolectric, then prints the report and the banner container's first
 * child.
 */
package com.admob.example

import android.os.Looper
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Not a test: starts the example as a user does and prints what each job brought back. Asserts nothing. */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Thirty seconds of main-looper time let the splash, banner and rewarded stubs finish each
        // step of the chain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val app = activity.application as ExampleApp
        app.report.forEach { (key, what) -> println("$key: ${what.joinToString()}") }
        // getChildAt gives null when no banner was placed, and the printout then shows null sizes.
        val banner = activity.findViewById<ViewGroup>(R.id.banner_container)!!.getChildAt(0)
        println("banner container holds: $banner, ${banner?.width}x${banner?.height} px")
    }
}
