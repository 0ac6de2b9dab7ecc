/*
 * Shows a non-credit payment on a secondary display: a cart overview under a title set to the
 * payment name. The layout is chosen by display type in onCreate. Attaching the window starts the
 * model, which immediately sends the cart information to the listener, and detaching destroys the
 * model.
 */
package com.melreria.melreria.second_display.payment_presentation.generic_payment_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.second_display.CartInformation
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.second_display.SecondDisplayType

class GenericPaymentPresentation(
    context: Context,
    display: Display,
    private val paymentName: String,
    private val displayType: SecondDisplayType
) : Presentation(context, display) {

    private val model = GenericPaymentPresentationModel()

    /**
     * Held in a field because the model keeps only a weak reference to it, and it writes into the
     * lateinit cartOverview bound in onCreate.
     */
    private val listener = object : GenericPaymentPresentationModelListener {
        override fun cartInformation(cartInformation: CartInformation) {
            cartOverview.displayCartInformation(cartInformation)
        }
    }

    private lateinit var cartOverview: CartOverview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DS3_MINI uses the compact layout and all other types use the large one, so both layouts
        // need cartView and lineOneTitle.
        if (displayType == SecondDisplayType.DS3_MINI) {
            setContentView(R.layout.second_display_generic_payment_presentation)
        } else {
            setContentView(R.layout.second_display_generic_payment_presentation_large)
        }

        cartOverview = findViewById(R.id.cartView)
        val paymentTitle = findViewById<TextView>(R.id.lineOneTitle)
        paymentTitle.text = paymentName
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        model.initialize(context, listener)
    }

    override fun onDetachedFromWindow() {
        model.destroy()
        super.onDetachedFromWindow()
    }
}
