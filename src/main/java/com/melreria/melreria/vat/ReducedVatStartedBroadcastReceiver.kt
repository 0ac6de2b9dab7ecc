/*
 * Handles a broadcast by having the basket repository set an empty transaction on all baskets,
 * then logging the user out.
 */
package com.melreria.melreria.vat

import android.content.Context
import android.content.Intent

import com.melreria.melreria.commons.LogOutInteractor
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository

import dagger.android.DaggerBroadcastReceiver

import javax.inject.Inject

class ReducedVatStartedBroadcastReceiver: DaggerBroadcastReceiver() {

    @Inject
    lateinit var basketRepository: BasketRepository

    @Inject
    lateinit var logOutInteractor: LogOutInteractor

    override fun onReceive(context: Context?, intent: Intent?) {
        // Injection happens inside the superclass onReceive, so this call must precede any access
        // to the lateinit fields, which would throw before then.
        super.onReceive(context, intent)
        basketRepository.setEmptyTransactionToAllBaskets()
        logOutInteractor.logOut()
    }

}
