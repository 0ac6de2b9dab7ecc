/*
 * Holds the Flatpay terminal id in ConfigRepository, returning an empty string when none is
 * stored. Flatpay counts as connected only while the shared Settings.PAYMENT_TYPE key holds the
 * Flatpay type value.
 */
package com.melreria.melreria.config

import com.melreria.melreria.payment.card.data.CardPaymentType
import javax.inject.Inject

class FlatpayConfigRepository @Inject constructor(
        private val config: ConfigRepository
) {

    var terminalId
        get() = config.getString(SETTINGS_FLATPAY_TERMINAL_ID) ?: ""
        set(value) = config.setString(SETTINGS_FLATPAY_TERMINAL_ID, value)

    fun isFlatpayConnected() = config.getString("Settings.PAYMENT_TYPE") == CardPaymentType.Flatpay.value

    fun removeSettings() {
        // Settings.PAYMENT_TYPE is shared with the Mollie repository, so resetting it to Empty
        // disconnects whichever provider was selected.
        config.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.value)
        config.setString(SETTINGS_FLATPAY_TERMINAL_ID, "")
        config.saveConfig()
    }

    companion object {
        const val SETTINGS_FLATPAY_TERMINAL_ID = "Settings.FlatpayTerminalId"
    }
}
