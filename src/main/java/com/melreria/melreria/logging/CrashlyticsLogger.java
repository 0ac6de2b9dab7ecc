/*
 * Adapts the Logger interface to Firebase Crashlytics by passing each reported throwable to the
 * injected client.
 */
package com.melreria.melreria.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLogger implements Logger {

    private FirebaseCrashlytics crashlytics;

    public CrashlyticsLogger(FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    @Override
    public void report(Throwable t) {
        // Crashlytics records this as a non-fatal exception.
        crashlytics.recordException(t);
    }
}
