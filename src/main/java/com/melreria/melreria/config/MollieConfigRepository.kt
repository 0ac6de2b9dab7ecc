/*
 * Holds the Mollie terminal id in ConfigRepository, returning an empty string when none is stored.
 * Mollie counts as connected only while the shared Settings.PAYMENT_TYPE key equals the Mollie
 * type value. removeSettings clears the terminal id and resets that shared key.
 */
package com.melreria.melreria.config

import com.melreria.melreria.payment.card.data.CardPaymentType
import javax.inject.Inject

class MollieConfigRepository @Inject constructor(
        private val config: ConfigRepository
) {

    var terminalId
        get() = config.getString(SETTINGS_MOLLIE_TERMINAL_ID) ?: ""
        set(value) = config.setString(SETTINGS_MOLLIE_TERMINAL_ID, value)

    fun isMollieConnected() = config.getString("Settings.PAYMENT_TYPE") == CardPaymentType.Mollie.value

    fun removeSettings() {
        config.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.value)
        config.setString(SETTINGS_MOLLIE_TERMINAL_ID, "")
        // Persists the changes; the setters above do not call saveConfig themselves.
        config.saveConfig()
    }

    companion object {
        const val SETTINGS_MOLLIE_TERMINAL_ID = "Settings.MollieTerminalId"
    }
}
