/*
 * Loads cart information for the generic payment screen and passes it to the listener once per
 * initialize call. destroy releases the retriever, so it belongs after initialize.
 */
package com.melreria.melreria.second_display.payment_presentation.generic_payment_presentation

import android.content.Context

import com.melreria.melreria.second_display.CartInformationRetriever

import java.lang.ref.WeakReference

class GenericPaymentPresentationModel {
    private val cartInformationRetriever = CartInformationRetriever()
    var listener: WeakReference<GenericPaymentPresentationModelListener>? = null

    fun initialize(context: Context, listener: GenericPaymentPresentationModelListener) {
        this.listener = WeakReference(listener)
        cartInformationRetriever.initialize(context)
        listener.cartInformation(cartInformationRetriever.getCartInformation())
    }

    fun destroy() {
        cartInformationRetriever.destroy()
    }
}
