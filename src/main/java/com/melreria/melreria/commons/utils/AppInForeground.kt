/*
 * Answers, as an RxJava Single, whether the app's process is in the foreground.
 */
package com.melreria.melreria.commons.utils

import android.app.ActivityManager
import android.content.Context
import io.reactivex.Single

/**
 * Tells whether one of the app's screens is in the foreground.
 */
class AppInForeground {

    /**
     * Checked anew on each subscription; a null process list gives false, and only a process named
     * exactly like the package counts.
     */
    fun isAppInForeGround(context: Context): Single<Boolean> = Single.fromCallable {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName
        activityManager.runningAppProcesses?.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.processName == packageName
        } ?: false
    }
}
