/*
 * Callback for reporting a chosen quantity and content quantity for one transaction item.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity

import java.math.BigDecimal

interface TransactionItemQuantitySelectedListener {
    fun setBasketEntryQuantity(transactionItemId: String, quantity: BigDecimal, contentQuantity: BigDecimal)
}
