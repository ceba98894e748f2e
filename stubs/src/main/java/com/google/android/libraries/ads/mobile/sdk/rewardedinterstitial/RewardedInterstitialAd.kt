// Stand-in for the next-generation Google Mobile Ads SDK's rewarded interstitial ad.
package com.google.android.libraries.ads.mobile.sdk.rewardedinterstitial

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd
import com.google.android.libraries.ads.mobile.sdk.common.deliver
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem

interface RewardedInterstitialAdEventCallback : AdEventCallback

class RewardedInterstitialAd private constructor() : FullScreenAd() {
    /**
     * The activity is ignored and the reward is fixed at 1 "reward", whereas the SDK grants the
     * amount and type set for the ad unit.
     */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) =
        present { onUserEarnedRewardListener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        @JvmStatic
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<RewardedInterstitialAd>) =
            deliver(adRequest, adLoadCallback) { RewardedInterstitialAd() }
    }
}
