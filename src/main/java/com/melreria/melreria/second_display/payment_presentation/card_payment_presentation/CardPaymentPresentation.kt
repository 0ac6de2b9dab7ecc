/*
 * Shows card payment progress on a secondary display: the cart overview, the payment type name and
 * the amount due, switching to a confirmation line once the payment has finished. A
 * CardPaymentPresentationModel does the data work. The presentation binds views in onCreate, hands
 * the model its listener when attached to the window and destroys the model when detached. Every
 * update, the first and each later one, arrives through the listener's paymentUpdated, which
 * writes straight into the bound views.
 */
package com.melreria.melreria.second_display.payment_presentation.card_payment_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.second_display.SecondDisplayType

class CardPaymentPresentation(context: Context, display: Display,
                              private val paymentTypeName: String,
                              private val displayType: SecondDisplayType,
                              cardPaymentFinishedSuccessfully: Boolean) :
    Presentation(context, display) {

    /**
     * The logger is assigned through apply because the model declares it lateinit and reads it
     * only when an upstream error is logged.
     */
    private val model = CardPaymentPresentationModel(cardPaymentFinishedSuccessfully).apply { logglyLogger = LogglyLoggerContextFree(context.applicationContext as ApplicationState, LogglyLogger()) }

    private lateinit var cartOverview: CartOverview
    private lateinit var lineOneTitle: TextView
    private lateinit var lineTwoTitle: TextView
    private lateinit var lineTwoValue: TextView

    // Held as a field because the model only keeps a weak reference to it
    private val listener = object: CardPaymentPresentationModelListener {
        override fun paymentUpdated(paymentInformation: CardPaymentInformation) {
            cartOverview.displayCartInformation(paymentInformation.cartInformation)

            lineTwoValue.text = paymentInformation.amountDue
            lineOneTitle.text = paymentTypeName

            // When completed, the amount line is replaced by the confirmation text and the value
            // view is removed from the layout.
            if (paymentInformation.successfullyCompleted) {
                lineTwoTitle.setText(R.string.DisplayConfirmationSplitPayment)
                lineTwoValue.visibility = View.GONE
            }
        }
    }

    private fun bindViews() {
        cartOverview = findViewById(R.id.cartView)
        lineTwoTitle = findViewById(R.id.lineTwoTitle)
        lineTwoValue = findViewById(R.id.lineTwoValue)
        lineOneTitle = findViewById(R.id.lineOneTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when(displayType) {
            SecondDisplayType.DS3_MINI -> setContentView(R.layout.second_display_card_payment_presentation)
            else -> setContentView(R.layout.second_display_card_payment_presentation_large)
        }
        bindViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // initialize calls paymentUpdated at once, so the lateinit views bound in onCreate must
        // already exist.
        model.initialize(context, listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        model.destroy()
    }

}
