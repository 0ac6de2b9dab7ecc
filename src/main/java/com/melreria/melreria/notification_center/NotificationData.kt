/*
 * Wraps a map of string keys to string values and reads typed values from it. Each typed getter
 * returns null when the key is absent or its text cannot be parsed, so callers never get an
 * exception. Localized title, description and action title read a key suffixed with the Spanish or
 * German marker, chosen by the device locale. The companion builds the same suffixed key names for
 * code that fills or inspects such a map.
 */
package com.melreria.melreria.notification_center

import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.db.entity.Currency
import java.math.BigDecimal
import org.threeten.bp.Instant

class NotificationData(
    private val data: Map<String, String>,
) {

    /**
     * On a Spanish device TITLE becomes "TITLE_ES". Every other locale reads the "_DE" key, so
     * German is the fallback for all non-Spanish devices.
     */
    private fun getLocaleText(key: String): String {
        val localeKey = if (LocaLocale.isDeviceOnSpanishLocale()) {
            "${key}${SPANISH}"
        } else {
            "${key}${GERMAN}"
        }

        // A missing localized entry gives an empty string, not null.
        return getString(localeKey) ?: ""
    }

    val localeTitle: String get() = getLocaleText(TITLE)

    val localeDescription: String get() = getLocaleText(DESCRIPTION)

    val localeActionTitle: String get() = getLocaleText(ACTION_TITLE)

    fun getActionUrl() = getString(ACTION_URL)

    /**
     * The stored value is epoch milliseconds. A non-numeric value gives null.
     */
    fun getDateFrom() = getLong(DATE_FROM)?.let { Instant.ofEpochMilli(it) }

    fun getDateTo() = getLong(DATE_TO)?.let { Instant.ofEpochMilli(it) }

    fun getString(key: String) = data[key]

    fun getInteger(key: String) = getString(key)?.toIntOrNull()

    /**
     * Any parse failure, such as "12,5" with a comma, gives null instead of propagating.
     */
    fun getDecimal(key: String) = getString(key)?.let {
        try {
            BigDecimal(it)
        } catch (ex: Exception) {
            null
        }
    }

    fun getLong(key: String) = getString(key)?.toLongOrNull()

    /**
     * valueOf needs the exact, case-sensitive constant name. An unknown name gives null.
     */
    fun getCurrency(key: String) = getString(key)?.let {
        try {
            Currency.valueOf(it)
        } catch (ex: Exception) {
            null
        }
    }

    companion object {
        private const val ACTION_TITLE = "ACTION_TITLE"
        private const val ACTION_URL = "ACTION_URL"
        private const val DATE_FROM = "DATE_FROM_UTC"
        private const val DATE_TO = "DATE_TO_UTC"
        private const val DESCRIPTION = "DESCRIPTION"
        private const val TITLE = "TITLE"
        private const val SPANISH = "_ES"
        private const val GERMAN = "_DE"

        /**
         * For example, getTitleKey(true) returns "TITLE_ES" and getTitleKey(false) returns
         * "TITLE_DE".
         */
        fun getTitleKey(isSpanish: Boolean) = TITLE + (if (isSpanish) SPANISH else GERMAN)

        fun getDescriptionKey(isSpanish: Boolean) =
            DESCRIPTION + (if (isSpanish) SPANISH else GERMAN)

        fun getDateFromKey(isSpanish: Boolean) = DATE_FROM + (if (isSpanish) SPANISH else GERMAN)

        fun getDateToKey(isSpanish: Boolean) = DATE_TO + (if (isSpanish) SPANISH else GERMAN)

        fun getActionTitleKey(isSpanish: Boolean) =
            ACTION_TITLE + (if (isSpanish) SPANISH else GERMAN)
    }
}
