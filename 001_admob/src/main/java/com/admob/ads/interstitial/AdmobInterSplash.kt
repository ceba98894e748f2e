/*
 * Gives the splash screen its interstitial with a time limit. Any refused condition hands on
 * immediately through checkUpdateAndNext. Otherwise it starts a load with a SplashAdCallback and a
 * SplashCountDownTimer, which both share one once-only next. The callback is given the timer, so
 * either side can end the wait. A new call cancels the countdown held in timer before starting its
 * own.
 */
package com.admob.ads.interstitial

import android.os.CountDownTimer
import com.admob.AdFormat
import com.admob.R
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.admob.app_update.UpdateHelper
import com.admob.isEnable
import com.admob.isNetworkAvailable

object AdmobInterSplash {
    /** Shared across calls: each show cancels the previous countdown, so only the most recent call keeps polling. */
    internal var timer: CountDownTimer? = null

    /**
     * Loads the space's interstitial and polls each second with SplashCountDownTimer; every exit, at once when the
     * space is unknown or the ad can't be had, ends in nextAction through checkUpdateAndNext.
     */
    fun show(
        space: String,
        timeout: Long = 15000L,
        showLoadingInter: Boolean = true,
        resLoadingAds: Int = R.layout.dialog_loading_inter,
        showAdCallback: SAdCallback? = null,
        nextAction: () -> Unit
    ) {
        val adChild = AdsSDK.getAdChild(space)
        // Unlike AdmobInter.load, this check also requires a network connection.
        if (adChild == null || !AdsSDK.isEnableInter || AdsSDK.isPremium || adChild.adsType != AdFormat.interstitial ||
            !AdsSDK.app.isNetworkAvailable() || !adChild.isEnable()
        ) {
            checkUpdateAndNext(nextAction)
            return
        }
        // This call hands on once, so a load failure after its timeout does not run nextAction again; its
        // callback stops only its own countdown, and a later call's keeps running.
        var handedOn = false
        // Both the load callback and the timer receive this guard. Whichever fires second finds
        // handedOn true and does nothing.
        val next = { if (!handedOn) { handedOn = true; nextAction() } }
        val adCallback = SplashAdCallback(next)
        AdmobInter.load(adChild.spaceName, adCallback)
        // Cancelled before the new timer is assigned, so at most one countdown from this object
        // keeps running.
        timer?.cancel()
        // A missing showAdCallback is replaced by an empty one, so the timer always has a callback
        // to report to.
        timer = SplashCountDownTimer(
            timeout, adChild, next, space, showLoadingInter, resLoadingAds,
            showAdCallback ?: object : SAdCallback {}
        ).also { adCallback.timer = it; it.start() }
    }

    internal fun checkUpdateAndNext(nextAction: () -> Unit) {
        // Every exit of show reaches nextAction only through this call.
        UpdateHelper.checkUpdateAfterShowAd(nextAction)
    }
}
