/*
 * Stores SumUp state as strings in ConfigRepository: enabled and user flags, authorization code,
 * access and refresh tokens, and expiry times in epoch milliseconds. Flags are parsed with
 * parseBoolean and expiry checks treat a missing or unparseable timestamp as expired, so absent
 * data reads as off or expired. Within this class saveToken writes the tokens and expiries, the
 * clean-up methods null them again, and every writer ends with saveConfig.
 */
package com.melreria.melreria.sumup

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.sumup.authorization.AccessToken

import javax.inject.Inject

class SumUpConfigRepository @Inject constructor(private val configRepository: ConfigRepository) {

    /**
     * Each getter may return null; removeAuthToken writes null to all three keys.
     */
    fun authorizationCode(): String? =
        configRepository.getString(SETTINGS_SUM_UP_AUTHORIZATION_CODE)

    fun token(): String? =
        configRepository.getString(SETTINGS_SUM_UP_TOKEN)

    fun refreshToken(): String? =
        configRepository.getString(SETTINGS_SUM_UP_REFRESH_TOKEN)

    val isSumUpEnabled: Boolean
        get() {
            val enabled = configRepository.getString(SETTINGS_SUM_UP_ENABLED)

            // parseBoolean gives true only for the text true in any letter case, so null or any
            // other text reads as false.
            return java.lang.Boolean.parseBoolean(enabled)
        }

    /**
     * True for anyone not flagged as a SumUp user; a SumUp user also needs a stored token, even an
     * expired one.
     */
    val isSumUpValid: Boolean
        get() = !isSumUpUser || token() != null


    val isSumUpUser: Boolean
        get() {
            val isSumUpUser = configRepository.getString(SETTINGS_SUM_UP_USER)

            return java.lang.Boolean.parseBoolean(isSumUpUser)
        }

    val isTokenExpired: Boolean
        get() = isTimestampExpired(SETTINGS_SUM_UP_TOKEN_EXPIRATION_TIMESTAMP)

    val isRefreshTokenExpired: Boolean
        get() = isTimestampExpired(SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP)

    val isSumUpCurrentPaymentType: Boolean
        get() {
            val paymentType = configRepository.getString("Settings.PAYMENT_TYPE")
            return if (paymentType != null) {
                paymentType == CardPaymentType.SumUp.value
            } else {
                false
            }
        }

    private fun isTimestampExpired(configKey: String): Boolean {
        val expirationTimestamp = configRepository.getString(configKey)
        if (expirationTimestamp != null && expirationTimestamp.isNotEmpty()) {
            val expirationTime = expirationTimestamp.toLongOrNull()
            if (expirationTime != null) {
                val currentTime = System.currentTimeMillis()
                // Strictly greater, so a timestamp equal to the current time still counts as
                // unexpired.
                return currentTime > expirationTime
            }
        }
        return true
    }

    /**
     * Unlike cleanAuthenticationSettings, this also sets the payment type to Empty, so
     * isSumUpCurrentPaymentType turns false.
     */
    fun cleanUpSumUpSettings() {
        configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.value)
        // Enabled is written as null, which isSumUpEnabled reads as false, while the user flag is
        // written as the text false.
        configRepository.setString(SETTINGS_SUM_UP_ENABLED, null)
        configRepository.setString(SETTINGS_SUM_UP_USER, "false")
        configRepository.saveConfig()

        removeAuthToken()
    }

    fun cleanAuthenticationSettings() {
        configRepository.setString(SETTINGS_SUM_UP_USER, "false")
        configRepository.setString(SETTINGS_SUM_UP_ENABLED, null)
        configRepository.saveConfig()

        removeAuthToken()

    }

    fun removeAuthToken() {
        configRepository.setString(SETTINGS_SUM_UP_AUTHORIZATION_CODE, null)
        configRepository.setString(SETTINGS_SUM_UP_TOKEN, null)
        configRepository.setString(SETTINGS_SUM_UP_REFRESH_TOKEN, null)
        configRepository.setString(SETTINGS_SUM_UP_TOKEN_EXPIRATION_TIMESTAMP, null)
        configRepository.setString(SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP, null)
        configRepository.saveConfig()
    }

    /**
     * Example: expiresIn 3600 stores now plus 3,600,000 minus 1,200,000 ms, which is 40 minutes
     * ahead.
     */
    fun saveToken(accessToken: AccessToken) {
        configRepository.setString(SETTINGS_SUM_UP_TOKEN, accessToken.accessToken)
        configRepository.setString(
            SETTINGS_SUM_UP_TOKEN_EXPIRATION_TIMESTAMP,
            getTokenExpirationTimestamp(accessToken.expiresIn).toString()
        )

        val refreshToken = accessToken.refreshToken

        // A new refresh token, or one with no stored expiry, starts a fresh 170-day window; saving
        // the same token again keeps its first window.
        if (!hasRefreshTokenExpirationSet(refreshToken)) {
            configRepository.setString(
                SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP,
                getRefreshTokenExpirationTimestamp().toString()
            )
        }
        // Written after the check, which compares against the previously stored token; writing it
        // first would make every token match.
        configRepository.setString(SETTINGS_SUM_UP_REFRESH_TOKEN, refreshToken)

        configRepository.saveConfig()
    }

    private fun hasRefreshTokenExpirationSet(refreshToken: String): Boolean {
        val existingRefreshToken = configRepository.getString(SETTINGS_SUM_UP_REFRESH_TOKEN)
        // Trims control characters and spaces the way java.lang.String.trim does
        return existingRefreshToken != null && existingRefreshToken == refreshToken
                && configRepository.getString(SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP)?.trim { it <= ' ' }?.isNotEmpty() ?: false
    }

    // Expires 20 minutes before the server-side expiry
    private fun getTokenExpirationTimestamp(expiresIn: Int): Long =
        System.currentTimeMillis() + (expiresIn * 1000) - (20 * 60 * 1000)

    /**
     * The 170L literal keeps the math in Long: 170 days is 14,688,000,000 ms, beyond Int range.
     */
    private fun getRefreshTokenExpirationTimestamp(): Long =
        System.currentTimeMillis() + (170L * 24 * 60 * 60 * 1000)

    companion object {
        const val SETTINGS_SUM_UP_ENABLED: String = "Settings.SumUpEnabled"
        const val SETTINGS_SUM_UP_USER: String = "Settings.SumUpUser"
        const val SETTINGS_SUM_UP_AUTHORIZATION_CODE: String = "Settings.SumUpAuthorizationCode"
        const val SETTINGS_SUM_UP_TOKEN: String = "Settings.SumUpToken"
        const val SETTINGS_SUM_UP_REFRESH_TOKEN: String = "Settings.SumUpRefreshToken"
        // Expiry keys hold epoch milliseconds as decimal text, read back with toLongOrNull.
        const val SETTINGS_SUM_UP_TOKEN_EXPIRATION_TIMESTAMP: String = "Settings.SumUpTokenExpiration"
        const val SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP: String =
            "Settings.SumUpRefreshTokenExpiration"
    }
}
