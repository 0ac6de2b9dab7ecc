/*
 * Books an invoice down payment in one RxJava stream: the transaction is finished through the TSE
 * service, stored locally, sent to the server, and on success the local invoice is updated. The
 * stream first emits LoadingState and ends in SuccessfulState or ErrorState. Every stage reads
 * transCopy, which the TSE callback replaces with its finished transaction. A failed insert, a
 * failed server call or an error in a later stage deletes the stored transaction again.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

import android.content.Context

import com.melreria.melreria.R
import com.melreria.melreria.invoice.model.InvoiceModel
import com.melreria.melreria.invoice.model.data.InvoiceStatus
import com.melreria.melreria.invoice.model.data.InvoiceDownPayments
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.TransactionUtils
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.NonBasketTransaction
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.util.TseErrorNotify
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import javax.inject.Inject

/**
 * retailer gives the id sent with the server call.
 */
class DownPaymentInteractor @Inject constructor(
        val retailer: Retailer,
        private val transactionEngine: TransactionEngine,
        val invoiceModel: InvoiceModel,
        val transactionToFile: TransactionToFile
) {

    /**
     * Cold stream: nothing runs until it is subscribed, and every error ends in ErrorState with
     * the no-internet message.
     */
    fun makeDownPayment(context: Context, trans: Transaction, downPayments: InvoiceDownPayments, payedAmount: BigDecimal) : Observable<CheckoutDownPaymentViewState> {
        // A var, because the TSE callback swaps in the finished transaction.
        var transCopy = TransactionUtils.fillTransactionItemLineIds(trans)

        return Observable.create<Boolean> { emitter ->
            transCopy.syncTimestamp = System.currentTimeMillis()
            // Nothing downstream runs until finished fires; it emits the insert result once and
            // then completes.
            TseService.get().finishTransaction(
                NonBasketTransaction.DOWN_PAYMENT.basketId, transCopy,
                object : TseServiceTransactionListener {
                    override fun finished(transaction: Transaction, status: TseTransactionStatus) {
                        // A TSE error only shows a message; storing and sending still go ahead.
                        if (transaction.hasTseErrorred()) {
                            TseErrorNotify.message(context, status)
                        }
                        // Later stages read transCopy, so they must see the TSE-finished
                        // transaction rather than the one passed in.
                        transCopy = transaction
                        val checkResult = TransactionRepository.insert(
                            transactionToFile,
                            context,
                            transaction,
                        )
                        // Requested after storing, whatever the insert result was.
                        CashRecyclerFloatPoll.getInstance().immediateCheckRequired()
                        emitter.onNext(checkResult)
                        emitter.onComplete()
                    }
                })
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map { isTransactionSavedInDb ->
                when {
                    // The server call runs on the io thread; a false insert throws instead, so
                    // doOnError deletes the transaction.
                    isTransactionSavedInDb -> transactionEngine.makeDownPaymentCall(retailer.retailerId, transCopy)
                    else -> throw Exception("Failed to add transaction to db")
                }
            }
            .flatMap {
                // A non-successful response becomes false, which leads to deletion and ErrorState
                // below.
                if (it.isSuccessful) {
                    updateLocalInvoice(transCopy, downPayments, payedAmount)
                } else {
                    Observable.just(false)
                }
            }
            .map { success ->
                when {
                    // The invoice status is read after updateLocalInvoice saved it. With 100 left
                    // and 30 paid, the amount left is 70.
                    // Without a local invoice the status is the one setInvoiceStatusAfterDownPayment gives.
                    success -> SuccessfulState(transCopy.id, invoiceModel.getInvoiceByIdLocal(transCopy.invoiceId)?.invoiceStatus
                            ?: if (downPayments.amountLeftToPay > payedAmount) InvoiceStatus.PARTIALLY_PAID else InvoiceStatus.PAID,
                            downPayments.amountLeftToPay.subtract(payedAmount))
                    else -> {
                        // The server did not book the payment, so the stored transaction is
                        // deleted.
                        TransactionRepository.deleteTransaction(transCopy, context)
                        ErrorState(R.string.InvoiceDownPaymentNoInternetConnection)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // Runs on the main thread for errors from any stage above, before
                    // onErrorReturn replaces them.
                    TransactionRepository.deleteTransaction(transCopy, context)
                }
            .onErrorReturn {
                // The stream then completes normally instead of failing.
                ErrorState(R.string.InvoiceDownPaymentNoInternetConnection)
            }
            .startWith(LoadingState())
    }

    /**
     * Runs once the server has booked the payment, so failures while loading or updating the
     * invoice become true: the payment stands and its stored transaction is kept.
     */
    private fun updateLocalInvoice(transaction: Transaction, invoiceDownPayments: InvoiceDownPayments, payedAmount: BigDecimal): Observable<Boolean> {
        // A missing local invoice yields null, which fromCallable turns into an error, so the
        // update is skipped and true is still returned.
        return Observable.fromCallable { invoiceModel.getInvoiceByIdLocal(transaction.invoiceId) }
                .doOnNext {
                    // The status is set first so that update stores it and the success stage reads
                    // it back.
                    invoiceModel.setInvoiceStatusAfterDownPayment(it, invoiceDownPayments, payedAmount)
                    invoiceModel.update(it)
                }.map { true }
                .onErrorReturnItem(true)
    }
}
