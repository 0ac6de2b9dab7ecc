/*
 * Receives the cart information that the generic payment model loads when it is initialized.
 */
package com.melreria.melreria.second_display.payment_presentation.generic_payment_presentation

import com.melreria.melreria.second_display.CartInformation

interface GenericPaymentPresentationModelListener {
    fun cartInformation(cartInformation: CartInformation)
}
