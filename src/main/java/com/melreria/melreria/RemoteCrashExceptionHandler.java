/*
 * Reports exceptions to remote logging. Every exception goes to Loggly, tagged as a connectivity
 * problem or as a bug. Only non-connectivity exceptions also go to Crashlytics. Before that they
 * are rebuilt with the tenant id and store name added to the message. Both the tenant data and the
 * logging targets come from the injected ApplicationState, FirebaseCrashlytics and LogglyLogger.
 */
package com.melreria.melreria;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melreria.melreria.extensions.ThrowableExtensionsKt;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RemoteCrashExceptionHandler {

    private ApplicationState application;
    private FirebaseCrashlytics crashlytics;
    private LogglyLogger loggly;

    @Inject
    public RemoteCrashExceptionHandler(ApplicationState application, FirebaseCrashlytics crashlytics, LogglyLogger loggly) {

        this.application = application;
        this.crashlytics = crashlytics;
        this.loggly = loggly;
    }

    /**
     * The Loggly write happens first and for every exception. The Crashlytics step is skipped when
     * isConnectivityError is true.
     */
    public void report(Exception exception) {
        boolean connectivityError = ThrowableExtensionsKt.isConnectivityError(exception);
        LogTag logTag = connectivityError ?
                LogTag.SyncConnectivity :
                LogTag.BugWatch;

        loggly.write(application, logTag, exception.getMessage(), exception);

        if (!connectivityError) {
            Exception exceptionToThrow = addTenantDataToException(exception);
            crashlytics.recordException(exceptionToThrow);
        }
    }

    // Recreates the exception with the same class, appending tenant data to its message
    private Exception addTenantDataToException(Exception exception) {
        // For a message "timeout", tenant 42 and store "Main", the result is "timeout
        // {tenantId=42, storeName=Main}". The HashMap gives no fixed key order, and a null message
        // becomes the text "null".
        String msg = exception.getMessage()
                + " " + buildCustomKeys().toString();

        try {
            // Rebuilding needs a public constructor that takes one String. If it is missing or
            // fails, the catch logs the error, records it in Crashlytics and falls through to
            // return the original.
            Class<?> exceptionClass = Class.forName(exception.getClass().getName());
            Exception recreated = (Exception) exceptionClass.cast(exceptionClass.getConstructor(String.class).newInstance(msg));
            // Copying the stack trace and cause keeps the rebuilt exception pointing at the
            // original throw site.
            recreated.setStackTrace(exception.getStackTrace());
            if (exception.getCause() != null) {
                recreated.initCause(exception.getCause());
            }
            return recreated;

        } catch (Exception e) {
            Log.e(RemoteCrashExceptionHandler.class.getName(), String.valueOf(e.getMessage()));
            crashlytics.recordException(e);
        }

        // the exception could not be recreated - use the original one
        return exception;
    }

    private Map<String, String> buildCustomKeys() {
        // Retailer, retailer id and store must all be non-null. This runs before the try in
        // addTenantDataToException, so a failure here escapes report.
        Long retailerId = application.getRetailer().getRetailerId();
        String storeName = application.getRetailer().getStore().getStoreName();

        Map<String, String> keys = new HashMap<>();
        keys.put("tenantId", retailerId.toString());
        keys.put("storeName", storeName);

        return keys;
    }

}
