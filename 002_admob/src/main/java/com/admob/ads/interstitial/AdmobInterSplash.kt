/*
 * Shows an interstitial on splash for a configured space, or skips straight on when the space is
 * unknown, ads are switched off, the user is premium, the format is not interstitial, there is no
 * network or the child is disabled. Otherwise it starts a load and polls for readiness with a
 * one-second countdown up to the timeout. The first of a load or show failure, a switch-off or the
 * timeout hands on once, guarded by waitOver. Every route to nextAction passes through the update
 * check.
 */
package com.admob.ads.interstitial

import android.os.CountDownTimer
import com.admob.AdFormat
import com.admob.AdType
import com.admob.AdsChild
import com.admob.R
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.admob.app_update.UpdateHelper
import com.admob.getComponentActivityOnTop
import com.admob.isEnable
import com.admob.isNetworkAvailable
import com.admob.onNextActionWhenResume
import com.admob.waitActivityResumed
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import timber.log.Timber

object AdmobInterSplash {

    /**
     * Shared by all calls: each show cancels the previous countdown before storing its own.
     */
    private var timer: CountDownTimer? = null

    fun show(
        space: String,
        timeout: Long = 15000L,
        showLoadingInter: Boolean = true,
        resLoadingAds: Int = R.layout.dialog_loading_inter,
        showAdCallback: SAdCallback? = null,
        nextAction: () -> Unit
    ) {
        // A null child means the space has no configuration, so no load is tried.
        val adChild: AdsChild? = AdsSDK.getAdChild(space)
        if (adChild == null) {
            checkUpdateAndNext(nextAction)
            return
        }
        if (!AdsSDK.isEnableInter || AdsSDK.isPremium || adChild.adsType != AdFormat.interstitial || !AdsSDK.app.isNetworkAvailable() || !adChild.isEnable()) {
            checkUpdateAndNext(nextAction)
            return
        }
        // Set once this call's wait has ended, so its load failure, early or late, and its own
        // countdown run nextAction once, and a later call's countdown keeps running.
        var waitOver = false
        val adCallback = object : SAdCallback {
            override fun onAdFailedToLoad(adUnit: String, adType: AdType, error: LoadAdError) {
                super.onAdFailedToLoad(adUnit, adType, error)
                Timber.tag("-inter").e("Failload: $error $adUnit ${adType.name}")
                if (waitOver) return
                waitOver = true
                onNextActionWhenResume {
                    checkUpdateAndNext(nextAction)
                }
            }

            override fun onAdLoaded(adUnit: String, adType: AdType) {
                super.onAdLoaded(adUnit, adType)
                Timber.tag("-inter").e("onAdLoaded: $adUnit ${adType.name}")
            }

            override fun onAdFailedToShowFullScreenContent(error: String, adUnit: String, adType: AdType) {
                super.onAdFailedToShowFullScreenContent(error, adUnit, adType)
                Timber.tag("-inter").e("FailShow: $error $adUnit ${adType.name}")
                if (waitOver) return
                waitOver = true
                onNextActionWhenResume {
                    checkUpdateAndNext(nextAction)
                }
            }
        }

        // The load starts before the countdown, so an ad that is ready early is seen on an early
        // tick.
        AdmobInter.load(adChild.spaceName, adCallback)

        // Polls every second until the interstitial is ready or the timeout elapses.
        timer?.cancel()
        timer = object : CountDownTimer(timeout, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // A load failure has already handed on: this countdown only stops.
                if (waitOver) {
                    cancel()
                    return
                }
                // Switching ads off mid-wait hands on at once, without waiting for a resume as the
                // other routes do.
                if (!AdsSDK.isEnableInter) {
                    timer?.cancel()
                    waitOver = true
                    checkUpdateAndNext(nextAction)
                    return
                }
                // Once the ad is ready, the countdown stops and AdmobInter.show owns the hand-off;
                // its nextAction still runs the update check after the ad.
                if (AdmobInter.checkShowInterCondition(adChild.spaceName, false)) {
                    timer?.cancel()
                    onNextActionWhenResume {
                        AdsSDK.getComponentActivityOnTop()?.waitActivityResumed {
                            AdmobInter.show(
                                space,
                                showLoadingInter = showLoadingInter,
                                canReload = true,
                                forceShow = false,
                                loadAfterDismiss = false,
                                loadIfNotAvailable = false,
                                resLoadingAds = resLoadingAds,
                                showAdCallback = showAdCallback,
                                nextAction = {
                                    checkUpdateAndNext(nextAction)
                                }
                            )
                        }
                    }
                }
            }

            // Runs only if no tick found the ad ready, because a ready ad cancels the timer. With
            // the default 15000 ms timeout and 1000 ms interval, that is roughly fifteen polls.
            override fun onFinish() {
                timer?.cancel()
                if (waitOver) return
                waitOver = true
                onNextActionWhenResume {
                    checkUpdateAndNext(nextAction)
                }
            }
        }
        timer?.start()
    }
    /**
     * The single exit point: UpdateHelper.checkUpdateAfterShowAd receives nextAction, so the
     * update check runs before the caller continues.
     */
    private fun checkUpdateAndNext(nextAction: () -> Unit) {
        UpdateHelper.checkUpdateAfterShowAd(nextAction)
    }
}
