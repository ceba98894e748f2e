/*
 * Small helpers used around the ad code: a network check, a progress placeholder for a container,
 * one-shot waits on an activity's lifecycle, a delayed run on the main thread and the display
 * width.
 */
package com.admob

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Whether a network is connected; activeNetworkInfo, as minSdk 21 has no activeNetwork. */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    // False when there is no connectivity service, no active network, or a network that is not
    // connected.
    return manager?.activeNetworkInfo?.isConnected == true
}

@JvmName("contextIsNetworkAvailable")
fun Context.isNetworkAvailable() = isNetworkAvailable(this)

/** Replaces the container's content with a centred progress indicator. */
fun ViewGroup.addLoadingView() {
    // Whatever the container held, a shown banner included, is removed first.
    removeAllViews()
    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER
    )
    addView(ProgressBar(context), params)
}

@JvmName("addLoadingViewTo")
fun addLoadingView(viewGroup: ViewGroup) = viewGroup.addLoadingView()

/** Runs action at once while the activity is resumed, else once at its next resume. */
fun ComponentActivity.waitActivityResumed(action: () -> Unit) {
    // The return hands back action()'s Unit and skips adding an observer.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return action()
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Removed before the action runs, so it runs only once even if the activity resumes
            // again.
            owner.lifecycle.removeObserver(this)
            action()
        }
    })
}

/** Runs action once, the next time the activity stops. */
fun ComponentActivity.waitActivityStop(action: () -> Unit) {
    // An activity that is already stopped gets no replayed onStop, so the action waits for a later
    // stop.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            action()
        }
    })
}

/** Runs action on the main thread after timeMillis. */
fun delay(timeMillis: Long, action: () -> Unit) {
    // Makes a new main-thread Handler on each call and keeps no handle, so a queued action cannot
    // be cancelled.
    Handler(Looper.getMainLooper()).postDelayed(action, timeMillis)
}

/**
 * Resources.getSystem() gives the whole display's width in pixels, not the window's; BaseDialog
 * multiplies it by its width percent.
 */
fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels
