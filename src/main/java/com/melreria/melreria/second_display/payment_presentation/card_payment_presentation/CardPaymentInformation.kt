package com.melreria.melreria.second_display.payment_presentation.card_payment_presentation

import com.melreria.melreria.second_display.CartInformation

/**
 * Immutable snapshot handed to the listener: amount text, cart details and the card payment
 * completion flag.
 */
class CardPaymentInformation(val amountDue: String,
                             val cartInformation: CartInformation,
                             val successfullyCompleted: Boolean)
