/*
 * Turns payment state into VoucherPaymentInformation for the second display and delivers it to one
 * listener. initialize stores the listener weakly, starts the cart retriever, subscribes to the
 * shared checkout given-amount stream, and at once pushes figures built from the constructor's
 * payment. Each later stream event is converted the same way, with the cart read fresh from the
 * retriever each time. Stream errors are logged through logglyLogger, which has to be assigned
 * before an error arrives. destroy stops the retriever and the subscription.
 */
package com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation

import android.content.Context

import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.second_display.CartInformationRetriever
import com.melreria.melreria.transaction.checkout.CheckoutViewModel
import com.melreria.melreria.transaction.checkout.model.CheckoutViewState
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import javax.inject.Inject

class VoucherPaymentPresentationModel @Inject constructor(private val initialTransactionPayment: TransactionPayment) {

    private val cartInformationRetriever = CartInformationRetriever()
    /**
     * Held weakly so the model does not keep its listener alive; stream updates are skipped once
     * the listener is collected.
     */
    var listener: WeakReference<VoucherPaymentPresentationModelListener>? = null
    private val disposables = CompositeDisposable()
    @Inject
    lateinit var logglyLogger: LogglyLoggerContextFree

    fun initialize(context: Context, listener: VoucherPaymentPresentationModelListener) {
        this.listener = WeakReference(listener)

        // Get cart initialization information.
        cartInformationRetriever.initialize(context)

        // Set up observing the checkout shared stream.
        disposables.add(CheckoutViewModel.getInstance().checkoutGivenAmountChanged.subscribe({ viewState -> this.paymentChanged(viewState) }, { t -> errorHandling("checkoutGivenAmountChanged", t) }))

        // Show the initial payment information.
        listener.paymentUpdated(getPaymentInformation(initialTransactionPayment))
    }

    private fun errorHandling(message: String, throwable: Throwable) {
        logglyLogger.write(LogTag.SecondaryDisplay, message, throwable)
    }

    fun destroy() {
        // Clean up.
        cartInformationRetriever.destroy()
        // clear disposes the subscription but leaves the container usable, so a later initialize
        // can subscribe again.
        disposables.clear()
    }

    /**
     *
     * @param viewState The new payment received from the checkout pipeline
     */
    private fun paymentChanged(viewState: CheckoutViewState) {
        // The reference is null before initialize, and the weak reference may be empty; in either
        // case the update is dropped without error.
        if (listener != null) {
            listener!!.get()?.paymentUpdated(getPaymentInformation(viewState.transactionPayment))
        }
    }

    private fun getPaymentInformation(transactionPayment: TransactionPayment): VoucherPaymentInformation {
        val amountGiven = transactionPayment.givenAmount
        // The payment's change amount is what the display labels as the voucher's remaining
        // balance.
        val remainingBalance = transactionPayment.changeAmount
        val cartInformation = cartInformationRetriever.getCartInformation()
        // Pending is the payment amount minus the amount given: 40.00 minus 25.00 leaves 15.00,
        // and overpaying gives a negative value, which the presentation treats as nothing pending.
        val pendingAmount = transactionPayment.amount.subtract(transactionPayment.givenAmount)
        return VoucherPaymentInformation(amountGiven, remainingBalance, cartInformation, pendingAmount)
    }
}
