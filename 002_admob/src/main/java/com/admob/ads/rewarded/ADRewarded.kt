/*
 * Loads and shows AdMob rewarded and rewarded interstitial ads on demand, and turns the outcome
 * into one of two caller lambdas: onUserEarnedReward or onFailureUserNotEarn. Each entry point
 * looks up the ad slot by space and short-circuits in three cases: rewarded ads switched off
 * grants the reward, no network fails, and a premium user or a slot that is not an enabled reward
 * slot grants the reward. Otherwise it starts a load, can show a loading dialog, and runs a
 * CountDownTimer that polls for the loaded ad and shows it once the activity is resumed. The load
 * callback, the ad's event callback and the countdown share a per-call waitOver flag and loaded-ad
 * variable, while the one timer field is shared by every call. Every load and ad event is
 * forwarded both to AdsSDK.adCallback and to the optional per-call callBack.
 */
package com.admob.ads.rewarded

import android.os.CountDownTimer
import androidx.activity.ComponentActivity
import com.admob.AdFormat
import com.admob.AdType
import com.admob.SAdCallback
import com.admob.isEnable
import com.admob.isNetworkAvailable
import com.admob.waitActivityResumed
import com.admob.ads.AdsSDK
import com.admob.ui.dialogs.DialogShowLoadingAds
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.libraries.ads.mobile.sdk.rewardedinterstitial.RewardedInterstitialAdEventCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Keeps no state apart from the timer field, so both show functions share a single countdown slot.
 */
object ADRewarded {
    /**
     * Holds the countdown of the most recent show or showRewardInterstitial call. Each new call
     * cancels the previous countdown before replacing it.
     */
    private var timer: CountDownTimer? = null

    /**
     * The result comes only through the lambdas. onUserEarnedReward runs on a reward or whenever
     * ads are skipped. onFailureUserNotEarn runs when offline, when the load or the show fails, or
     * on timeout. timeout is the total wait for the load in milliseconds. callBack receives the
     * same lifecycle events as the global AdsSDK.adCallback.
     */
    fun show(
        activity: ComponentActivity,
        space: String,
        timeout: Long = 10_000,
        isShowDefaultLoadingDialog: Boolean = true,
        callBack: SAdCallback? = null,
        onFailureUserNotEarn: () -> Unit = {},
        onUserEarnedReward: () -> Unit
    ) {
        // An unknown space returns without calling either lambda, so a caller waiting on one of
        // them gets no answer.
        val adChild = AdsSDK.getAdChild(space)
            ?: return
        val adUnitId = adChild.adsId

        // With rewarded ads globally off, the user is granted the reward without any load.
        // Launching on Dispatchers.Main runs the lambda on the main thread rather than inline.
        if (!AdsSDK.isEnableRewarded) {
            CoroutineScope(Dispatchers.Main).launch {
                onUserEarnedReward()
            }
            return
        }

        // No connection counts as a failure, not a skip, so the reward is withheld.
        if (!AdsSDK.app.isNetworkAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                onFailureUserNotEarn()
            }
            return
        }

