/*
 * Shows AdMob banners of several sizes inside containers the caller supplies, and keeps one loaded
 * BannerAd per space so later calls can reuse it. Every public show variant passes into the
 * private show. That method checks that the space is known and enabled, sizes the container and
 * puts a loading view in it, then either requests a new banner or reattaches the stored one. A
 * finished load writes the banners map, sends click, impression and refresh events to both the
 * SDK-wide callback and the caller's callback, and attaches the view on the UI thread. The destroy
 * and disable methods share the map: they release banners and clear or null their entries, so the
 * next show loads afresh.
 */
package com.admob.ads.banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.admob.AdFormat
import com.admob.AdType
import com.admob.SAdCallback
import com.admob.addLoadingView
import com.admob.anchoredAdaptiveBannerSize
import com.admob.ads.AdsSDK
import com.admob.getActivityOnTop
import com.admob.inlineAdaptiveBannerSize
import com.admob.isEnable
import com.admob.isNetworkAvailable
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRefreshCallback
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber
import java.util.Collections

object AdmobBanner {
    private const val TAG = "AdmobBanner"
    /**
     * Keyed by space. A missing key and a null value both make the next show request a new banner.
     * Synchronized, as load results write it on the thread that delivers them.
     */
    internal val banners: MutableMap<String, BannerAd?> = Collections.synchronizedMap(mutableMapOf())

    /**
     * Uses the inline adaptive size. No lifecycle is passed, so no observer releases this banner,
     * and it stays in the map until destroyAdBySpace or setEnableBanner releases it.
     */
    fun showInlineAdaptive(
        activity: Activity,
        adContainer: ViewGroup,
        adUnitId: String,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null
    ) {
        show(
            activity = activity,
            adContainer = adContainer,
            space = adUnitId,
            bannerType = BannerAdSize.BannerInlineAdaptive,
            forceRefresh = forceRefresh,
            callback = callback
        )
    }

    fun showAnchoredAdaptive(
        activity: Activity,
        adContainer: ViewGroup,
        adUnitId: String,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null
    ) {
        show(
            activity = activity,
            adContainer = adContainer,
            space = adUnitId,
            bannerType = BannerAdSize.BannerAnchoredAdaptive,
            forceRefresh = forceRefresh,
            callback = callback
        )
    }

    /**
     * Uses the fixed medium-rectangle size from getAdSize rather than an adaptive one.
     */
    fun show300x250(
        activity: Activity,
        adContainer: ViewGroup,
        adUnitId: String,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null
    ) {
        show(
            activity = activity,
            adContainer = adContainer,
            space = adUnitId,
            bannerType = BannerAdSize.Banner300x250,
            forceRefresh = forceRefresh,
            callback = callback
        )
    }

    /**
     * The only variant that forwards a lifecycle. With one, the banner is destroyed and dropped
     * from the map when that lifecycle is destroyed. showOnBottom picks the collapsible direction
     * sent in the request extras.
     */
    fun showCollapsible(
        activity: Activity,
        lifecycle: Lifecycle? = null,
        adContainer: ViewGroup,
        adUnitId: String,
        showOnBottom: Boolean = true,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null
    ) {
        show(
            activity = activity,
            lifecycle = lifecycle,
            adContainer = adContainer,
            space = adUnitId,
            bannerType = if (showOnBottom) BannerAdSize.BannerCollapsibleBottom else BannerAdSize.BannerCollapsibleTop,
            forceRefresh = forceRefresh,
            callback = callback
        )
    }

