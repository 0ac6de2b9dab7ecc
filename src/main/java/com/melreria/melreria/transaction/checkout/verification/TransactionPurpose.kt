/*
 * Selects whether verification runs for a sale or a return/cancellation.
 */
package com.melreria.melreria.transaction.checkout.verification

enum class TransactionPurpose {
    SALE,
    RETURN_CANCELLATION
}