        // Only a non-premium user with an enabled slot whose type is AdFormat.reward loads an ad.
        // Any other combination falls to the else branch and grants the reward outright.
        if (!AdsSDK.isPremium && adChild.adsType == AdFormat.reward && adChild.isEnable()) {
            var dialogLoading: DialogShowLoadingAds? = null
            if (isShowDefaultLoadingDialog) {
                dialogLoading = DialogShowLoadingAds(activity).also { it.show() }
            }
            // The start-of-load event goes to the global listener first, then to the per-call one.
            // Every later event keeps the same order.
            AdsSDK.adCallback.onAdStartLoading(adUnitId, AdType.Rewarded)
            callBack?.onAdStartLoading(adUnitId, AdType.Rewarded)
            // Set once this show's wait has ended, so its load failure, early or late, and its
            // own countdown report the outcome once, and a later show's countdown keeps running.
            var waitOver = false
            // onAdLoaded writes this and the countdown's ticks read it. The ad is shown from a
            // tick, never directly from the load callback.
            var loadedReward: RewardedAd? = null

            val adLoadCallback = object : AdLoadCallback<RewardedAd> {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("Rewarded: onAdFailedToLoad: $adUnitId ${AdType.Rewarded.name}")
                    super.onAdFailedToLoad(adError)
                    AdsSDK.adCallback.onAdFailedToLoad(
                        adUnitId,
                        AdType.Rewarded,
                        adError
                    )
                    callBack?.onAdFailedToLoad(
                        adUnitId,
                        AdType.Rewarded,
                        adError
                    )
                    // Listeners hear of the failure even when the wait is already over. Only the
                    // caller's lambda and the dialog are guarded, so a failure arriving after the
                    // timeout does not call onFailureUserNotEarn a second time.
                    if (waitOver) return
                    waitOver = true
                    onFailureUserNotEarn()
                    dialogLoading?.dismiss()
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Timber.d("Rewarded: onAdLoaded: $adUnitId ${AdType.Rewarded.name}")
                    super.onAdLoaded(ad)
                    AdsSDK.adCallback.onAdLoaded(adUnitId, AdType.Rewarded)
                    callBack?.onAdLoaded(adUnitId, AdType.Rewarded)
                    // The event callback is attached before the ad is published to loadedReward,
                    // so no tick can show an ad that lacks its callback.
                    ad.setAdEventCallback(object : RewardedAdEventCallback {
                        override fun onAdClicked() {
                            Timber.d("Rewarded: onAdClicked: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdClicked()
                            AdsSDK.adCallback.onAdClicked(adUnitId, AdType.Rewarded)
                            callBack?.onAdClicked(adUnitId, AdType.Rewarded)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            Timber.d("Rewarded: onAdDismissedFullScreenContent: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdDismissedFullScreenContent()
                            AdsSDK.adCallback.onAdDismissedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                            callBack?.onAdDismissedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                        }

                        override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                            Timber.d("Rewarded: onAdFailedToShowFullScreenContent: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdFailedToShowFullScreenContent(fullScreenContentError)
                            AdsSDK.adCallback.onAdFailedToShowFullScreenContent(
                                fullScreenContentError.message,
                                adUnitId,
                                AdType.Rewarded
                            )
                            callBack?.onAdFailedToShowFullScreenContent(
                                fullScreenContentError.message,
                                adUnitId,
                                AdType.Rewarded
                            )
                            // This is the only route to onFailureUserNotEarn after a successful
                            // load, and it does not consult waitOver. It also cancels whichever
                            // countdown the timer field holds at that moment.
                            onFailureUserNotEarn()
                            dialogLoading?.dismiss()
                            timer?.cancel()
                        }

                        override fun onAdImpression() {
                            Timber.d("Rewarded: onAdImpression: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdImpression()
                            AdsSDK.adCallback.onAdImpression(adUnitId, AdType.Rewarded)
                            callBack?.onAdImpression(adUnitId, AdType.Rewarded)
                        }

                        override fun onAdShowedFullScreenContent() {
                            Timber.d("Rewarded: onAdShowedFullScreenContent: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdShowedFullScreenContent()
                            AdsSDK.adCallback.onAdShowedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                            callBack?.onAdShowedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                        }
                    })
                    // Once this is set, the next tick picks the ad up; until then, ticks only
                    // wait.
                    loadedReward = ad
                }
            }

            val adRequest = AdsSDK.getAdRequest(adUnitId)
            // The load is asynchronous and its callback may fire before or after any tick. That is
            // why the result is handed over through loadedReward and not shown here.
            RewardedAd.load(
                adRequest,
                adLoadCallback,
            )

            // Stops a countdown left by an earlier call, so its polling cannot show a second ad
            // over this one.
            timer?.cancel()
            // Polls until the ad is loaded; showing fails over to onFailureUserNotEarn on timeout
            timer = object : CountDownTimer(timeout, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    // A load failure has already reported: this countdown only stops.
                    if (waitOver) {
                        cancel()
                        return
                    }
                    // Checked on each tick, so switching rewarded ads off mid-wait grants the
                    // reward at once. Setting waitOver stops a load failure that arrives later
                    // from also reporting a failure.
                    if (!AdsSDK.isEnableRewarded) {
                        timer?.cancel()
                        waitOver = true
                        CoroutineScope(Dispatchers.Main).launch {
                            onUserEarnedReward()
                        }
                        return
                    }
                    // Copied to a local so the smart cast holds inside the lambdas below. Example:
                    // with a 10_000 ms timeout and a 500 ms interval, an ad that loads at 3_200 ms
                    // is picked up by the next tick, at roughly 3_500 ms.
                    val ad = loadedReward
                    if (ad != null) {
                        timer?.cancel()
                        // The countdown is stopped before waiting for the resume, so onFinish
                        // cannot report a timeout while the activity is paused. The dialog is
                        // dismissed and the ad shown only once the activity is resumed.
                        activity.waitActivityResumed {
                            dialogLoading?.dismiss()
                            // The reward lambda is called from the SDK's reward listener. If no
                            // reward is reported, neither lambda runs after the ad is dismissed,
                            // since dismissal only reaches the listeners.
                            ad.show(activity) { _ ->
                                Timber.d("Rewarded: onUserEarnedReward: $adUnitId ${AdType.Rewarded.name}")
                                CoroutineScope(Dispatchers.Main).launch {
                                    onUserEarnedReward()
                                }
                            }
                        }
                    }
                }

                // This reports the failure only if no tick found a loaded ad and no load failure
                // reported first.
                override fun onFinish() {
                    timer?.cancel()
                    if (waitOver) return
                    waitOver = true
                    onFailureUserNotEarn()
                    dialogLoading?.dismiss()
                }
            }.apply {
                start()
            }
        } else {
            // Reached for premium users and for slots that are disabled or not AdFormat.reward.
            // These callers receive the reward without seeing an ad.
            CoroutineScope(Dispatchers.Main).launch {
                onUserEarnedReward()
            }
        }
    }

    /**
     * Follows the same flow as show but loads a RewardedInterstitialAd. Every listener event is
     * still tagged AdType.Rewarded, so listeners see both formats under one type.
     */
    fun showRewardInterstitial(
        activity: ComponentActivity,
        space: String,
        timeout: Long = 10_000,
        isShowDefaultLoadingDialog: Boolean = true,
        callBack: SAdCallback? = null,
        onFailureUserNotEarn: () -> Unit = {},
        onUserEarnedReward: () -> Unit
    ) {
        // As in show, an unknown space returns with neither lambda called.
        val adChild = AdsSDK.getAdChild(space)
            ?: return

        val adUnitId = adChild.adsId

        if (!AdsSDK.isEnableRewarded) {
            CoroutineScope(Dispatchers.Main).launch {
                onUserEarnedReward()
            }
            return
        }

        // Unlike show, the offline failure runs the lambda directly on the calling thread, before
        // this function returns.
        if (!AdsSDK.app.isNetworkAvailable()) {
            onFailureUserNotEarn()
            return
        }


        // The slot must still be of type AdFormat.reward for this format to load. Any other type
        // grants the reward without an ad.
        if (!AdsSDK.isPremium && adChild.adsType == AdFormat.reward && adChild.isEnable()) {
            var dialogLoading: DialogShowLoadingAds? = null
            if (isShowDefaultLoadingDialog) {
                dialogLoading = DialogShowLoadingAds(activity).also { it.show() }
            }
            AdsSDK.adCallback.onAdStartLoading(adUnitId, AdType.Rewarded)
            callBack?.onAdStartLoading(adUnitId, AdType.Rewarded)
            // Set once this show's wait has ended, so its load failure, early or late, and its
            // own countdown report the outcome once, and a later show's countdown keeps running.
            var waitOver = false
            // Shared between onAdLoaded and the countdown's ticks, exactly as in show.
            var loadedReward: RewardedInterstitialAd? = null

            val adLoadCallback = object : AdLoadCallback<RewardedInterstitialAd> {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("Rewarded: onAdFailedToLoad: $adUnitId ${AdType.Rewarded.name}")
                    super.onAdFailedToLoad(adError)
                    AdsSDK.adCallback.onAdFailedToLoad(
                        adUnitId,
                        AdType.Rewarded,
                        adError
                    )
                    callBack?.onAdFailedToLoad(
                        adUnitId,
                        AdType.Rewarded,
                        adError
                    )
                    // Listeners always hear of the load failure. The caller's lambda runs only if
                    // neither the countdown nor an earlier event has ended the wait.
                    if (waitOver) return
                    waitOver = true
                    onFailureUserNotEarn()
                    dialogLoading?.dismiss()
                }

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    Timber.d("Rewarded: onAdLoaded: $adUnitId ${AdType.Rewarded.name}")
                    super.onAdLoaded(ad)
                    AdsSDK.adCallback.onAdLoaded(adUnitId, AdType.Rewarded)
                    callBack?.onAdLoaded(adUnitId, AdType.Rewarded)
                    ad.setAdEventCallback(object : RewardedInterstitialAdEventCallback {
                        override fun onAdClicked() {
                            Timber.d("Rewarded: onAdClicked: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdClicked()
                            AdsSDK.adCallback.onAdClicked(adUnitId, AdType.Rewarded)
                            callBack?.onAdClicked(adUnitId, AdType.Rewarded)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            Timber.d("Rewarded: onAdDismissedFullScreenContent: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdDismissedFullScreenContent()
                            AdsSDK.adCallback.onAdDismissedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                            callBack?.onAdDismissedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                        }

                        override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                            Timber.d("Rewarded: onAdFailedToShowFullScreenContent: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdFailedToShowFullScreenContent(fullScreenContentError)
                            AdsSDK.adCallback.onAdFailedToShowFullScreenContent(
                                fullScreenContentError.message,
                                adUnitId,
                                AdType.Rewarded
                            )
                            callBack?.onAdFailedToShowFullScreenContent(
                                fullScreenContentError.message,
                                adUnitId,
                                AdType.Rewarded
                            )
                            // Reports the failure without checking waitOver, and cancels the
                            // countdown held in the shared timer field.
                            onFailureUserNotEarn()
                            dialogLoading?.dismiss()
                            timer?.cancel()
                        }

                        override fun onAdImpression() {
                            Timber.d("Rewarded: onAdImpression: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdImpression()
                            AdsSDK.adCallback.onAdImpression(adUnitId, AdType.Rewarded)
                            callBack?.onAdImpression(adUnitId, AdType.Rewarded)
                        }

                        override fun onAdShowedFullScreenContent() {
                            Timber.d("Rewarded: onAdShowedFullScreenContent: $adUnitId ${AdType.Rewarded.name}")
                            super.onAdShowedFullScreenContent()
                            AdsSDK.adCallback.onAdShowedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                            callBack?.onAdShowedFullScreenContent(
                                adUnitId,
                                AdType.Rewarded
                            )
                        }
                    })
                    // Set after the event callback is attached, so the ad that a tick shows
                    // already reports its events.
                    loadedReward = ad

                }
            }

            val adRequest = AdsSDK.getAdRequest(adUnitId)
            // The load is asynchronous; the countdown below is what turns its result into a show
            // or a timeout.
            RewardedInterstitialAd.load(
                adRequest,
                adLoadCallback,
            )

            // Both functions share the timer field, so this stops a countdown started by an
            // earlier call of either one.
            timer?.cancel()
            // Polls until the ad is loaded; showing fails over to onFailureUserNotEarn on timeout
            timer = object : CountDownTimer(timeout, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ends this countdown with its own cancel rather than timer?.cancel(). A newer
                    // call's countdown stored in the shared field is left running.
                    if (waitOver) {
                        cancel()
                        return
                    }
                    // If rewarded ads are turned off during the wait, the reward is granted. The
                    // flag stops a late load failure from also reporting.
                    if (!AdsSDK.isEnableRewarded) {
                        timer?.cancel()
                        waitOver = true
                        CoroutineScope(Dispatchers.Main).launch {
                            onUserEarnedReward()
                        }
                        return
                    }
                    val ad = loadedReward
                    if (ad != null) {
                        timer?.cancel()
                        // With the 500 ms interval, an ad that loads just after a tick waits up to
                        // about half a second before this runs. The dialog stays up until the
                        // activity is resumed.
                        activity.waitActivityResumed {
                            dialogLoading?.dismiss()
                            ad.show(activity) { _ ->
                                Timber.d("Rewarded: onUserEarnedReward: $adUnitId ${AdType.Rewarded.name}")
                                CoroutineScope(Dispatchers.Main).launch {
                                    onUserEarnedReward()
                                }
                            }
                        }
                    }
                }

                // This reaches failure only when the timeout elapses with no loaded ad and no
                // earlier cancel or load failure.
                override fun onFinish() {
                    // With the default timeout of 10_000 ms, a user whose ad never loads waits
                    // about ten seconds before the failure lambda runs and the dialog closes.
                    timer?.cancel()
                    if (waitOver) return
                    waitOver = true
                    onFailureUserNotEarn()
                    dialogLoading?.dismiss()
                }
            }.apply {
                start()
            }
        } else {
            // Premium users and disabled or non-reward slots end up here and receive the reward at
            // once.
            CoroutineScope(Dispatchers.Main).launch {
                onUserEarnedReward()
            }
        }
    }
}
