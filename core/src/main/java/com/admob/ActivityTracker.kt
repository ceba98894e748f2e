/*
 * Keeps activities in a list ordered by their latest create, start or resume, so the last one is
 * on top; destroy removes it. resumed follows resume and pause, and actions queued by
 * runWhenResumed run at the next resume. startedCount counts activities started but not stopped,
 * so onAppForeground fires only when it climbs back from zero after the first start. Each new
 * tracker becomes current, which onNextActionWhenResume and BaseAdsSDK's helpers read.
 */
package com.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the app's activities for AdsSDK, whose init makes one: the activity on top, whether one is
 * resumed, and the app coming back to the foreground (the started count rising from 0, after the first start).
 */
class ActivityTracker(app: Application, private val onAppForeground: () -> Unit = {}) :
    Application.ActivityLifecycleCallbacks {
    // Holds no duplicates, because moveToTop removes an activity before adding it again.
    private val activities = mutableListOf<Activity>()
    // Filled only while no activity is resumed; each action runs once and is then dropped.
    private val resumeActions = mutableListOf<() -> Unit>()
    private var resumed: Activity? = null
    private var startedCount = 0
    // Example: A starts (0 to 1, first start, no call), A stops (back to 0), A starts again (0 to
    // 1, and onAppForeground runs).
    private var firstStart = true

    val activityOnTop: Activity? get() = activities.lastOrNull()

    init {
        app.registerActivityLifecycleCallbacks(this)
        current = this
    }

    internal fun runWhenResumed(action: () -> Unit) {
        // Runs synchronously on the caller's thread when an activity is resumed.
        if (resumed != null) action() else resumeActions.add(action)
    }

    private fun moveToTop(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToTop(activity)

    override fun onActivityStarted(activity: Activity) {
        moveToTop(activity)
        // A post-increment, so the old count is tested. Moving from A to B starts B before A
        // stops, so the count goes from 1 to 2 and back, never reaching 0, and no foreground call
        // is made.
        if (startedCount++ == 0 && !firstStart) onAppForeground()
        firstStart = false
    }

    override fun onActivityResumed(activity: Activity) {
        moveToTop(activity)
        resumed = activity
        // Copied and cleared before running, so an action that adds to the list does not change it
        // while it is walked.
        val actions = resumeActions.toList()
        resumeActions.clear()
        actions.forEach { it() }
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is the one recorded as resumed.
        if (resumed === activity) resumed = null
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        /** The tracker of the last AdsSDK.init. */
        var current: ActivityTracker? = null
            private set
    }
}

/** Runs action at once while an activity is resumed, else at the next resume. */
fun onNextActionWhenResume(action: () -> Unit) {
    // Before any tracker exists, the action is dropped, not queued.
    ActivityTracker.current?.runWhenResumed(action)
}
