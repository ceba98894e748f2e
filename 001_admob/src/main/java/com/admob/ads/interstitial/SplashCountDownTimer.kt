/*
 * Polls once per second during a splash timeout and shows the interstitial as soon as it can be
 * shown. On each tick, if interstitials are disabled, it cancels AdmobInterSplash.timer and moves
 * on; if the ad is showable, it cancels the timer and shows the ad after the top activity resumes.
 * When time runs out, onFinish moves on without an ad. It cancels AdmobInterSplash.timer rather
 * than itself.
 */
package com.admob.ads.interstitial

import android.os.CountDownTimer
import com.admob.AdsChild
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.admob.getComponentActivityOnTop
import com.admob.onNextActionWhenResume
import com.admob.waitActivityResumed

class SplashCountDownTimer(
    timeout: Long,
    private val adChild: AdsChild,
    private val nextAction: () -> Unit,
    private val space: String,
    private val showLoadingInter: Boolean,
    private val resLoadingAds: Int,
    private val showAdCallback: SAdCallback
) : CountDownTimer(timeout, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        if (!AdsSDK.isEnableInter) {
            AdmobInterSplash.timer?.cancel()
            // This branch does not wait for a resume, unlike the other two.
            AdmobInterSplash.checkUpdateAndNext(nextAction)
        } else if (AdmobInter.checkShowInterCondition(adChild.spaceName, false)) {
            AdmobInterSplash.timer?.cancel()
            onNextActionWhenResume {
                // If no activity is on top, nothing is shown and this tick never reaches
                // nextAction, because the timer is already cancelled.
                AdsSDK.getComponentActivityOnTop()?.waitActivityResumed {
                    AdmobInter.show(
                        space,
                        showLoadingInter,
                        true,
                        false,
                        0,
                        false,
                        false,
                        resLoadingAds,
                        showAdCallback
                    ) {
                        AdmobInterSplash.checkUpdateAndNext(nextAction)
                    }
                }
            }
        }
    }

    override fun onFinish() {
        AdmobInterSplash.timer?.cancel()
        // The timeout was reached without a showable ad, but the next step still waits for a
        // resume.
        onNextActionWhenResume {
            AdmobInterSplash.checkUpdateAndNext(nextAction)
        }
    }
}
