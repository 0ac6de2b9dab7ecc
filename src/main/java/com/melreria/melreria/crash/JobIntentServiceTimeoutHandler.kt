/*
 * Installs a process-wide uncaught-exception handler that absorbs one kind of crash: a
 * RuntimeException from a failed background task whose cause is a SecurityException thrown inside
 * androidx JobIntentService code. Those crashes are recorded to Crashlytics as non-fatal and
 * handed to the onSuppressed callback. Every other throwable is forwarded to the handler that was
 * installed before.
 */
package com.melreria.melreria.crash

import com.google.firebase.crashlytics.FirebaseCrashlytics

object JobIntentServiceTimeoutHandler {
    private const val JOB_INTENT_SERVICE_CLASS = "androidx.core.app.JobIntentService"
    /**
     * Nested class names carry a dollar separator, so this prefix matches inner classes of
     * JobIntentService.
     */
    private const val JOB_INTENT_SERVICE_NESTED_PREFIX = "$JOB_INTENT_SERVICE_CLASS$"
    private const val ASYNC_TASK_MESSAGE = "An error occurred while executing doInBackground()"
    private const val SECURITY_MESSAGE_PREFIX = "Caller no longer running"

    fun install(
        crashlytics: FirebaseCrashlytics,
        onSuppressed: (Throwable) -> Unit,
    ) {
        // Captured before replacement so that throwables that do not match still reach the earlier
        // handler.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (isJobIntentServiceCallerStopped(throwable)) {
                crashlytics.recordException(throwable)
                onSuppressed(throwable)
                return@setDefaultUncaughtExceptionHandler
            }

            previousHandler?.uncaughtException(thread, throwable)
        }
    }

    internal fun isJobIntentServiceCallerStopped(throwable: Throwable): Boolean {
        if (throwable !is RuntimeException) return false
        if (throwable.message != ASYNC_TASK_MESSAGE) return false

        val cause = throwable.cause as? SecurityException ?: return false
        if (cause.message?.startsWith(SECURITY_MESSAGE_PREFIX) != true) return false

        // Only frames in the SecurityException itself are checked, so the same message raised
        // outside JobIntentService still falls through.
        return cause.stackTrace.any { it.isJobIntentServiceFrame() }
    }

    private fun StackTraceElement.isJobIntentServiceFrame(): Boolean {
        return className == JOB_INTENT_SERVICE_CLASS ||
            className.startsWith(JOB_INTENT_SERVICE_NESTED_PREFIX)
    }
}
