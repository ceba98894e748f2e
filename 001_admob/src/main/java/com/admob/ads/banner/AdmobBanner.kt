/*
 * Shows AdMob banner ads inside a caller's container and keeps one loaded AdView per space key in
 * a shared map so later calls can reuse it. Every public show variant passes its type into the
 * private show. That method checks the SDK switches, premium state, format, network and the
 * space's enable flag, sizes the container with a loading view, then either builds and loads a new
 * AdView or reattaches the cached one. The listener set by setAdCallback keeps the map: a
 * successful load stores the view and attaches it, and a failure clears the entry. Only
 * showCollapsible passes a lifecycle, which destroys and uncaches the banner when that lifecycle
 * is destroyed.
 */
package com.admob.ads.banner

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.admob.AdFormat
import com.admob.AdType
import com.admob.SAdCallback
import com.admob.ads.AdsSDK
import com.admob.getAnchoredAdaptiveBannerSize
import com.admob.getComponentActivityOnTop
import com.admob.getInlineAdaptiveBannerSize
import com.admob.getPaidTrackingBundle
import com.admob.addLoadingView
import com.admob.isEnable
import com.admob.isNetworkAvailable
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

object AdmobBanner {
    private const val TAG = "AdmobBanner"
    /**
     * Keyed by space. A null value, left by a failed load or destroyAdBySpace, counts the same as
     * a missing key in show, so the next show loads a new view.
     */
    internal val banners = mutableMapOf<String, AdView?>()
    fun showInlineAdaptive(
        adContainer: ViewGroup,
        adUnitId: String,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null,
    ) {
        show(null, adContainer, adUnitId, BannerAdSize.BannerInlineAdaptive, forceRefresh, callback)
    }

    fun showAnchoredAdaptive(
        adContainer: ViewGroup,
        adUnitId: String,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null,
    ) {
        show(
            null,
            adContainer,
            adUnitId,
            BannerAdSize.BannerAnchoredAdaptive,
            forceRefresh,
            callback
        )
    }

    fun show300x250(
        adContainer: ViewGroup,
        adUnitId: String,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null,
    ) {
        show(null, adContainer, adUnitId, BannerAdSize.Banner300x250, forceRefresh, callback)
    }

    fun showCollapsible(
        lifecycle: Lifecycle? = null,
        adContainer: ViewGroup,
        adUnitId: String,
        showOnBottom: Boolean = true,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null,
    ) {
        show(
            lifecycle,
            adContainer,
            adUnitId,
            if (showOnBottom) BannerAdSize.BannerCollapsibleBottom else BannerAdSize.BannerCollapsibleTop,
            forceRefresh,
            callback
        )
    }

