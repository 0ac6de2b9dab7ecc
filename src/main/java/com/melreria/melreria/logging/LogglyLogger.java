/*
 * Sends log entries to Loggly at info level, tagged with the LogTag's string form, as one text
 * line. The line holds the tenant, the cash register id, a title, an optional bracketed payload
 * type name, and then the payload as pretty-printed JSON or, for a Throwable, its stack trace. The
 * register id is read from the application object and the tenant from ConfigRepository on every
 * call, so both reflect their current values. Errors while building or sending an entry are caught
 * and printed, so write never throws to its caller.
 */
package com.melreria.melreria.logging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.inrista.loggliest.Loggly;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;

public class LogglyLogger {

    /**
     * Shared by every call. HTML escaping is off, so characters such as < and & appear literally
     * in the JSON instead of as unicode escapes.
     */
    static Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public <T> void write(@NonNull Context context, @NonNull LogTag category, String title, T payload) {
        try {
            Loggly.i(category.toString(), getPayloadMessage(getCashRegisterId(context), title, payload, null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public <T> void write(@NonNull Context context, @NonNull LogTag category, @NonNull String title, T payload, Class<T> clazz) {
        try {
            Loggly.i(category.toString(), getPayloadMessage(getCashRegisterId(context), title, payload, clazz));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs only when DebugLogging reports enabled at the moment of the call. It goes through the
     * untyped write, so no type name appears in the message.
     */
    public <T> void writeDebug(@NonNull Context context, @NonNull LogTag category, @NonNull String title, T payload) {
        final DebugLogging debugLogging = DebugLogging.getInstance();

        if (debugLogging.enabled()) {
            write(context, category, title, payload);
        }
    }

    @NonNull
    static String getCashRegisterId(@NonNull Context context) {
        // Throws ClassCastException if the application object is not an ApplicationState. Both
        // write methods catch this, so the entry is simply dropped.
        return ((ApplicationState) context.getApplicationContext()).getCashRegisterId();
    }

    static <T> String getPayloadMessage(@NonNull String cashRegisterId, @NonNull String title, T payload, Class<T> clazz) {
        final String tenant = ConfigRepository.getInstance().getString("tenant");

        // A null tenant becomes an empty field. Example: tenant t1, register 42, title Sale and
        // clazz Order give "Tenant id: t1 - Cash register id 42 - Sale - [Order] " followed by the
        // JSON.
        return String.format("Tenant id: %s - Cash register id %s - %s - %s%s",
                                tenant == null ? "" : tenant,
                                cashRegisterId,
                                title,
                                clazz != null ? "[" + clazz.getSimpleName() + "]" + " " : "",
                                getPayloadJson(payload, clazz));
    }

    static <T> String getPayloadJson(T payload, Class<T> clazz) {
        try {
            if (payload instanceof Throwable) {
                return Log.getStackTraceString((Throwable) payload);
            }

            if (clazz == null) {
                // The regex matches a single backslash and removes every one from the JSON, so an
                // escaped quote such as \" becomes a bare quote.
                return gson.toJson(payload).replaceAll("\\\\", "");
            } else {
                // Passing the class makes Gson serialize by that declared type rather than by the
                // payload's runtime class.
                return gson.toJson(payload, clazz).replaceAll("\\\\", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // A serialization error yields an empty payload, so the rest of the entry is still
            // logged.
            return "";
        }
    }
}
