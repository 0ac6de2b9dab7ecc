/*
 * Small helpers for the HTTP login code: classify outage statuses, build realm names from tenant
 * ids, post work to the main thread and read config values as text.
 */
package com.melreria.melreria.login.api.http;

import android.os.Handler;
import android.os.Looper;

import com.melreria.melreria.config.ConfigRepository;

public class HttpUtil {
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    boolean isKeycloakDown(Integer status) {
        return status == 404 || status == 500 || status == 504;
    }

    String getRealmName(String tenantId) {
        // Example: " 7 " gives "tenant_7".
        return "tenant_" + tenantId.trim();
    }

    void runOnUiThread(Runnable runnable) {
        uiThreadHandler.post(runnable);
    }

    String getConfigValue(String KEY) {
        // A missing key yields the text "null", not a null reference.
        return String.valueOf(ConfigRepository.getInstance().getString(KEY));
    }
}
