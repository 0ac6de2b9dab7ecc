/*
 * Base for print and display backends. Subclasses print transactions and reports, show customer
 * display messages and open the cash drawer. They report outcomes through
 * updatePrinterStateObservable, which pushes each PrinterState onto one shared PublishSubject.
 * Subscribers receive only the states emitted after they subscribe.
 */
package com.melreria.melreria.printer

import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import io.reactivex.subjects.PublishSubject

abstract class RennetroPrintService {

    private val printerStateObservable: PublishSubject<PrinterState> = PublishSubject.create()

    protected fun updatePrinterStateObservable(printerState: PrinterState) {
        printerStateObservable.onNext(printerState)
    }

    /**
     * The subject itself is returned, so callers can subscribe to it and can also push states into
     * it.
     */
    fun printerStateObservable(): PublishSubject<PrinterState> = printerStateObservable

    /**
     * Kotlin does not allow overrides to redeclare these defaults, so every call through this type
     * falls back to false.
     */
    abstract fun printTransaction(transaction: Transaction, copy: Boolean = false, openCashDrawer: Boolean = false)
    abstract fun showTransaction(transaction: Transaction)
    abstract fun showTransactionItem(transactionItem: TransactionItem, negate: Boolean, displayTimeInMilliseconds: Long)
    abstract fun showTransactionPayment(transactionPayment: TransactionPayment, displayTimeInMilliseconds: Long)
    abstract fun showGivenChangeAmount(transactionPayment: TransactionPayment, displayTimeInMilliseconds: Long)
    abstract fun openCashDrawer()
    abstract fun showMessage(resourceNumber: Int)
    abstract fun showMessage(text: String)
    abstract fun showWelcome()
    abstract fun printCashPeriodReport(cashPeriodReportJson: String)
    abstract fun showMessage(text: String, duration: Long)

}
