// Stand-in for Firebase Crashlytics, whose served builds don't resolve here: recorded exceptions go to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "recorded exception", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        /**
         * Unlike Firebase, no initialized FirebaseApp is needed here.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}
