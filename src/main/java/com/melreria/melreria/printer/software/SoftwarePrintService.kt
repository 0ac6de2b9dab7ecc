/*
 * Implements RennetroPrintService without hardware: every print, drawer and display call shows a
 * short Android toast naming the call, prefixed with "Printer". It needs only a Context, which
 * PrinterModule supplies from its ApplicationState. It performs no printing and never reports a
 * printer state.
 */
package com.melreria.melreria.printer.software

import android.content.Context
import android.widget.Toast
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

class SoftwarePrintService(val context: Context) : RennetroPrintService() {

    companion object {
        var context: Context? = null
    }

    private fun displayMessage(message: String) {
        // this.context is the constructor property, not the companion field of the same name.
        // Android toasts must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(this.context, "Printer $message", Toast.LENGTH_SHORT).show()
    }

    override fun openCashDrawer() {
        displayMessage("OpenCashDrawer()")
    }

    override fun printTransaction(transaction: Transaction, copy: Boolean, openCashDrawer: Boolean) {
        displayMessage("PrintTransaction(openCashDrawer=$openCashDrawer)")
    }

    override fun printCashPeriodReport(cashPeriodReportJson: String) {
        displayMessage("PrintCashPeriodReport()")
    }

    override fun showTransactionItem(transactionItem: TransactionItem, negate: Boolean, displayTimeInMilliseconds: Long) {
        displayMessage("ShowTransactionItem()")
    }

    override fun showTransaction(transaction: Transaction) {
        displayMessage("ShowTransaction()")
    }

    override fun showWelcome() {
        displayMessage("ShowWelcome")
    }

    override fun showMessage(text: String) {
        displayMessage("ShowMessage($text)")
    }

    override  fun showMessage(text: String, duration: Long) {
        displayMessage("ShowMessage($text)")
    }

    override fun showMessage (resourceNumber: Int) {
        // Resolves the string resource through the Context and forwards the text to
        // showMessage(String), so the toast reads "Printer ShowMessage(" followed by the resolved
        // text and ")".
        this.showMessage(this.context.resources.getString(resourceNumber))
    }

    override fun showTransactionPayment(transactionPayment: TransactionPayment, displayTimeInMilliseconds: Long) {
        val paymentType = transactionPayment.paymentType
        val given = transactionPayment.givenAmount
        val change = transactionPayment.changeAmount
        val amount = transactionPayment.amount

        // The four payment fields are read into locals only to build the text, each shown through
        // its string form; with type P, given 20, change 5 and amount 15 the toast reads "Printer
        // ShowTransactionPayment(P, Given=20, Change=5, Amount=15)".
        displayMessage("ShowTransactionPayment($paymentType, Given=$given, Change=$change, Amount=$amount)")
    }

    override fun showGivenChangeAmount(transactionPayment: TransactionPayment, displayTimeInMilliseconds: Long) {
        val paymentType = transactionPayment.paymentType
        val given = transactionPayment.givenAmount
        val change = transactionPayment.changeAmount
        val amount = transactionPayment.amount

        // Uses the same fields and format as showTransactionPayment; only the call name in the
        // text differs.
        displayMessage("ShowGivenChangeAmount($paymentType, Given=$given, Change=$change, Amount=$amount)")
    }
}
