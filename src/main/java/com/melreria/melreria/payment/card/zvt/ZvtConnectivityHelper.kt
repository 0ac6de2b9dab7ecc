/*
 * Maps the library's ConnectivityState to the app's AppZvtState after two checks: the user must
 * hold ZVT rights, and the configured payment type must be ZVT. If either check fails, that result
 * is returned whatever the real connection state is.
 */
package com.melreria.melreria.payment.card.zvt

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.user.RightsRepository

import de.rennetro.zvtintegration.ConnectivityState

import javax.inject.Inject

class ZvtConnectivityHelper @Inject constructor(private val rightsRepository: RightsRepository,
                                                private val configRepository: ConfigRepository) {
    fun fromConnectivityState(state: ConnectivityState): AppZvtState {
        if (!rightsRepository.hasZvtRights()) {
            return AppZvtState.NO_PERMISSIONS
        }
            if(configRepository.getString("Settings.PAYMENT_TYPE")!= CardPaymentType.ZVT.toString()){
                return AppZvtState.NOT_CONFIGURED
            }
        return when (state) {
            ConnectivityState.CONNECTED -> AppZvtState.CONNECTED
            ConnectivityState.DISCONNECTED -> AppZvtState.DISCONNECTED
            // An unknown state, and any other state, is reported as not configured rather than
            // disconnected.
            ConnectivityState.UNKNOWN -> AppZvtState.NOT_CONFIGURED
            else -> AppZvtState.NOT_CONFIGURED
        }
    }
}
