/*
 * Shows a credit payment on a secondary display: a cart overview plus the balance before, the
 * amount charged and the balance after. It builds a CreditPaymentPresentationModel from the two
 * balances it is given and picks a layout by display type in onCreate. When the window is
 * attached, it asks the model to push one CreditPaymentInformation through the listener, which
 * fills the views. Detaching tears the model down.
 */
package com.melreria.melreria.second_display.payment_presentation.credit_payment_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.second_display.SecondDisplayType
import com.melreria.melreria.util.creditToString

import java.math.BigDecimal

class CreditPaymentPresentation(
    context: Context,
    display: Display,
    private val displayType: SecondDisplayType,
    creditBalance: BigDecimal,
    creditBalanceAfterTransaction: BigDecimal
) : Presentation(context, display) {

    private val model = CreditPaymentPresentationModel(
        creditBalance,
        creditBalanceAfterTransaction
    )

    /**
     * Kept in a field because the model holds it only through a WeakReference, so this reference
     * keeps it alive for as long as the presentation exists.
     */
    private val listener = object : CreditPaymentPresentationModelListener {
        override fun paymentUpdated(paymentInformation: CreditPaymentInformation) {
            // Writes into lateinit views, so it must not run before onCreate has bound them.
            cartOverview.displayCartInformation(paymentInformation.cartInformation)
            lineTwoValue.text = paymentInformation.cartCreditValue.creditToString()
            lineOneValue.text = paymentInformation.balanceBeforeTransaction.creditToString()
            lineThreeValue.text = paymentInformation.remainingBalance.creditToString()
        }
    }

    private lateinit var cartOverview: CartOverview
    private lateinit var lineOneValue: TextView
    private lateinit var lineTwoValue: TextView
    private lateinit var lineThreeValue: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DS3_MINI gets the compact layout and every other type gets the large one, so both
        // layouts must define the four ids looked up below.
        if (displayType == SecondDisplayType.DS3_MINI) {
            setContentView(R.layout.second_display_credit_payment_presentation)
        } else {
            setContentView(R.layout.second_display_credit_payment_large_presentation)
        }

        cartOverview = findViewById(R.id.cartView)
        lineOneValue = findViewById(R.id.lineOneValue)
        lineTwoValue = findViewById(R.id.lineTwoValue)
        lineThreeValue = findViewById(R.id.lineThreeValue)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        model.initialize(context, listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        model.destroy()
    }


}
