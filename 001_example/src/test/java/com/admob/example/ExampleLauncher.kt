/*
 * Drives the example end to end under Robolectric. It starts MainActivity, idles long enough for
 * the splash and banner, cycles the activity to trigger the resume flow, taps the dialog's button
 * if one is there, and prints the report and the banner container's first child.
 */
package com.admob.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Not a test: starts the example as a user does, sends it to the background and back, taps the welcome-back
 * dialog's button, and prints what each job brought back. Asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun launch() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val app = activity.application as ExampleApp
        // Thirty virtual seconds covers the splash's default 15000 ms timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        controller.pause().stop().restart().resume()
        val dialog = ShadowDialog.getLatestDialog()
        // The safe calls record null when no dialog appeared.
        app.record("resume-unit", "back in the foreground: ${dialog?.javaClass?.simpleName} showing ${dialog?.isShowing}")
        // A missing dialog or button skips the tap.
        dialog?.findViewById<View>(com.admob.R.id.btn_goto_app)?.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        app.report.forEach { (key, what) -> println("$key: ${what.joinToString()}") }
        // getChildAt(0) gives null when no banner was added, and the print below handles that.
        val banner = activity.findViewById<ViewGroup>(R.id.banner_container)!!.getChildAt(0)
        println("banner container holds: $banner, ${banner?.width}x${banner?.height} px")
    }
}
