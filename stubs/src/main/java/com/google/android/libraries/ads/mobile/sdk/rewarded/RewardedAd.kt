// Stand-in for the next-generation Google Mobile Ads SDK's rewarded ad.
package com.google.android.libraries.ads.mobile.sdk.rewarded

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd
import com.google.android.libraries.ads.mobile.sdk.common.deliver

interface RewardedAdEventCallback : AdEventCallback

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class RewardedAd private constructor() : FullScreenAd() {
    /**
     * The reward is always 1 "reward" and the activity is unread, where the SDK pays the ad unit's
     * configured reward.
     */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) =
        present { onUserEarnedRewardListener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        @JvmStatic
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<RewardedAd>) =
            deliver(adRequest, adLoadCallback) { RewardedAd() }
    }
}
