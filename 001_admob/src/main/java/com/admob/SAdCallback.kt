package com.admob

import com.google.android.gms.ads.LoadAdError

/** The library's callback on this flavour's LoadAdError. */
typealias SAdCallback = AdCallback<LoadAdError>
