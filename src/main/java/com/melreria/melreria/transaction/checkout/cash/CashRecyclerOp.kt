/*
 * Tags which cash recycler operation a CashRecyclerOperationFailedException came from.
 */
package com.melreria.melreria.transaction.checkout.cash

enum class CashRecyclerOp {
    PAYMENT,
    REFUND
}
