/*
 * Reads and writes the card terminal's IP address, port and auto-print flag as ConfigRepository
 * entries, using built-in defaults when an entry is missing. Whether the terminal is in use is
 * judged from the shared "Settings.PAYMENT_TYPE" entry.
 */
package com.melreria.melreria.config

import com.melreria.melreria.payment.card.data.CardPaymentType
import javax.inject.Inject

class ZvtConfigRepository @Inject constructor(
    private val config: ConfigRepository
) {

    var ipAdress: String
        get() = config.getString(SETTINGS_ZVT_IP_ADDRESS) ?: "192.168.12.75"
        set(value) {
            config.setString(SETTINGS_ZVT_IP_ADDRESS, value)
        }

    var port: String
        get() = config.getString(SETTINGS_ZVT_PORT) ?: "5577"
        set(value) {
            config.setString(SETTINGS_ZVT_PORT, value)
        }

    val isZvtConnected: Boolean
        get() = config.getString("Settings.PAYMENT_TYPE") == CardPaymentType.ZVT.value

    /** Ob Bons mit Kartenzahlung automatisch gedruckt werden. */
    var autoPrint: Boolean
        get() = config.getBoolean(SETTINGS_ZVT_AUTOPRINT, true)
        set(value) {
            config.setBoolean(SETTINGS_ZVT_AUTOPRINT, value)
        }

    /**
     * Clears the payment type and both address entries, so the getters fall back to their
     * defaults. autoPrint is stored as false rather than removed, so it then reads false instead
     * of the default true. Only this method calls saveConfig here.
     */
    fun removeSettings() {
        config.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.value)
        config.setString(SETTINGS_ZVT_IP_ADDRESS, null)
        config.setString(SETTINGS_ZVT_PORT, null)
        config.setBoolean(SETTINGS_ZVT_AUTOPRINT, false)
        config.saveConfig()
    }

    companion object {
        const val SETTINGS_ZVT_IP_ADDRESS = "Settings.ZvtIpAddress"
        const val SETTINGS_ZVT_PORT = "Settings.ZvtPort"
        const val SETTINGS_ZVT_AUTOPRINT = "Settings.ZvtAutoPrint"
    }
}
