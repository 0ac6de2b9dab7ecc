/*
 * Shows a cash payment on a secondary display: the cart, the cash given, and either the amount
 * still pending or the change due. The model is created with the presentation, and views are bound
 * in onCreate. Attaching to a window starts the model with the listener, and detaching stops it.
 * Each update from the model arrives through the listener, which rewrites the cart overview and
 * the money lines and decides which lines are visible.
 */
package com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.TextView

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.extensions.greaterThanZero
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.second_display.SecondDisplayType

class CashPaymentPresentation(context: Context, display: Display, private val displayType: SecondDisplayType) : Presentation(context, display)
{
	/**
	 * The model is built with a plain constructor call, so its injected logger field is set here.
	 * Without it, the model's error handler would throw on an uninitialized lateinit property.
	 */
	private val model = CashPaymentPresentationModel().apply { logglyLogger = LogglyLoggerContextFree(context.applicationContext as ApplicationState, LogglyLogger()) }
	/**
	 * These views are bound in onCreate. The listener only fires after onAttachedToWindow starts
	 * the model, by which time they are set.
	 */
	private lateinit var cartOverview: CartOverview
	private lateinit var lineTwoValue: TextView
	private lateinit var lineTwoTitle: TextView
	private lateinit var lineThreeValue: TextView
	private lateinit var lineThreeTitle: TextView
	private lateinit var separatorTwo: View

	private val listener = object : CashPaymentPresentationModelListener
	{
		override fun paymentUpdated(paymentInformation: CashPaymentInformation)
		{
			cartOverview.displayCartInformation(paymentInformation.cartInformation)
			lineTwoValue.text = LocaLocale.moneyAsString(paymentInformation.amountGiven)

			// For a split payment with no cash entered yet, the whole block is hidden first and
			// then only the pending line is shown again. For example, 20.00 outstanding shows just
			// the pending line with 20.00.
			if (shouldShowPendingAmountForSplitPayment(paymentInformation))
			{
				toggleChangeInfo(false)
				lineThreeTitle.visibility = View.VISIBLE
				lineThreeValue.visibility = View.VISIBLE

				lineThreeTitle.text = resources.getString(R.string.secondary_display_amount_pending)
				lineThreeValue.text = LocaLocale.moneyAsString(paymentInformation.outstandingAmount)
				return
			}

			// A positive outstanding amount means the cash given does not yet cover the payment.
			// Zero or less switches the line to the change due, taken from the payment rather than
			// derived here.
			if (paymentInformation.outstandingAmount.greaterThanZero())
			{
				lineThreeTitle.text = resources.getString(R.string.secondary_display_amount_pending)
				lineThreeValue.text = LocaLocale.moneyAsString(paymentInformation.outstandingAmount)
			}
			else
			{
				lineThreeTitle.text = resources.getString(R.string.secondary_display_change_due)
				lineThreeValue.text = LocaLocale.moneyAsString(paymentInformation.changeDue)
			}

			// The block stays hidden until some cash has been entered.
			toggleChangeInfo(!paymentInformation.amountGiven.equalToZero())
		}
	}

	/**
	 * True only when nothing is given, the cart is a split payment and something is still
	 * outstanding.
	 */
	private fun shouldShowPendingAmountForSplitPayment(paymentInformation: CashPaymentInformation): Boolean
	{
		return paymentInformation.amountGiven.equalToZero() &&
			paymentInformation.cartInformation.isSplitPayment &&
			paymentInformation.outstandingAmount.greaterThanZero()
	}

	/**
	 * Shows or hides the given line, the pending-or-change line and their separator together.
	 */
	private fun toggleChangeInfo(visible: Boolean)
	{
		val visibility = if (visible) View.VISIBLE else View.GONE

		lineTwoTitle.visibility = visibility
		lineTwoValue.visibility = visibility
		lineThreeTitle.visibility = visibility
		lineThreeValue.visibility = visibility
		separatorTwo.visibility = visibility
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		// DS3_MINI gets the compact layout, and every other display type gets the large one. Both
		// layouts must define the ids looked up below.
		if (displayType == SecondDisplayType.DS3_MINI)
		{
			setContentView(R.layout.second_display_cash_payment_presentation)
		}
		else
		{
			setContentView(R.layout.second_display_cash_payment_presentation_large)
		}

		cartOverview = findViewById(R.id.cartView)
		lineTwoValue = findViewById(R.id.lineTwoValue)
		lineTwoTitle = findViewById(R.id.lineTwoTitle)
		lineThreeValue = findViewById(R.id.lineThreeValue)
		lineThreeTitle = findViewById(R.id.lineThreeTitle)
		separatorTwo = findViewById(R.id.separator2)
	}

	override fun onAttachedToWindow()
	{
		super.onAttachedToWindow()
		// The subscription starts here, so updates only reach views that are on screen.
		model.initialize(context, listener)
	}

	override fun onDetachedFromWindow()
	{
		super.onDetachedFromWindow()
		// This clears the subscription so no update touches a detached view.
		model.destroy()
	}
}
