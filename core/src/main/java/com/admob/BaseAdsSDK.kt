/*
 * A flavour's AdsSDK calls start from its init; until then, reading app throws, since it is
 * lateinit. Spaces are held in a map by name for getAdChild and searched by unit id for
 * getAdChildById. Each start makes an ActivityTracker, which the extension helpers reach through
 * ActivityTracker.current.
 */
package com.admob

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity

/**
 * What each flavour's AdsSDK holds that no SDK type touches: the app, the switches and the ad spaces.
 * Banners, interstitials and rewarded ads are on until the app turns them off; the user is not premium until it says so.
 */
abstract class BaseAdsSDK {
    lateinit var app: Application
        private set
    var isEnableBanner = true
    var isEnableInter = true
    var isEnableRewarded = true
    var isPremium = false
    var isDebugging = false
    private val adChilds = mutableMapOf<String, AdsChild>()

    /** Keeps the app and its ad spaces by name, and follows the app's activities from now on. */
    protected fun start(app: Application, adsChilds: List<AdsChild>, isDebugging: Boolean, onAppForeground: () -> Unit) {
        this.app = app
        this.isDebugging = isDebugging
        // Cleared so that a second start keeps only the new spaces; when a name repeats, the last
        // space wins.
        adChilds.clear()
        adsChilds.forEach { adChilds[it.spaceName] = it }
        ActivityTracker(app, onAppForeground)
    }

    fun getAdChild(space: String) = adChilds[space]

    /** The space that loads this ad unit id. */
    protected fun getAdChildById(adUnitId: String) = adChilds.values.firstOrNull { it.adsId == adUnitId }
}

/**
 * Null before the first start or when no activity is alive.
 */
fun BaseAdsSDK.getActivityOnTop(): Activity? = ActivityTracker.current?.activityOnTop

fun BaseAdsSDK.getComponentActivityOnTop() = getActivityOnTop() as? ComponentActivity

fun BaseAdsSDK.getClazzOnTop(): Class<out Activity>? = getActivityOnTop()?.javaClass
