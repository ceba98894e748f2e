/*
 * Caches interstitials by space name in one shared map and shows them on the top activity. load
 * only writes to the map when the SDK reports success. show takes the ad out of the map before
 * displaying it, then wires the full-screen callback so nextAction runs exactly once, on dismiss
 * or on failure to show. Every event goes through report, which tells AdsSDK.adCallback first and
 * then the per-call callback. A show before load has succeeded shows nothing: it starts a load and
 * hands on at once.
 */
package com.admob.ads.interstitial

import com.admob.AdFormat
import com.admob.AdType
import com.admob.R
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.admob.delay
import com.admob.getComponentActivityOnTop
import com.admob.isEnable
import com.admob.ui.dialogs.DialogShowLoadingAds
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object AdmobInter {
    /** Loaded interstitials by space; an entry is taken out when it is shown. */
    internal val inters = mutableMapOf<String, InterstitialAd>()

    /** Loads the space's interstitial unless interstitials are off, the user is premium, the space is not an enabled interstitial or one is loaded. */
    fun load(space: String, callback: SAdCallback?) {
        // An unknown space returns without reporting any event.
        val adChild = AdsSDK.getAdChild(space) ?: return
        // Only an ad already in inters blocks a new request. A request still in flight leaves no
        // mark in the map.
        if (!AdsSDK.isEnableInter || AdsSDK.isPremium || adChild.adsType != AdFormat.interstitial ||
            !adChild.isEnable() || inters[space] != null
        ) return
        val adUnitId = adChild.adsId
        // Reported before the request goes out, so both callbacks see onAdStartLoading even when
        // the load later fails.
        report(callback) { onAdStartLoading(adUnitId, AdType.Interstitial) }
        // In debugging mode a fixed unit id is sent to the SDK. Callbacks still receive the
        // space's own adUnitId.
        val id = if (AdsSDK.isDebugging) "ca-app-pub-3940256099942544/1033173712" else adUnitId
        InterstitialAd.load(AdsSDK.app, id, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // Stored under the space, not the unit id, because checkShowInterCondition and
                // show look it up by space.
                inters[space] = interstitialAd
                report(callback) { onAdLoaded(adUnitId, AdType.Interstitial) }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // A failure writes nothing to inters, so a later load call sends a fresh request.
                report(callback) { onAdFailedToLoad(adUnitId, AdType.Interstitial, loadAdError) }
            }
        })
    }

    /** Whether the space's interstitial can be shown now: ads on, not premium, the space enabled and its ad loaded. */
    fun checkShowInterCondition(space: String, needActivityOnTop: Boolean): Boolean {
        // An unknown space can never be shown.
        val adChild = AdsSDK.getAdChild(space) ?: return false
        // With needActivityOnTop false the check ignores whether any activity is on top. show
        // always passes true.
        return AdsSDK.isEnableInter && !AdsSDK.isPremium && adChild.isEnable() && inters[space] != null &&
            (!needActivityOnTop || AdsSDK.getComponentActivityOnTop() != null)
    }

    /**
     * Shows the space's loaded interstitial on the top activity (forceShow: even when checkShowInterCondition refuses),
     * delayBeforeShowMillis after the loading dialog opens, then runs nextAction once it is dismissed or fails to
     * show, or at once when nothing is shown.
     */
    fun show(
        space: String,
        showLoadingInter: Boolean = true,
        canReload: Boolean = true,
        forceShow: Boolean = false,
        delayBeforeShowMillis: Long = 0,
        loadAfterDismiss: Boolean = true,
        loadIfNotAvailable: Boolean = true,
        resLoadingAds: Int = R.layout.dialog_loading_inter,
        showAdCallback: SAdCallback? = null,
        nextAction: () -> Unit,
    ) {
        val activity = AdsSDK.getComponentActivityOnTop()
        val ad = inters[space]
        val adUnitId = AdsSDK.getAdChild(space)?.adsId
        // && binds tighter than ||, so forceShow bypasses only checkShowInterCondition. A null
        // activity, ad or unit id still ends here.
        if (activity == null || ad == null || adUnitId == null || !forceShow && !checkShowInterCondition(space, true)) {
            // A load starts only when no ad is cached. A cached ad that was refused stays in the
            // map for a later call. nextAction runs at once and does not wait for this load.
            if (ad == null && loadIfNotAvailable) load(space, showAdCallback)
            nextAction()
            return
        }
        // Removed before showing, so a second show for the same space finds nothing and hands on
        // instead of showing the ad twice.
        inters.remove(space)
        // The dialog is closed only in the showed or failed callbacks. Dismissing the ad does not
        // close it.
        val dialogLoading = if (showLoadingInter) DialogShowLoadingAds(activity, resLoadingAds).also { it.show() } else null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() = report(showAdCallback) { onAdClicked(adUnitId, AdType.Interstitial) }

            override fun onAdImpression() = report(showAdCallback) { onAdImpression(adUnitId, AdType.Interstitial) }

            override fun onAdShowedFullScreenContent() {
                dialogLoading?.dismiss()
                report(showAdCallback) { onAdShowedFullScreenContent(adUnitId, AdType.Interstitial) }
            }

            override fun onAdDismissedFullScreenContent() {
                report(showAdCallback) { onAdDismissedFullScreenContent(adUnitId, AdType.Interstitial) }
                // The reload and the report both happen before nextAction, so the next screen may
                // find a new ad already requested.
                if (loadAfterDismiss) load(space, showAdCallback)
                nextAction()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                dialogLoading?.dismiss()
                report(showAdCallback) { onAdFailedToShowFullScreenContent(adError.message, adUnitId, AdType.Interstitial) }
                // canReload governs reloading after a failure, and loadAfterDismiss after a
                // dismiss.
                if (canReload) load(space, showAdCallback)
                nextAction()
            }
        }
        // With the default 0 the show is requested without a wait. Any delay passes with the
        // loading dialog already on screen.
        delay(delayBeforeShowMillis) { ad.show(activity) }
    }

    /**
     * Inline, so each event lambda runs directly against both callbacks. The global callback
     * always goes first, and a null per-call callback is skipped.
     */
    private inline fun report(callback: SAdCallback?, event: SAdCallback.() -> Unit) {
        AdsSDK.adCallback.event()
        callback?.event()
    }
}
