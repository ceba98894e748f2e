// Stand-in for the classic Google Mobile Ads SDK's AdMob adapter: the class that network extras are keyed by.
package com.google.ads.mediation.admob

/**
 * Empty here, unlike the SDK's working adapter.
 */
class AdMobAdapter
