/*
 * Base class for payment exceptions that can produce a localized, customer-facing message from a
 * transaction status.
 */
package com.melreria.melreria.mollie.data

import android.content.res.Resources
import com.melreria.melreria.R

abstract class MollieException(message: String?) : Exception(message) {
    /**
     * A null status, OPEN, PENDING, AUTHORIZED and PAID all map to the unknown-error text. Only
     * CANCELLED, EXPIRED and FAILED get specific messages.
     */
    protected fun customerFacingError(resources: Resources, status: MollieTransactionStatus?): String {
        return when (status) {
            null, MollieTransactionStatus.PENDING, MollieTransactionStatus.AUTHORIZED, MollieTransactionStatus.OPEN, MollieTransactionStatus.PAID -> resources.getString(R.string.mollie_unknown_error)
            MollieTransactionStatus.CANCELLED -> resources.getString(R.string.mollie_payment_cancelled)
            MollieTransactionStatus.EXPIRED -> resources.getString(R.string.mollie_payment_expired)
            MollieTransactionStatus.FAILED -> resources.getString(R.string.mollie_payment_failed)
        }
    }

    /**
     * Each subclass decides which status or text feeds the message.
     */
    abstract fun customerFacingError(resources: Resources): String
}
