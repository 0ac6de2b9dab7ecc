/*
 * Shows a voucher payment on a secondary display, picking a compact or large layout by display
 * type and showing the cart, the amount given, and either the pending amount or the remaining
 * balance. The presentation builds its own model, gives it a logger, and hands it an anonymous
 * listener. The model pushes VoucherPaymentInformation into that listener, which writes straight
 * into the bound views. Views are bound in onCreate. The model starts when the window attaches and
 * is torn down when it detaches, so the views are expected to exist before the first update
 * arrives.
 */
package com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.TextView

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.greaterThanZero
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.second_display.SecondDisplayType
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

/**
 * Defines a presentation suitable for second display.
 *
 *
 * Usage: instantiate the [Presentation] subclass and then call
 * [android.app.Presentation.show]. Then create views and do all
 * other initialization just as you would with an [android.app.Activity]. To dismiss, call
 * [android.app.Presentation.dismiss].
 */
class VoucherPaymentPresentation(context: Context, display: Display,
                                 private val displayType: SecondDisplayType,
                                 transactionPayment: TransactionPayment) : Presentation(context, display) {
    // Views. View definitions in two layouts == don't expose them to the model.
    private lateinit var cartOverview: CartOverview
    /**
     * Bound in onCreate from whichever layout was chosen; reading these before then throws because
     * they are lateinit.
     */
    private lateinit var lineTwoValue: TextView
    private lateinit var lineTwoTitle: TextView
    private lateinit var lineThreeValue: TextView
    private lateinit var lineThreeTitle: TextView
    private lateinit var separatorTwo: View


    // Logic.
    private val model = VoucherPaymentPresentationModel(transactionPayment).apply { logglyLogger = LogglyLoggerContextFree(context.applicationContext as ApplicationState, LogglyLogger()) }
    /**
     * Kept as a field so it stays reachable while the presentation lives; the model holds it only
     * through a WeakReference, so a local object could be collected and stream updates would then
     * be dropped silently.
     */
    private val listener: VoucherPaymentPresentationModelListener = object : VoucherPaymentPresentationModelListener {
        override fun paymentUpdated(paymentInformation: VoucherPaymentInformation) {
            cartOverview.displayCartInformation(paymentInformation.cartInformation)
            lineTwoValue.text = LocaLocale.moneyAsString(paymentInformation.amountGiven)
            // Example: amount 50.00 with 30.00 given leaves 20.00 pending, so line three shows the
            // pending amount; with 50.00 or more given, pending is zero or negative, so line three
            // shows the voucher's remaining balance instead.
            if(paymentInformation.pendingAmount.greaterThanZero()){
                lineThreeTitle.setText(R.string.secondary_display_amount_pending)
                lineThreeValue.text = LocaLocale.moneyAsString(paymentInformation.pendingAmount)
            }else{
                lineThreeTitle.setText(R.string.secondary_display_voucher_remaining_balance)
                lineThreeValue.text = LocaLocale.moneyAsString(paymentInformation.remainingBalance)
            }

        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only DS3_MINI gets the compact layout and every other type gets the large one, so both
        // layouts must provide the ids looked up below.
        if (displayType == SecondDisplayType.DS3_MINI) {
            setContentView(R.layout.second_display_voucher_payment_presentation)
        } else {
            setContentView(R.layout.second_display_voucher_payment_large_presentation)
        }
        cartOverview = findViewById(R.id.cartView)
        lineTwoValue = findViewById(R.id.lineTwoValue)
        lineTwoTitle = findViewById(R.id.lineTwoTitle)
        lineThreeValue = findViewById(R.id.lineThreeValue)
        lineThreeTitle = findViewById(R.id.lineThreeTitle)
        separatorTwo = findViewById(R.id.separator2)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starting the model here rather than in the constructor matters because initialize calls
        // the listener synchronously with the initial payment, which needs the views bound in
        // onCreate.
        model.initialize(getContext(), listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the stream subscription so checkout updates stop reaching views that are no longer
        // shown.
        model.destroy()
    }
}
