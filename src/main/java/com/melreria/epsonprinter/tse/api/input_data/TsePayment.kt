package com.melreria.epsonprinter.tse.api.input_data

import java.math.BigDecimal
import java.util.Currency

/**
 * Value with an attached payment type.
 * The payment type is used to describe how the value was paid.
 *
 * @param currency currency of the underlying value
 * @param price price of the underlying value
 * @param paymentType payment type
 */
class TsePayment(currency: Currency, price: BigDecimal, val paymentType: TsePaymentType) :
    TseValue(currency, price)
