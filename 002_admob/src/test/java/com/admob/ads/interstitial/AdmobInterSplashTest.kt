/*
 * Checks that AdmobInterSplash.show hands on to its next action exactly once on every path. That
 * holds after the stub ad is shown and dismissed, at once for an unknown space or with
 * interstitials off, and on a load failure with or without a timeout.
 */
package com.admob.ads.interstitial

import com.admob.EventLog
import com.admob.ads.AdsSDK
import com.admob.idle
import com.admob.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobInterSplashTest {
    @Test
    fun shownAdGoesToNextAfterItIsDismissed() {
        startApp()
        val callback = EventLog()
        AdmobInterSplash.show("inter", showAdCallback = callback) { callback.events += "next" }
        // Two seconds of looper time cover the stub's posted load and its shown-then-dismissed
        // post.
        idle(2)
        assertEquals(listOf("onAdShowed", "onAdDismissed", "next"), callback.events)
        // Running well past any timeout shows that next is not called a second time.
        idle(20)
        assertEquals(3, callback.events.size)
    }

    @Test
    fun unknownSpaceAndInterstitialsOffGoToNextAtOnce() {
        startApp()
        var next = 0
        AdmobInterSplash.show("nowhere") { next++ }
        AdsSDK.isEnableInter = false
        AdmobInterSplash.show("inter") { next++ }
        // Both calls reached next with no idle(), so these paths call it synchronously.
        assertEquals(2, next)
    }

    @Test
    fun loadFailureGoesToNextExactlyOnce() {
        startApp()
        var next = 0
        AdmobInterSplash.show("inter_broken", timeout = 3000) { next++ }
        idle()
        assertEquals(1, next)
        // Five seconds pass the 3000 ms timeout; the failure has already handed on, so the timeout
        // does not do it again.
        idle(5)
        assertEquals(1, next)

        AdmobInterSplash.show("inter_broken", timeout = 0) { next++ }
        idle(5)
        assertEquals(2, next)
    }
}