    /**
     * Each public variant passes its ad unit id as space, which serves as the key into both
     * AdsSDK.getAdChild and banners.
     */
    private fun show(
        activity: Activity,
        lifecycle: Lifecycle? = null,
        adContainer: ViewGroup,
        space: String,
        bannerType: BannerAdSize,
        forceRefresh: Boolean = false,
        callback: SAdCallback? = null
    ) {
        // An unknown space returns at once, without touching the container or calling any
        // callback.
        val adChild = AdsSDK.getAdChild(space) ?: run {
            return
        }
        // Any one of these conditions empties and hides the container and reports onDisable
        // instead of loading.
        if (!AdsSDK.isEnableBanner || AdsSDK.isPremium || adChild.adsType != AdFormat.banner
            || !isNetworkAvailable(AdsSDK.app) || !adChild.isEnable()) {

            adContainer.removeAllViews()
            callback?.onDisable()
            adContainer.visibility = View.GONE
            return
        }

        // For a collapsible forced refresh, the stored banner is destroyed and its entry set to
        // null before it is read below. So currentBanner is null, only the new request runs, and
        // no old view is shown while it loads.
        if ((bannerType == BannerAdSize.BannerCollapsibleTop || bannerType == BannerAdSize.BannerCollapsibleBottom) && forceRefresh) {
            destroyAdBySpace(space)
        }
        val adSize = getAdSize(bannerType)
        // The container is resized to the banner's pixel size and given a loading view before any
        // request, so the space stays reserved while loading.
        addLoadingLayout(adContainer, adSize)

        val context = adContainer.context
        // With no network here, the method returns with the loading view still in place and no
        // callback.
        if (!isNetworkAvailable(context)) return

        val currentBanner = banners[space]
        // Request a banner
        if (currentBanner == null || forceRefresh) {
            Timber.d("AdmobBanner show: bannerAd = null-${currentBanner == null} and forceRefresh: $forceRefresh ")
            // In debugging mode, one fixed id for collapsible banners and one for all other types
            // replace adChild.adsId.
            val id = if (AdsSDK.isDebugging) {
                when(bannerType) {
                    BannerAdSize.BannerCollapsibleBottom, BannerAdSize.BannerCollapsibleTop -> "ca-app-pub-3940256099942544/2014213617"
                    else -> "ca-app-pub-3940256099942544/6300978111"
                }
            } else adChild.adsId

            // Only the two collapsible types add the collapsible extra, with the value top or
            // bottom; every other type sends a plain request.
            val bannerAdRequest = BannerAdRequest.Builder(id, adSize).apply {
                when (bannerType) {
                    BannerAdSize.BannerCollapsibleTop -> { setGoogleExtrasBundle(bundleOf("collapsible" to "top")) }
                    BannerAdSize.BannerCollapsibleBottom -> { setGoogleExtrasBundle(bundleOf("collapsible" to "bottom")) }
                    else -> { }
                }
            }.build()

            BannerAd.load(
                bannerAdRequest,
                object : AdLoadCallback<BannerAd> {
                    override fun onAdLoaded(ad: BannerAd) {
                        // Example: for a non-collapsible forced refresh with a stored banner, the
                        // old banner is shown at once further down. When the new one arrives here,
                        // the old one is destroyed and the map entry is replaced.
                        banners[space]?.let {
                            // The banner being replaced is released; a collapsible one was destroyed before its request.
                            if (bannerType != BannerAdSize.BannerCollapsibleTop && bannerType != BannerAdSize.BannerCollapsibleBottom) {
                                it.destroy()
                            }
                        }
                        // Store the loaded banner in the banners map
                        banners[space] = ad

                        // Clicks and impressions go to the SDK-wide callback and then to this
                        // call's callback, both with the id that was actually requested.
                        ad.setAdEventCallback(
                            object : BannerAdEventCallback {
                                override fun onAdClicked() {
                                    AdsSDK.adCallback.onAdClicked(id, AdType.Banner)
                                    callback?.onAdClicked(id, AdType.Banner)
                                }

                                override fun onAdImpression() {
                                    AdsSDK.adCallback.onAdImpression(id, AdType.Banner)
                                    callback?.onAdImpression(id, AdType.Banner)
                                }
                            }
                        )

                        // Automatic refreshes are reported as onAdLoaded or onAdFailedToLoad, so
                        // listeners see each refresh as if it were a fresh load.
                        ad.setBannerAdRefreshCallback(
                            object : BannerAdRefreshCallback {
                                override fun onAdRefreshed() {
                                    Timber.d("AdmobBanner onAdRefreshed: $space")
                                    AdsSDK.adCallback.onAdLoaded(id, AdType.Banner)
                                    callback?.onAdLoaded(id, AdType.Banner)
                                }

                                override fun onAdFailedToRefresh(adError: LoadAdError) {
                                    Timber.d("AdmobBanner onAdFailedToRefresh: $space - ${adError.message}")
                                    AdsSDK.adCallback.onAdFailedToLoad(id, AdType.Banner, adError)
                                    callback?.onAdFailedToLoad(id, AdType.Banner, adError)
                                }
                            }
                        )

                        AdsSDK.adCallback.onAdLoaded(id, AdType.Banner)
                        callback?.onAdLoaded(id, AdType.Banner)
                        // The load callback may arrive off the main thread, so attaching the view
                        // is posted to the UI thread.
                        activity.runOnUiThread {
                            addExistBanner(activity, lifecycle, adContainer, ad)
                        }
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Store null so a new banner is requested next time
                        banners[space] = null
                        AdsSDK.adCallback.onAdFailedToLoad(id, AdType.Banner, adError)
                        callback?.onAdFailedToLoad(id, AdType.Banner, adError)

                        runCatching {
                            Throwable(adError.message)
                        }
                    }
                }
            )
            // Start-loading is reported with adChild.adsId, while all later events use id. In
            // debugging mode these two ids differ.
            AdsSDK.adCallback.onAdStartLoading(adChild.adsId, AdType.Banner)
            callback?.onAdStartLoading(adChild.adsId, AdType.Banner)
        }

        // A stored banner is attached right away. With forceRefresh it stays shown until the new
        // load replaces it on the UI thread.
        if(currentBanner != null) {
            Timber.d("AdmobBanner show: bannerAd != null")
            addExistBanner(activity, lifecycle, adContainer, currentBanner)
        }
    }

