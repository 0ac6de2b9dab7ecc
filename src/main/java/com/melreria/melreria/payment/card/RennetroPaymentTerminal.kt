/*
 * Logs in to the ZVT payment terminal by registering for payment, but only when the config
 * repository reports a connection.
 */
package com.melreria.melreria.payment.card

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ZvtConfigRepository

import de.rennetro.zvtintegration.Zvt

import io.reactivex.Completable

import javax.inject.Inject

class RennetroPaymentTerminal @Inject constructor(val appState: ApplicationState,
                                                 private val zvtConfigRepository: ZvtConfigRepository,
                                                 val zvt: Zvt) {

    /**
     * When not connected, an already completed Completable is returned, so login never waits or
     * fails in that case.
     */
    fun login() =
        if (zvtConfigRepository.isZvtConnected) {
            zvt.registerForPayment()
        } else {
            Completable.complete()
        }
}
