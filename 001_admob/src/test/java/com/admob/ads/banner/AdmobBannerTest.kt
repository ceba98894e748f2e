/*
 * Checks AdmobBanner's per-space cache against real containers. One banner view per space is
 * loaded once, moved between containers, and reports its paid event to both callbacks. Each
 * disabling condition empties and hides the container and reports only onDisable. forceRefresh, a
 * failed load, the end of a lifecycle, setEnableBanner and destroyAdBySpace each change the cached
 * entry in the way asserted. Every test begins with startApp.
 */
package com.admob.ads.banner

import android.view.View
import com.admob.EventLog
import com.admob.ads.AdsSDK
import com.admob.goOffline
import com.admob.idle
import com.admob.newContainer
import com.admob.startApp
import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobBannerTest {
    @Test
    fun bannerFillsItsContainerIsReusedAndHandsOnItsPaidEvent() {
        val activity = startApp().get()
        // Installed after startApp, because startApp resets adCallback.
        val global = EventLog().also { AdsSDK.adCallback = it }
        val callback = EventLog()
        val first = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(first, "banner", callback = callback)
        // Lets the load callbacks run before anything is asserted.
        idle()

        val adView = AdmobBanner.getAdsView("banner")
        assertSame(adView, first.getChildAt(0))
        assertEquals(listOf("onAdStartLoading", "onAdLoaded"), callback.events)
        // The global log matches the per-call log, because events reach both callbacks.
        assertEquals(callback.events, global.events)
        val paid = callback.paid.single()
        assertEquals("unit-banner", paid.getString("ad_unit_id"))
        assertEquals("Banner", paid.getString("ad_format"))
        assertEquals(AdMobAdapter::class.java.name, paid.getString("ad_source"))
        // Through getPaidTrackingBundle, valueMicros 1000 becomes 0.001.
        assertEquals(0.001, paid.getDouble("value"), 1e-9)
        assertEquals(1, global.paid.size)

        val second = activity.newContainer()
        // Same space, different format: the cached view moves into second and no new load is
        // reported, so the events stay at two.
        AdmobBanner.show300x250(second, "banner", callback = callback)
        idle()
        assertSame(adView, second.getChildAt(0))
        assertEquals(0, first.childCount)
        assertEquals(listOf("onAdStartLoading", "onAdLoaded"), callback.events)
    }

    @Test
    fun eachDisablingConditionEmptiesAndHidesTheContainer() {
        // Each lambda applies one condition after startApp has reset the switches, then returns
        // the space to request.
        val conditions = mapOf<String, () -> String>(
            "banners off" to { AdsSDK.isEnableBanner = false; "banner" },
            "premium" to { AdsSDK.isPremium = true; "banner" },
            "not a banner" to { "inter" },
            "offline" to { goOffline(); "banner" },
            "space disabled" to { "banner_off" },
        )
        for ((name, condition) in conditions) {
            val activity = startApp().get()
            // A placeholder child shows that the container is actively emptied, not merely left
            // empty.
            val container = activity.newContainer().apply { addView(View(activity)) }
            val callback = EventLog()
            AdmobBanner.showInlineAdaptive(container, condition(), callback = callback)
            idle()
            assertEquals(name, 0, container.childCount)
            assertEquals(name, View.GONE, container.visibility)
            // onDisable is the only event, so no load started.
            assertEquals(name, listOf("onDisable"), callback.events)
        }
    }

    @Test
    fun collapsibleForceRefreshDestroysTheCachedBannerFirst() {
        val activity = startApp().get()
        val container = activity.newContainer()
        AdmobBanner.showCollapsible(adContainer = container, adUnitId = "banner")
        idle()
        val old = AdmobBanner.getAdsView("banner")!!

        // Checked before idle: the forced refresh destroys the cached view synchronously, before
        // the new load.
        AdmobBanner.showCollapsible(adContainer = container, adUnitId = "banner", forceRefresh = true)
        assertNull(AdmobBanner.getAdsView("banner"))
        assertNull(old.parent)
        idle()
        assertNotSame(old, AdmobBanner.getAdsView("banner"))
        assertSame(AdmobBanner.getAdsView("banner"), container.getChildAt(0))
    }

    @Test
    fun failedLoadClearsTheSpacesEntry() {
        val activity = startApp().get()
        // Both calls use the space with an empty unit id. After the failed load the key stays in
        // the map with a null value.
        AdsSDK.isDebugging = true
        AdmobBanner.showAnchoredAdaptive(activity.newContainer(), "banner_broken")
        idle()
        AdsSDK.isDebugging = false
        AdmobBanner.showAnchoredAdaptive(activity.newContainer(), "banner_broken", forceRefresh = true)
        idle()
        assertEquals(mapOf("banner_broken" to null), AdmobBanner.banners)
    }

    @Test
    fun bannerIsReleasedWhenItsLifecycleIsDestroyed() {
        val controller = startApp()
        val activity = controller.get()
        val container = activity.newContainer()
        AdmobBanner.showCollapsible(activity.lifecycle, container, "banner")
        idle()
        assertEquals(1, container.childCount)
        // No idle is needed: the banner is released when the lifecycle is destroyed.
        controller.destroy()
        assertEquals(0, container.childCount)
        assertNull(AdmobBanner.getAdsView("banner"))
    }

    @Test
    fun disablingBannersAndDestroyingASpaceTakeTheBannerOut() {
        val activity = startApp().get()
        val container = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(container, "banner")
        idle()
        // Takes effect immediately: the container is emptied and hidden, and the cache is cleared.
        AdmobBanner.setEnableBanner(false)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
        assertNull(AdmobBanner.getAdsView("banner"))

        val other = activity.newContainer()
        AdmobBanner.showAnchoredAdaptive(other, "banner", forceRefresh = true)
        idle()
        // Removes the view from the container it was placed in last, and clears the cache entry.
        AdmobBanner.destroyAdBySpace("banner")
        assertEquals(0, other.childCount)
        assertNull(AdmobBanner.getAdsView("banner"))
    }
}
