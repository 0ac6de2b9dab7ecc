/*
 * Builds the figures for the credit payment screen and hands them to a listener. The two balances
 * are fixed at construction. The charged amount is read from the current checkout state of the
 * CheckoutViewModel singleton and converted with toCreditValue. initialize must run with a context
 * before anything is delivered, and destroy releases the cart retriever and clears the disposables
 * afterwards.
 */
package com.melreria.melreria.second_display.payment_presentation.credit_payment_presentation

import android.content.Context

import com.melreria.melreria.second_display.CartInformationRetriever
import com.melreria.melreria.transaction.checkout.CheckoutViewModel
import com.melreria.melreria.transaction.checkout.model.CheckoutViewState
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.util.toCreditValue

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference
import java.math.BigDecimal

import javax.inject.Inject

class CreditPaymentPresentationModel @Inject constructor(
    private val creditBalance: BigDecimal,
    private val creditBalanceAfterTransaction: BigDecimal,
) {

    private val cartInformationRetriever = CartInformationRetriever()
    var listener: WeakReference<CreditPaymentPresentationModelListener>? = null
    private val disposables = CompositeDisposable()

    fun initialize(context: Context, listener: CreditPaymentPresentationModelListener) {
        this.listener = WeakReference(listener)
        cartInformationRetriever.initialize(context)
        // Pushes exactly one update, synchronously, built from the checkout state at this moment.
        paymentChanged(CheckoutViewModel.getInstance().currentCheckoutViewState)
    }

    fun destroy() {
        cartInformationRetriever.destroy()
        disposables.clear()
    }

    private fun paymentChanged(checkoutViewState: CheckoutViewState) {
        // If the listener has already been garbage collected, or initialize was never called, the
        // update is dropped without notice.
        listener?.get()
            ?.paymentUpdated(getPaymentInformation(checkoutViewState.transactionPayment))
    }

    private fun getPaymentInformation(transactionPayment: TransactionPayment): CreditPaymentInformation {
        cartInformationRetriever.getCartInformation()
        return CreditPaymentInformation(
            creditBalance,
            transactionPayment.amount.toCreditValue(),
            creditBalanceAfterTransaction,
            cartInformationRetriever.getCartInformation()
        )
    }

}
