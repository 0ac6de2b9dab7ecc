/*
 * Card payment providers, each tied to a fixed string value, such as "GP tom" for GpTom.
 */
package com.melreria.melreria.payment.card.data

enum class CardPaymentType(val value: String) {
    SumUp("SumUp"), ZVT("ZVT"), Flatpay("Flatpay"),
    Mollie("Mollie"), RenbeZa("RenbeZa"), GpTom("GP tom"), Empty("")

}
