/*
 * Checks AdmobBanner from the outside, through its show calls and the banner it holds for each
 * space. Each test begins with startApp, so switches and spaces are at their defaults. Each test
 * calls idle() so that the stub banner's posted load runs before the container is inspected. The
 * tests cover reuse of a held banner across containers, each condition that blanks a container and
 * reports onDisable, and a forced refresh. They also cover the three ways a held banner is
 * released: lifecycle destroy, turning banners off and destroying the space.
 */
package com.admob.ads.banner

import android.view.View
import androidx.activity.ComponentActivity
import com.admob.EventLog
import com.admob.ads.AdsSDK
import com.admob.goOffline
import com.admob.idle
import com.admob.newContainer
import com.admob.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobBannerTest {
    @Test
    fun bannerFillsItsContainerAndTheNextShowReusesIt() {
        val activity = startApp()
        // The global callback on AdsSDK gets the same events as the callback passed to the call,
        // as checked below.
        val global = EventLog().also { AdsSDK.adCallback = it }
        val callback = EventLog()
        val first = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(activity, first, "banner", callback = callback)
        idle()

        // The banner held for the space; its view is the one now placed in the container.
        val view = AdmobBanner.getAdsView("banner")!!.getView(activity)
        assertSame(view, first.getChildAt(0))
        assertEquals(listOf("onAdStartLoading", "onAdLoaded"), callback.events)
        assertEquals(callback.events, global.events)

        val second = activity.newContainer()
        // A second show under the same space, even at another size, moves the held view into the
        // new container. It sends no new load events, so no second request is made.
        AdmobBanner.show300x250(activity, second, "banner", callback = callback)
        idle()
        assertSame(view, second.getChildAt(0))
        assertEquals(0, first.childCount)
        assertEquals(listOf("onAdStartLoading", "onAdLoaded"), callback.events)
    }

    @Test
    fun eachDisablingConditionEmptiesAndHidesTheContainer() {
        // Each entry sets up one disabling state and returns the space to show. It runs only after
        // startApp inside the loop, so one state never leaks into the next case.
        val conditions = mapOf<String, () -> String>(
            "banners off" to { AdsSDK.isEnableBanner = false; "banner" },
            "premium" to { AdsSDK.isPremium = true; "banner" },
            "not a banner" to { "inter" },
            "offline" to { goOffline(); "banner" },
            "space disabled" to { "banner_off" },
        )
        for ((name, condition) in conditions) {
            val activity = startApp()
            // Prefilled with a plain view, so the test sees the container being emptied rather
            // than just left empty.
            val container = activity.newContainer().apply { addView(View(activity)) }
            val callback = EventLog()
            AdmobBanner.showInlineAdaptive(activity, container, condition(), callback = callback)
            idle()
            // The condition's name is the assertion message, so a failure says which case broke.
            assertEquals(name, 0, container.childCount)
            assertEquals(name, View.GONE, container.visibility)
            assertEquals(name, listOf("onDisable"), callback.events)
        }
    }

    @Test
    fun forceRefreshRequestsANewBannerAndReleasesTheOldOne() {
        val activity = startApp()
        val container = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(activity, container, "banner")
        idle()
        val old = AdmobBanner.getAdsView("banner")!!
        val oldView = old.getView(activity)

        // Until the new banner loads, the old view stays in the container, as the check before
        // idle() shows.
        AdmobBanner.showAnchoredAdaptive(activity, container, "banner", forceRefresh = true)
        assertSame(oldView, container.getChildAt(0))
        idle()
        // After the load, the space holds a new banner object, and its view has taken the old
        // one's place.
        val fresh = AdmobBanner.getAdsView("banner")!!
        assertNotSame(old, fresh)
        assertSame(fresh.getView(activity), container.getChildAt(0))
        assertNotSame("the replaced banner is destroyed", oldView, old.getView(activity))
    }

    @Test
    fun bannerIsReleasedWhenItsLifecycleIsDestroyed() {
        startApp()
        // A controller of its own lets the test destroy this activity; the activity from startApp
        // is left alone.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val container = activity.newContainer()
        // Given the activity's lifecycle, so the library can drop the banner when that lifecycle
        // ends.
        AdmobBanner.showCollapsible(activity, activity.lifecycle, container, "banner")
        idle()
        assertEquals(1, container.childCount)
        // Destroying the activity alone empties the container and clears the held banner; nothing
        // is called on AdmobBanner.
        controller.destroy()
        assertEquals(0, container.childCount)
        assertNull(AdmobBanner.getAdsView("banner"))
    }

    @Test
    fun disablingBannersAndDestroyingASpaceTakeTheBannerOut() {
        val activity = startApp()
        val container = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(activity, container, "banner")
        idle()
        // Takes effect at once on the banner already shown, with no idle() needed: it is emptied,
        // hidden and dropped.
        AdmobBanner.setEnableBanner(false)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
        assertNull(AdmobBanner.getAdsView("banner"))

        val other = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(activity, other, "banner", forceRefresh = true)
        idle()
        // Removes the banner by space name from whichever container shows it.
        AdmobBanner.destroyAdBySpace("banner")
        assertEquals(0, other.childCount)
        assertNull(AdmobBanner.getAdsView("banner"))
    }
}