    private fun show(
        lifecycle: Lifecycle? = null,
        adContainer: ViewGroup,
        space: String,
        bannerType: BannerAdSize,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null,
    ) {
        // An unknown space returns at once, leaving the container, its visibility and the callback
        // untouched.
        val adChild = AdsSDK.getAdChild(space) ?: return
        // The network is checked here with the application context. Any failing condition empties
        // and hides the container and reports onDisable instead of a load error.
        if (!AdsSDK.isEnableBanner || AdsSDK.isPremium || adChild.adsType != AdFormat.banner || !isNetworkAvailable(
                AdsSDK.app
            ) || !adChild.isEnable()
        ) {
            adContainer.removeAllViews()
            callback?.onDisable()
            adContainer.isVisible = false
            return
        }
        // With forceRefresh, a collapsible banner's cached view is destroyed and its entry nulled
        // before the read at 115, so bannerView is null there. Other types keep their cached view
        // in the map until a new load replaces it.
        if (bannerType == BannerAdSize.BannerCollapsibleBottom || bannerType == BannerAdSize.BannerCollapsibleTop) {
            if (forceRefresh) {
                destroyAdBySpace(space)
            }
        }
        val adSize = getAdSize(bannerType)
        // The container takes the ad's pixel size and a loading view before any request. If the
        // check just below fails, it stays in that state with no callback.
        addLoadingLayout(adContainer, adSize)
        if (!isNetworkAvailable(adContainer.context)) {
            return
        }
        val bannerView = banners[space]
        if (bannerView == null || forceRefresh) {
            Timber.d("AdmobBanner show: adView = null-${bannerView == null} and forceRefresh: $forceRefresh ")
            // Collapsible banners need an activity context
            val activity =
                if (bannerType == BannerAdSize.BannerCollapsibleTop || bannerType == BannerAdSize.BannerCollapsibleBottom) {
                    AdsSDK.getComponentActivityOnTop() ?: adContainer.context
                } else AdsSDK.app
            val adView = AdView(activity)
            // In debug mode, one of two fixed unit ids replaces adChild.adsId, picked by whether
            // the banner is collapsible. The start-loading events below still report
            // adChild.adsId.
            adView.adUnitId = if (AdsSDK.isDebugging) {
                if (bannerType == BannerAdSize.BannerCollapsibleBottom || bannerType == BannerAdSize.BannerCollapsibleTop) {
                    "ca-app-pub-3940256099942544/2014213617"
                } else "ca-app-pub-3940256099942544/6300978111"
            } else adChild.adsId
            adView.setAdSize(adSize)
            // The view enters the map only inside onAdLoaded, and onLoaded then attaches it. Until
            // then the container shows only the loading view.
            adView.setAdCallback(
                adView,
                space,
                bannerType,
                callback
            ) { addExistBanner(lifecycle, adContainer, adView) }
            val extras = Bundle()
            val adRequestBuilder =
                AdRequest.Builder()
            // Only collapsible types add the "collapsible" extra, with top or bottom, for the
            // AdMob adapter. All other types send a request without extras.
            if (bannerType == BannerAdSize.BannerCollapsibleTop) {
                extras.putString("collapsible", "top")
                adRequestBuilder.addNetworkExtrasBundle(
                    AdMobAdapter::class.java,
                    extras
                )
            }
            if (bannerType == BannerAdSize.BannerCollapsibleBottom) {
                extras.putString("collapsible", "bottom")
                adRequestBuilder.addNetworkExtrasBundle(
                    AdMobAdapter::class.java,
                    extras
                )
            }
            val adRequest = adRequestBuilder.build()
            adView.loadAd(adRequest)
            AdsSDK.adCallback.onAdStartLoading(adChild.adsId, AdType.Banner)
            callback?.onAdStartLoading(adChild.adsId, AdType.Banner)
        }
        // bannerView was read before any new load. So with forceRefresh on a non-collapsible type,
        // the old cached view is shown again while the new one loads.
        bannerView?.let { adView ->
            Timber.d("AdmobBanner show: adView != null")
            addExistBanner(lifecycle, adContainer, adView)
            adView.setAdCallback(
                adView,
                space,
                bannerType,
                callback
            ) { addExistBanner(lifecycle, adContainer, adView) }
        }
    }

