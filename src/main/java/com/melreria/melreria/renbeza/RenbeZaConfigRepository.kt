/*
 * Keeps the RenbeZa username and the card payment type selection in ConfigRepository under string
 * keys.
 */
package com.melreria.melreria.renbeza

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.payment.card.data.CardPaymentType

import javax.inject.Inject

class RenbeZaConfigRepository @Inject constructor(private val config: ConfigRepository) {
    companion object {
        const val SETTINGS_RENBEZA_USERNAME = "Settings.RenbeZaUsername"
    }
    /**
     * A missing username reads as an empty string, so callers never get null.
     */
    fun getUsername(): String {
        return config.getString(SETTINGS_RENBEZA_USERNAME) ?: ""
    }

    fun setUsername(value: String) {
        config.setString(SETTINGS_RENBEZA_USERNAME, value)
    }
    /**
     * True only when Settings.PAYMENT_TYPE holds the RenbeZa value; an absent key compares unequal
     * and gives false.
     */
    val isRenbeZaConnected
        get() =   config.getString("Settings.PAYMENT_TYPE") == CardPaymentType.RenbeZa.value
    /**
     * Setting the payment type to Empty makes isRenbeZaConnected false.
     */
    fun removeSettings() {
        config.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.value)
        config.setString(SETTINGS_RENBEZA_USERNAME, "")
        config.saveConfig()
    }

}
