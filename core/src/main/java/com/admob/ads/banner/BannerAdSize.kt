/*
 * Two collapsible kinds, top and bottom, beside the adaptive and fixed 300x250 ones.
 */
package com.admob.ads.banner

/** The banner kinds AdmobBanner shows. */
enum class BannerAdSize {
    BannerInlineAdaptive,
    BannerAnchoredAdaptive,
    BannerCollapsibleTop,
    BannerCollapsibleBottom,
    Banner300x250,
}
