package com.admob

import android.os.Bundle
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

/** Every ad event of the library; each method does nothing unless overridden. */
interface SAdCallback {
    fun onAdStartLoading(adUnit: String, adType: AdType) {}

    fun onAdLoaded(adUnit: String, adType: AdType) {}

    fun onAdFailedToLoad(adUnit: String, adType: AdType, error: LoadAdError) {}

    fun onAdClicked(adUnit: String, adType: AdType) {}

    fun onAdClosed(adUnit: String, adType: AdType) {}

    fun onAdImpression(adUnit: String, adType: AdType) {}

    fun onAdShowedFullScreenContent(adUnit: String, adType: AdType) {}

    fun onAdDismissedFullScreenContent(adUnit: String, adType: AdType) {}

    fun onAdFailedToShowFullScreenContent(error: String, adUnit: String, adType: AdType) {}

    fun onPaidValueListener(bundle: Bundle) {}

    fun onDisable() {}
}
