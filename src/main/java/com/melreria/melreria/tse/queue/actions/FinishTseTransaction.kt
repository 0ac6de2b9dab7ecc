package com.melreria.melreria.tse.queue.actions

/**
 * startTransaction is called only when basketId has no open transaction.
 */
abstract class FinishTseTransaction(val basketId: String) {
    abstract fun startTransaction(): String?                // returns TSE transaction number or ID (if successful)
    abstract fun finishTransaction(transactionNumberOrId: String)
}