    /**
     * reuse the banner ads in the banners map
     */
    internal fun addExistBanner(
        activity: Activity,
        lifecycle: Lifecycle?,
        adContainer: ViewGroup,
        bannerAd: BannerAd,
    ) {
        // A destroyed lifecycle gets no view and no observer, and the banner stays in the map.
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return
        }

        // Remove any existing views from the ad container.
        adContainer.removeAllViews()

        // Retrieve the view from an already-loaded banner ad.
        val adView: View = bannerAd.getView(activity)

        // Check view had parent, we must remove it before add to ViewGroup
        val parentView = adView.parent
        // getView can return a view still attached to an earlier container, and adding a child
        // that already has a parent throws, so the view is detached first.
        if (parentView is ViewGroup) parentView.removeView(adView)

        // Add ads view to the ad container.
        adContainer.addView(adView)

        // Release the banner when the lifecycle is destroyed
        lifecycle?.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                    Timber.d("AdmobBanner onStop")
                }

                // Each call with a lifecycle registers its own observer. On destroy it releases
                // this banner and removes the first map entry holding it, which leaves that space
                // without a key. It then unregisters itself and empties the container.
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    Timber.d("AdmobBanner onDestroy")
                    bannerAd.destroy()
                    // Dropped from the map, so the space's next show requests a new banner.
                    banners.values.remove(bannerAd)
                    lifecycle.removeObserver(this)
                    adContainer.removeAllViews()
                }
            }
        )
    }

    /**
     * add loading layout to the ad container
     */
    private fun addLoadingLayout(
        adContainer: ViewGroup,
        adSize: AdSize,
    ) {
        // The container must already have layoutParams, because they are read and changed in
        // place. Width and height come from the AdSize in pixels for this context.
        val layoutParams = adContainer.layoutParams
        val context = adContainer.context
        layoutParams.width = adSize.getWidthInPixels(context)
        layoutParams.height = adSize.getHeightInPixels(context)
        adContainer.layoutParams = layoutParams
        adContainer.requestLayout()
        addLoadingView(adContainer)
    }

    /**
     * Both collapsible types share the anchored adaptive size; their direction exists only in the
     * request extras.
     */
    private fun getAdSize(bannerType: BannerAdSize): AdSize {
        return when (bannerType) {
            BannerAdSize.BannerInlineAdaptive -> {
                inlineAdaptiveBannerSize
            }

            BannerAdSize.BannerAnchoredAdaptive -> {
                anchoredAdaptiveBannerSize
            }

            BannerAdSize.BannerCollapsibleTop -> {
                anchoredAdaptiveBannerSize
            }

            BannerAdSize.BannerCollapsibleBottom -> {
                anchoredAdaptiveBannerSize
            }

            BannerAdSize.Banner300x250 -> {
                AdSize.MEDIUM_RECTANGLE
            }
        }
    }

    /**
     * Passing true changes nothing. Passing false destroys every stored banner, empties and hides
     * the parent of each banner view, and clears the map.
     */
    fun setEnableBanner(isEnable: Boolean) {
        if (!isEnable) {
            try {
                // If no activity is on top, the !! below throws at the first non-null banner. The
                // catch then records the exception, and banners.clear is skipped, so entries from
                // that banner on stay in the map.
                val activity = AdsSDK.getActivityOnTop()

                // Destroy every stored banner and hide its container
                for (item in banners.entries) {
                    item.value?.let {
                        val bannerView: View = it.getView(activity!!)
                        val parentView = bannerView.parent as? ViewGroup
                        it.destroy()
                        parentView?.removeAllViews()
                        parentView?.visibility = View.GONE
                    }
                }
                // The destroyed banners are dropped, so a later show requests new ones.
                banners.clear()
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Returns null both for an unknown space and for one whose last load failed or whose banner
     * was destroyed.
     */
    fun getAdsView(space: String): BannerAd? {
        return banners[space]
    }

    /**
     * Unlike setEnableBanner, this keeps the entry with a null value and leaves the container
     * visible; only the banner view is removed from its parent.
     */
    fun destroyAdBySpace(space: String) {
        // Any failure, including a missing top activity, is sent to Crashlytics instead of being
        // thrown. In that case the banner is not destroyed and its entry stays.
        runCatching {
            val activity = AdsSDK.getActivityOnTop()
            banners[space]?.let {
                Timber.d("AdmobBanner destroyAdBySpace: $space")
                val adView = it.getView(activity!!)
                it.destroy()
                (adView.parent as? ViewGroup)?.removeView(adView)
                // To request create new banner when call show next time
                banners[space] = null
            }
        }.onFailure {
            FirebaseCrashlytics.getInstance().recordException(it)
        }
    }
}
