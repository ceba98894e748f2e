/*
 * Follows the app-resume interstitial that AdsSDK.init registers. One test loads the "inter" space
 * and brings the activity back through pause, stop, restart and resume. The welcome-back dialog
 * appears only at resume, and its button leads to the ad. The other test shows that an activity
 * class in clazzIgnoreAdResume suppresses the dialog entirely.
 */
package com.admob.ads.interstitial

import androidx.activity.ComponentActivity
import com.admob.EventLog
import com.admob.R
import com.admob.ads.AdsSDK
import com.admob.idle
import com.admob.startApp
import com.admob.ui.dialogs.DialogWelcomeBackAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdmobInterResumeTest {
    @Test
    fun comingBackShowsTheWelcomeBackDialogWhoseButtonShowsTheInterstitial() {
        val controller = startApp()
        AdmobInterResume.load("inter")
        idle()
        // Installed after the load, so the start-loading and loaded events listed below come from
        // the reload after dismiss.
        val events = EventLog().also { AdsSDK.adCallback = it }

        controller.pause().stop().restart()
        // Nothing is shown at restart. The dialog appears only once resume runs.
        assertNull(ShadowDialog.getLatestDialog())
        controller.resume()
        val dialog = ShadowDialog.getLatestDialog() as DialogWelcomeBackAds
        assertTrue(dialog.isShowing)

        dialog.findViewById<android.view.View>(R.id.btn_goto_app)!!.performClick()
        // One virtual second lets the show, the dismiss and the reload callbacks run.
        idle(1)
        assertEquals(listOf("onAdShowed", "onAdDismissed", "onAdStartLoading", "onAdLoaded"), events.events)
    }

    @Test
    fun ignoredActivityOnTopShowsNothing() {
        val controller = startApp()
        AdmobInterResume.load("inter")
        idle()
        // Added after the load, because the ignore list is consulted at resume.
        AdsSDK.clazzIgnoreAdResume += ComponentActivity::class.java

        controller.pause().stop().restart().resume()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
