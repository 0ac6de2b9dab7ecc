/*
 * Builds CardPaymentInformation from the shared checkout view model and pushes it to one listener.
 * initialize records the listener weakly, starts the cart retriever, subscribes to given-amount
 * changes and immediately pushes the current state. destroy stops the retriever and drops the
 * subscription. initialize must run before any update arrives, and destroy undoes it.
 */
package com.melreria.melreria.second_display.payment_presentation.card_payment_presentation

import android.content.Context
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.second_display.CartInformationRetriever
import com.melreria.melreria.transaction.checkout.CheckoutViewModel
import com.melreria.melreria.transaction.checkout.model.CheckoutViewState
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import javax.inject.Inject

class CardPaymentPresentationModel @Inject constructor(private val cardPaymentFinishedSuccessfully: Boolean) {

    var listener: WeakReference<CardPaymentPresentationModelListener>? = null

    private val cartInformationRetriever = CartInformationRetriever()

    private val disposables = CompositeDisposable()

    @Inject
    lateinit var logglyLogger: LogglyLoggerContextFree

    fun initialize(context: Context, listener: CardPaymentPresentationModelListener) {
        this.listener = WeakReference(listener)

        cartInformationRetriever.initialize(context)

        disposables.add(
            CheckoutViewModel.getInstance().getCheckoutGivenAmountChanged().subscribe({
                paymentChanged(it)
            }, { errorHandling("checkoutGivenAmountChanged", it) }))

        listener.paymentUpdated(
            getPaymentInformation(
                CheckoutViewModel.getInstance().getCurrentCheckoutViewState().transactionPayment
            )
        )
    }

    fun destroy() {
        cartInformationRetriever.destroy()

        disposables.clear()
    }

    private fun paymentChanged(checkoutViewState: CheckoutViewState) {
        // If the listener has been garbage collected, the update is dropped silently.
        listener?.get()?.paymentUpdated(
            getPaymentInformation(checkoutViewState.transactionPayment)
        )
    }

    private fun errorHandling(message: String, throwable: Throwable) {
        logglyLogger.write(LogTag.SecondaryDisplay, message, throwable)
    }

    private fun getPaymentInformation(transactionPayment: TransactionPayment) : CardPaymentInformation {
        val cartInformation = cartInformationRetriever.getCartInformation()

        // A non-null, non-zero amount shows the formatted given amount. A null or zero amount
        // falls back to the cart total text, so an amount of 0 displays cartValueText.
        val amountString =  if (transactionPayment.getAmount() != null && !transactionPayment.getAmount().equalToZero()) {
            LocaLocale.moneyAsString(transactionPayment.getGivenAmount())
        } else {
            cartInformation.cartValueText
        }

        // The completion flag comes from the constructor, so it is the same for every update.
        return CardPaymentInformation(amountString,
                cartInformation,
                cardPaymentFinishedSuccessfully)
    }
}
