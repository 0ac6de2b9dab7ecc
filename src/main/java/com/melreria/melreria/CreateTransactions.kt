/*
 * Generates test sale transactions, saves them through TransactionModel and reports each result
 * with a Toast on the main thread. create makes a given number of one-item transactions one after
 * another. createTransactionWithTransactionItems makes a single transaction with many items. Both
 * rely on createAndSave, which builds the items and a matching cash payment, puts the transaction
 * on the shared TransactionModel instance and returns the save as an Observable.
 */
package com.melreria.melreria

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionItemType
import com.melreria.melreria.transaction.model.data.type.TransactionType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CreateTransactions {

    fun create(applicationState: ApplicationState, count: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Each pass suspends until the save reports an error or completes, so transactions are
            // saved strictly one at a time. An error still resumes, which lets the loop go on to
            // the next pass.
            for (i in 0 until count) {
                suspendCoroutine { nextStep: Continuation<Unit> ->
                    createAndSave(applicationState, 1).subscribe(object : DisposableObserver<String>() {
                        override fun onError(e: Throwable) {
                            runOnUiThread {
                                Toast.makeText(applicationState, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                            nextStep.resume(Unit)
                        }
                        override fun onNext(t: String) {
                            runOnUiThread {
                                // i is the zero-based pass index, so the first toast reads "Added:
                                // 0".
                                Toast.makeText(applicationState, "Added: $i", Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onComplete() {
                            nextStep.resume(Unit)
                        }
                    })
                }
            }
        }
    }

    fun createTransactionWithTransactionItems(
        applicationState: ApplicationState,
        transactionItems: Int
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            createAndSave(applicationState, transactionItems).subscribe(object : DisposableObserver<String>() {
                override fun onError(e: Throwable) {
                    runOnUiThread {
                        Toast.makeText(applicationState, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onNext(t: String) {
                    runOnUiThread {
                        Toast.makeText(applicationState, "Added", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onComplete() {}
            })
        }
    }

    /**
     * Posts to the main Looper so the Toast calls run on the UI thread, whatever thread the
     * observer is called on.
     */
    private fun runOnUiThread(execution: () -> Unit) {
        Handler(Looper.getMainLooper()).post(execution)
    }

    private fun createAndSave(
        applicationState: ApplicationState,
        transactionItems: Int
    ): Observable<String> {
        val transaction = Transaction()
        transaction.transactionType = TransactionType.SELL

        var transactionValue = BigDecimal.ZERO
        // Item n costs n cents, so three items cost 0.01, 0.02 and 0.03, a total of 0.06.
        // transactionValue sums these regular gross prices.
        for (itemNum in 0 until transactionItems) {
            val item = createItem(itemNum + 1L)
            transactionValue = transactionValue.add(item.grossSinglePriceRegular)
            transaction.addTransactionItem(item)
        }

        val payment = TransactionPayment().apply {
            transactionId = transaction.id
            paymentType = PaymentType.CASH
            amount = transactionValue
            givenAmount = transactionValue
            changeAmount = BigDecimal.ZERO
        }
        // Clearing first leaves exactly one payment: a cash payment equal to the total, with no
        // change.
        transaction.clearTransactionPayments()
        transaction.addTransactionPayment(payment)

        // externalCacheDir!! throws if the external cache directory is unavailable.
        val logger = TransactionToFile(
            backupFolder = applicationState.externalCacheDir!!,
            tenantId = 4083,
            cashPeriodId = applicationState.currentCashPeriod,
            logger = ExceptionReporter,
        )
        // saveTransaction takes no transaction argument, so the transaction is placed on the
        // shared model before saving.
        TransactionModel.getInstance().transaction = transaction
        // Without a logged-in user, an error Observable is returned and nothing is saved.
        // Otherwise the save runs on the io scheduler and its callbacks arrive on the Android main
        // thread.
        return TransactionModel.getInstance()
            .saveTransaction(logger, applicationState, applicationState.loggedInUser ?: return Observable.error(IllegalStateException("CreateTransactions.createAndSave: no logged-in user")))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    private fun createItem(cents: Long): TransactionItem {
        val item = TransactionItem()
        item.itemName = "Einzelstück"
        item.quantity = BigDecimal.ONE
        item.inventoryChange = BigDecimal.ZERO
        // Scale 2 turns the cent count into currency units; for example, 5 becomes 0.05.
        item.grossSinglePriceRegular = BigDecimal.valueOf(cents, 2)
        item.itemType = TransactionItemType.ARTICLE
        item.taxPercent = BigDecimal(19)
        item.orderQuantity = BigDecimal.ONE
        return item
    }
}
