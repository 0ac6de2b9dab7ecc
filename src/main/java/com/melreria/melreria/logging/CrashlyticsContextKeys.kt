/*
 * Copies the tenant and store ids from ConfigRepository and the cash register id from
 * ApplicationState into Crashlytics custom keys, using an empty string for any missing value; the
 * keys only change when refresh runs.
 */
package com.melreria.melreria.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository

object CrashlyticsContextKeys {
    fun refresh() {
        val configRepo = ConfigRepository.getInstance()
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("tenantId", configRepo.getString("tenant") ?: "")
        crashlytics.setCustomKey("storeId", configRepo.getString("store_id") ?: "")
        crashlytics.setCustomKey("cashRegisterId", ApplicationState.getStaticApplicationState().cashRegisterId ?: "")
    }
}
