/*
 * Storage contract for TSE identifying info and for started transactions, which are added, looked
 * up and removed by their transaction number.
 */
package com.melreria.epsonprinter.tse.util.persistence

import com.melreria.epsonprinter.impl.service.fiskal.StartedTransaction

interface Persistence {
    fun getTseInformation(): IdentifyingTseInfo?
    fun setTseInformation(tseInformation: IdentifyingTseInfo): Unit

    fun addStartedTransaction(startedTransaction: StartedTransaction): Unit
    fun getStartedTransaction(transactionNumber: Int): StartedTransaction?
    fun removeStartedTransaction(transactionNumber: Int): Unit
}
