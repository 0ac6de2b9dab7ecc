/*
 * Immutable value describing one quantity edit: the product label, the chosen quantity, the item
 * and transaction it belongs to, and the upper limit used when no return history exists.
 */
package com.melreria.melreria.transaction.detail.stock

import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import java.math.BigDecimal

data class Stock(val productName: String = "",
                 val productQuantity: BigDecimal = BigDecimal.ZERO,
                 val transactionItemId: String = "",
                 val transactionItem: TransactionItem? = null,
                 val transaction: Transaction? = null,
                 val productReturnQuantity: BigDecimal = BigDecimal.ZERO)
