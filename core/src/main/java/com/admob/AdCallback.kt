/*
 * Implementations override only the events they need; every event carries the ad unit and its
 * AdType. The error type is left generic, so core names no SDK error class.
 * onAdFailedToShowFullScreenContent takes its error message first, ahead of the unit and type.
 */
package com.admob

import android.os.Bundle

/** Every ad event of the library; each method does nothing unless overridden. E is the flavour's LoadAdError, see SAdCallback. */
interface AdCallback<E> {
    fun onAdStartLoading(adUnit: String, adType: AdType) {}

    fun onAdLoaded(adUnit: String, adType: AdType) {}

    fun onAdFailedToLoad(adUnit: String, adType: AdType, error: E) {}

    fun onAdClicked(adUnit: String, adType: AdType) {}

    fun onAdClosed(adUnit: String, adType: AdType) {}

    fun onAdImpression(adUnit: String, adType: AdType) {}

    fun onAdShowedFullScreenContent(adUnit: String, adType: AdType) {}

    fun onAdDismissedFullScreenContent(adUnit: String, adType: AdType) {}

    fun onAdFailedToShowFullScreenContent(error: String, adUnit: String, adType: AdType) {}

    fun onPaidValueListener(bundle: Bundle) {}

    fun onDisable() {}
}