    /**
     * Does nothing once the lifecycle is DESTROYED. A null lifecycle never blocks attaching.
     */
    private fun addExistBanner(lifecycle: Lifecycle?, adContainer: ViewGroup, bannerView: AdView) {
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) return
        adContainer.removeAllViews()
        val parent = bannerView.parent
        // A view may have only one parent, so it is taken out of its previous container first.
        // That container loses all its children, not only the banner.
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }
        adContainer.addView(bannerView)
        // A new observer is added on every attach, so reattaching the same view under one
        // lifecycle registers several observers.
        lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                Timber.d("AdmobBanner onStop")
            }

            override fun onDestroy(owner: LifecycleOwner) {
                Timber.d("AdmobBanner onDestroy")
                bannerView.destroy()
                // Dropped from the cache, so the space's next show requests a new banner.
                banners.values.remove(bannerView)
                // Unregisters itself so this observer does not run for a later lifecycle event.
                lifecycle.removeObserver(this)
                adContainer.removeAllViews()
                bannerView.removeAllViews()
            }
        })
    }

    private fun addLoadingLayout(adContainer: ViewGroup, adSize: AdSize) {
        // Requires the container to already have layout params, and they are overwritten with the
        // ad size.
        val lp = adContainer.layoutParams
        lp.width = adSize.getWidthInPixels(adContainer.context)
        lp.height = adSize.getHeightInPixels(adContainer.context)
        adContainer.layoutParams = lp
        adContainer.requestLayout()
        adContainer.addLoadingView()
    }

    /**
     * Both collapsible types use the anchored adaptive size, so they differ only in the request
     * extra.
     */
    private fun getAdSize(bannerAdSize: BannerAdSize): AdSize {
        return when (bannerAdSize) {
            BannerAdSize.BannerInlineAdaptive -> getInlineAdaptiveBannerSize()
            BannerAdSize.BannerAnchoredAdaptive -> getAnchoredAdaptiveBannerSize()
            BannerAdSize.BannerCollapsibleTop -> getAnchoredAdaptiveBannerSize()
            BannerAdSize.BannerCollapsibleBottom -> getAnchoredAdaptiveBannerSize()
            BannerAdSize.Banner300x250 -> AdSize.MEDIUM_RECTANGLE
        }
    }

    /**
     * Assigning adListener replaces any earlier listener on this view, so only the latest callback
     * receives events. adUnitId inside the listener is the receiver's unit id.
     */
    private fun AdView.setAdCallback(
        adView: AdView,
        space: String,
        bannerType: BannerAdSize,
        callback: SAdCallback?,
        onLoaded: (() -> Unit)
    ) {
        adListener = object : AdListener() {
            override fun onAdClicked() {
                AdsSDK.adCallback.onAdClicked(adUnitId, AdType.Banner)
                callback?.onAdClicked(adUnitId, AdType.Banner)
            }

            override fun onAdClosed() {
                AdsSDK.adCallback.onAdClosed(adUnitId, AdType.Banner)
                callback?.onAdClosed(adUnitId, AdType.Banner)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // The entry is cleared even if an older loaded view was cached for this space, so
                // the next show requests a new one.
                banners[space] = null
                AdsSDK.adCallback.onAdFailedToLoad(adUnitId, AdType.Banner, loadAdError)
                callback?.onAdFailedToLoad(adUnitId, AdType.Banner, loadAdError)
                runCatching {
                    Throwable(loadAdError.message)
                }
            }

            override fun onAdImpression() {
                AdsSDK.adCallback.onAdImpression(adUnitId, AdType.Banner)
                callback?.onAdImpression(adUnitId, AdType.Banner)
            }

            override fun onAdLoaded() {
                // The paid-event listener is set only after a load. Each event builds one tracking
                // bundle and sends it to both the global and the per-call callback.
                adView.onPaidEventListener =
                    OnPaidEventListener { adValue: AdValue ->
                        val bundle = getPaidTrackingBundle(
                            adValue,
                            adUnitId,
                            "Banner",
                            adView.responseInfo
                        )
                        AdsSDK.adCallback.onPaidValueListener(bundle)
                        callback?.onPaidValueListener(bundle)
                    }
                // Cached before callbacks run, so a callback that calls show for this space reuses
                // this view.
                banners[space] = adView
                AdsSDK.adCallback.onAdLoaded(adUnitId, AdType.Banner)
                callback?.onAdLoaded(adUnitId, AdType.Banner)
                onLoaded.invoke()
            }
        }
    }

    /**
     * Passing true changes nothing. False destroys every cached banner, empties and hides its
     * parent, and clears the map.
     */
    fun setEnableBanner(isEnable: Boolean) {
        if (!isEnable) {
            try {
                banners.values.forEach {
                    val viewGroup = it?.parent as? ViewGroup
                    it?.destroy()
                    viewGroup?.removeAllViews()
                    viewGroup?.isVisible = false
                }
                // The destroyed views are dropped, so a later show requests new ones.
                banners.clear()
            } catch (e: Exception) {
                // Failures are logged and recorded, not rethrown. If one occurs mid-loop, the map
                // is not cleared.
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Returns null both for unknown spaces and for entries cleared by failure or destruction.
     */
    fun getAdsView(space: String) = banners[space]
    /**
     * Unlike addExistBanner, this removes only the banner from its parent. The key stays in the
     * map with a null value.
     */
    fun destroyAdBySpace(space: String) {
        runCatching {
            val banner = banners[space] ?: return@runCatching
            Timber.d("AdmobBanner destroyAdBySpace: $space")
            with(banner) {
                destroy()
                val parent = banner.parent
                if (parent is ViewGroup) {
                    parent.removeView(banner)
                }
                banners[space] = null
            }
        }.onFailure {
            // Errors are recorded to Crashlytics and swallowed, so callers never see an exception.
            FirebaseCrashlytics.getInstance().recordException(it)
        }
    }
}
