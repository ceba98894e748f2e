/*
 * Shows an interstitial when the app returns to the foreground, behind a welcome-back dialog. load
 * stores the ad unit and starts loading it through AdmobInter; onInterAppResume needs load to have
 * run first, or it returns without calling nextAction. The dialog appears once the top activity
 * resumes, is dismissed if that activity stops first, and its callback checks the show condition
 * again before showing the ad.
 */
package com.admob.ads.interstitial

import com.admob.ads.AdsSDK
import com.admob.getClazzOnTop
import com.admob.getComponentActivityOnTop
import com.admob.topActivityIsAd
import com.admob.ui.dialogs.DialogWelcomeBackAds
import com.admob.waitActivityResumed
import com.admob.waitActivityStop

object AdmobInterResume {
    /**
     * Set only by load; onInterAppResume checks isInitialized before reading it.
     */
    private lateinit var adUnitId: String

    fun load(id: String) {
        this.adUnitId = id
        AdmobInter.load(this.adUnitId, null)
    }

    internal fun onInterAppResume(nextAction: () -> Unit = {}) {
        if (!AdsSDK.isEnableInter) {
            nextAction.invoke()
            return
        }
        // Unlike the disabled branch above, nextAction is not called here when no unit was loaded.
        if (!::adUnitId.isInitialized) return

        val activity = AdsSDK.getComponentActivityOnTop() ?: return

        val clazzOnTop = AdsSDK.getClazzOnTop()
        val topActivityIsAd = AdsSDK.topActivityIsAd()
        // Skips when the top class is unknown, is in the ignore list, or is itself an ad screen.
        if (clazzOnTop == null || AdsSDK.clazzIgnoreAdResume.contains(clazzOnTop) || topActivityIsAd) return
        if (!AdmobInter.checkShowInterCondition(adUnitId, true)) return
        val dialogAds = DialogWelcomeBackAds(activity) {
            // Checked again because state may have changed between the check above and the
            // dialog's callback.
            if (AdmobInter.checkShowInterCondition(adUnitId, true)) {
                AdmobInter.show(adUnitId, showLoadingInter = false, nextAction = nextAction)
            }
        }
        activity.waitActivityStop {
            if (dialogAds.isShowing) {
                dialogAds.dismiss()
            }
        }
        activity.waitActivityResumed {
            dialogAds.show()
        }
    }
}
