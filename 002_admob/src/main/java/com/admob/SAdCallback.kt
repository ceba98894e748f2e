package com.admob

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

/** The library's callback on this flavour's LoadAdError. */
typealias SAdCallback = AdCallback<LoadAdError>
