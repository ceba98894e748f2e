/*
 * nextAction runs synchronously on the caller's thread before this returns.
 */
package com.admob.app_update

/** Where every splash exit hands on. No update source is wired into the library, so it goes on to nextAction. */
object UpdateHelper {
    fun checkUpdateAfterShowAd(nextAction: () -> Unit) {
        nextAction()
    }
}
