/*
 * Sealed base for the payment view states, so a `when` over its subclasses can be exhaustive.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

sealed class PaymentViewState {
    /**
     * Defaults to zero, but every subclass in these files overrides it through its constructor.
     */
    open val givenAmount: BigDecimal = BigDecimal.ZERO
    abstract val amount: BigDecimal
}
