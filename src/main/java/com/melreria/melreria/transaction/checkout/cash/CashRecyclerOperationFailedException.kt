/*
 * Carries status and reason as strings; Locale.ROOT lowercases the operation name identically in
 * every locale.
 */
package com.melreria.melreria.transaction.checkout.cash

import java.util.Locale

class CashRecyclerOperationFailedException(
    val operation: CashRecyclerOp,
    val status: String,
    val statusReason: String?
) : Exception("Cash recycler ${operation.name.lowercase(Locale.ROOT)} ended in $status, reason=$statusReason")
