/*
 * Sealed base for the cash recycler dialog states, each answering the dialog's display questions
 * from a single device event.
 */
package com.melreria.melreria.transaction.checkout.cash

import java.math.BigDecimal

sealed class CashRecyclerDialogViewState {

    abstract fun showLoadingIndicator(): Boolean

    abstract fun statusText(): Int

    /**
     * @return null if an error text should not be shown.
     */
    abstract fun errorText(): Int?

    abstract fun showCancelButton(): Boolean

    abstract fun showFinishButton(): Boolean

    abstract fun showCurrencyInformation(): Boolean

    abstract fun operationIsSuccessful(): Boolean

    abstract fun transactionId(): String

    /**
     * Divides cents by 100, e.g. 1250 gives 12.5; division by 100 always terminates, so divide
     * cannot throw.
     */
    protected fun centsToBigDecimal(value: Int): BigDecimal {
        return BigDecimal.valueOf(value.toLong()).divide(BigDecimal(100))
    }

    abstract fun toFailureException(): CashRecyclerOperationFailedException
}
