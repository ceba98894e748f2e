/*
 * Handles load and show failures of a splash interstitial by stopping its countdown and moving on.
 * Both failure paths cancel timer and then wait for a resume before passing nextAction to
 * AdmobInterSplash.checkUpdateAndNext. If timer was never set, the cancel is skipped and only the
 * next step runs.
 */
package com.admob.ads.interstitial

import android.os.CountDownTimer
import android.util.Log
import com.admob.AdType
import com.admob.SAdCallback
import com.admob.onNextActionWhenResume
import com.google.android.gms.ads.LoadAdError

class SplashAdCallback(
    private val nextAction: () -> Unit,
) : SAdCallback {
    /** The countdown of the same show, set once it starts; a failure stops this one alone. */
    var timer: CountDownTimer? = null

    override fun onAdFailedToLoad(adUnit: String, adType: AdType, error: LoadAdError) {
        super.onAdFailedToLoad(adUnit, adType, error)
        Log.e("DevTag--inter", "Failload: $error ${adUnit} ${adType.name}")
        // A cancelled CountDownTimer does not call onFinish, so this path moves on instead of the
        // countdown.
        timer?.cancel()
        onNextActionWhenResume {
            AdmobInterSplash.checkUpdateAndNext(nextAction)
        }
    }

    override fun onAdLoaded(adUnit: String, adType: AdType) {
        // A successful load only logs; it neither cancels timer nor calls nextAction.
        super.onAdLoaded(adUnit, adType)
        Log.e("DevTag--inter", "onAdLoaded: ${adUnit} ${adType.name}")
    }

    override fun onAdFailedToShowFullScreenContent(error: String, adUnit: String, adType: AdType) {
        super.onAdFailedToShowFullScreenContent(error, adUnit, adType)
        Log.e("DevTag--inter", "FailShow: $error ${adUnit} ${adType.name}")
        // Same steps as a load failure: stop the countdown, then continue after a resume.
        timer?.cancel()
        onNextActionWhenResume {
            AdmobInterSplash.checkUpdateAndNext(nextAction)
        }
    }
}
