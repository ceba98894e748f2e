/*
 * Checks both ADRewarded show paths. A loadable space earns the reward once and never reports not
 * earned. A blank ad unit id, with or without a timeout, and being offline each call
 * onFailureUserNotEarn once and never the reward. The counters add up across the failure test, so
 * each step's expected pair includes the steps before it.
 */
package com.admob.ads.rewarded

import com.admob.goOffline
import com.admob.idle
import com.admob.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ADRewardedTest {
    /**
     * JUnit makes a new instance for each test, so both counters start at zero in every test.
     */
    private var earned = 0
    private var notEarned = 0

    @Test
    fun rewardedAdEarnsTheReward() {
        val activity = startApp()
        ADRewarded.show(activity, "reward", onFailureUserNotEarn = { notEarned++ }) { earned++ }
        idle(1)
        assertEquals(1 to 0, earned to notEarned)
    }

    @Test
    fun rewardedInterstitialEarnsTheReward() {
        val activity = startApp()
        ADRewarded.showRewardInterstitial(activity, "reward", onFailureUserNotEarn = { notEarned++ }) { earned++ }
        idle(1)
        assertEquals(1 to 0, earned to notEarned)
    }

    @Test
    fun offlineAndLoadFailureEachEndNotEarnedOnce() {
        val activity = startApp()
        ADRewarded.show(activity, "reward_broken", onFailureUserNotEarn = { notEarned++ }) { earned++ }
        // Fifteen seconds let any late callback or timer fire, so a second report of the same
        // failure would show in the count.
        idle(15)
        assertEquals(0 to 1, earned to notEarned)

        ADRewarded.show(activity, "reward_broken", timeout = 0, onFailureUserNotEarn = { notEarned++ }) { earned++ }
        idle(15)
        assertEquals(0 to 2, earned to notEarned)

        // The reward space itself loads, as the first test shows; here only the missing network
        // makes it fail.
        goOffline()
        ADRewarded.show(activity, "reward", onFailureUserNotEarn = { notEarned++ }) { earned++ }
        idle(15)
        assertEquals(0 to 3, earned to notEarned)
    }
}
