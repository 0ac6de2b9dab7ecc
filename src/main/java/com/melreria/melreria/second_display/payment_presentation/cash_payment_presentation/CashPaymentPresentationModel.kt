/*
 * Turns checkout updates into cash payment snapshots for the secondary display. initialize stores
 * the listener weakly, readies the cart retriever and subscribes to given-amount changes on the
 * shared checkout view model. Each emission is converted and pushed to the listener, and stream
 * errors are logged. destroy releases the retriever and clears the subscription, so calls pair as
 * initialize then destroy.
 */
package com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation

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

class CashPaymentPresentationModel @Inject constructor()
{
	@Inject
	lateinit var logglyLogger: LogglyLoggerContextFree

	/**
	 * Held weakly: once the listener has been garbage collected, updates are silently dropped.
	 */
	var listener: WeakReference<CashPaymentPresentationModelListener>? = null
	private val cartInformationRetriever = CartInformationRetriever()
	private val disposables: CompositeDisposable = CompositeDisposable()

	fun initialize(context: Context, listener: CashPaymentPresentationModelListener)
	{
		this.listener = WeakReference(listener)

		cartInformationRetriever.initialize(context)

		disposables.add(
			CheckoutViewModel
				.getInstance()
				.checkoutGivenAmountChanged
				.subscribe({ paymentChanged(it) }) { errorHandling("checkoutGivenAmountChanged", it) }
		)
	}

	private fun errorHandling(message: String, throwable: Throwable)
	{
		logglyLogger.write(LogTag.SecondaryDisplay, message, throwable)
	}

	internal fun paymentChanged(checkoutViewState: CheckoutViewState)
	{
		// Nothing happens if initialize was never called or the listener is gone.
		listener?.get()?.paymentUpdated(getPaymentInformation(checkoutViewState.transactionPayment))
	}

	private fun getPaymentInformation(transactionPayment: TransactionPayment): CashPaymentInformation
	{
		// Pending is the payment amount minus the cash given, so it turns negative on overpayment.
		// For example, an amount of 12.50 with 20.00 given gives -7.50.
		val outstandingAmount = transactionPayment.amount.subtract(transactionPayment.givenAmount)
		val amountGiven = transactionPayment.givenAmount
		val changeDue = transactionPayment.changeAmount
		val cartInformation = cartInformationRetriever.getCartInformation()

		return CashPaymentInformation(outstandingAmount, amountGiven, changeDue, cartInformation)
	}

	fun destroy()
	{
		cartInformationRetriever.destroy()
		// clear disposes the subscription but keeps the composite usable, so a later initialize
		// can subscribe again.
		disposables.clear()
	}
}
