/*
 * Starts a basket's TSE transaction; a null result leaves nothing recorded.
 */
package com.melreria.melreria.tse.queue.actions

import com.melreria.melreria.tse.queue.TseStartTransactionInfo

abstract class StartTseTransaction(val basketId: String) {
    abstract fun startTransaction(): TseStartTransactionInfo?
}
