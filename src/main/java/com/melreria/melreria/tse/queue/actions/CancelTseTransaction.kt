/*
 * Cancel callback that receives the basket's recorded transaction id.
 */
package com.melreria.melreria.tse.queue.actions

abstract class CancelTseTransaction(val basketId: String) {
    abstract fun work(transactionNumberOrId: String)
}
