/*
 * Adapts RennetroPrintService to an EpsonReceiptPrinter. Print and cash drawer calls always go to
 * the printer. Each print result comes back through a callback, is turned into a PrinterState and
 * is handed to updatePrinterStateObservable. Customer display calls are gated by useDisplay, which
 * follows the Settings.TurnDisplayOn configuration value delivered through configurationChanged.
 */
package com.melreria.melreria.printer.epson

import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.ConfigurationListener
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.printer.PrinterState
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

class EpsonPrintService(private val epsonReceiptPrinter: EpsonReceiptPrinter, configRepository: ConfigRepository) : RennetroPrintService(), ConfigurationListener {

    /**
     * Starts false, so display calls are dropped until configurationChanged sets it; it is written
     * from the listener callback and read by every show method.
     */
    var useDisplay = false

    init {
        // Registers this object as the listener inside the constructor, so the setting reaches
        // useDisplay only through configurationChanged and is never read directly here.
        configRepository.listen("Settings.TurnDisplayOn", this)
    }

    override fun configurationChanged(key: String, value: String?) {
        // The key argument is not checked, so any key delivered to this listener updates
        // useDisplay; a null value is passed to stringValueIsTrue as it is.
        useDisplay = ConfigRepository.stringValueIsTrue(value)
    }

    override fun openCashDrawer() {
        epsonReceiptPrinter.openCashDrawer()
    }

    override fun printTransaction(transaction: Transaction, copy: Boolean, openCashDrawer: Boolean) {
        // Null error or warning sets in the printer result are replaced with empty sets, so the
        // PrinterState always carries non-null collections; printCashPeriodReport uses the same
        // mapping.
        epsonReceiptPrinter.printTransaction({ result -> updatePrinterStateObservable(PrinterState(result.isSuccessful, result.errors ?: LinkedHashSet(), result.warnings ?: LinkedHashSet())) }, transaction, copy, openCashDrawer)
    }

    override fun printCashPeriodReport(cashPeriodReportJson: String) {
        epsonReceiptPrinter.printCashPeriodReport({ result -> updatePrinterStateObservable(PrinterState(result.isSuccessful, result.errors ?: LinkedHashSet(), result.warnings ?: LinkedHashSet())) }, cashPeriodReportJson)
    }

    override fun showTransactionItem(transactionItem: TransactionItem, negate: Boolean, displayTimeInMilliseconds: Long) {
        if (useDisplay) {
            epsonReceiptPrinter.displayTransactionItem(transactionItem, negate, displayTimeInMilliseconds)
        }
    }

    override fun showTransactionPayment(transactionPayment: TransactionPayment, displayTimeInMilliseconds: Long) {
        if (useDisplay) {
            epsonReceiptPrinter.displayTransactionPayment(transactionPayment)
        }
    }

    override fun showGivenChangeAmount(transactionPayment: TransactionPayment, displayTimeInMilliseconds: Long) {
        if (useDisplay) {
            epsonReceiptPrinter.displayGivenChangeAmount(transactionPayment, displayTimeInMilliseconds)
        }
    }

    override fun showTransaction(transaction: Transaction) {
        if (useDisplay) {
            epsonReceiptPrinter.showTransaction(transaction)
        }
    }

    override fun showWelcome() {
        if (useDisplay) {
            epsonReceiptPrinter.displayResourcePlainMessage(R.string.DisplayGreetings)
        } else {
            // Unlike the other show methods, this one still calls the printer when the display is
            // off, sending an empty plain message.
            epsonReceiptPrinter.displayPlainMessage("")
        }
    }

    override fun showMessage (resourceNumber: Int) {
        if (useDisplay) {
            epsonReceiptPrinter.displayResourcePlainMessage(resourceNumber)
        }
    }

    override fun showMessage (text: String) {
        if (useDisplay) {
            epsonReceiptPrinter.displayPlainMessage(text)
        }
    }

    override fun showMessage(text: String, duration: Long) {
        if (useDisplay) {
            epsonReceiptPrinter.displayPlainMessage(text, duration)
        }
    }
}
