/*
 * Records a return transaction and completes a Single with the saved transaction. When the return
 * has a card payment it first waits for the card refund result and copies it onto the matching
 * payment. When the original sale is an invoice, it first returns the invoice through its
 * callback, then saves and closes it. Every path ends in saveTransaction, which converts payments,
 * checks the cash balance and finishes the transaction through the TSE service. Its Single
 * resolves only when the TSE listener's finished callback inserts the transaction. Every emitted
 * Pair carries a null invoice status.
 */
package com.melreria.melreria.transaction

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.melreria.melreria.R
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll
import com.melreria.melreria.cashledger.CashLedgerRepository
import com.melreria.melreria.commons.Observable
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.invoice.model.InvoiceModel
import com.melreria.melreria.invoice.model.data.InvoiceStatus
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SyncToBackendService
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.model.TransactionPaymentConverter
import com.melreria.melreria.transaction.model.TransactionTurnoverCalculation
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.util.TseErrorNotify

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.observers.DisposableSingleObserver

import java.math.BigDecimal

import kotlin.Pair

/**
 * cardPaymentReturnInteractor is subscribed only when the return has a card payment. basketId is
 * passed to TseService.finishTransaction for every save.
 */
class TransactionReturnInteractor(private val cardPaymentReturnInteractor: Single<ZvtPaymentInfo>,
                                  private val basketId: String) {

    /**
     * Execute cancel transaction interactor.
     * Initializes card payment cancel if some of the payments of the returned transaction are card payments.
     * Saves transaction, fills payment information and adds aggregated data.
     * @param context context
     * @param returnTransaction - newly created return transaction
     * @param transactionToFile - the transaction to file
     */
    fun returnTransaction(
            context: Context,
            returnTransaction: Transaction,
            transactionToFile: TransactionToFile,
            cashier: User
    ): Single<Pair<Transaction, InvoiceStatus?>> {
        // Saving happens inside flatMap, so it waits for the card result; an error from the card
        // Single skips the save and reaches the caller unchanged.
        if (returnTransaction.transactionPayments.hasCardPayment()) {
            return cardPaymentReturnInteractor.flatMap {
                // With fakePayment true the payments keep their current data, but the transaction
                // is still saved.
                if (it.fakePayment.not()) {
                    // Requires a payment whose id equals the card result's transactionPaymentId.
                    // If none matches, the !! throws inside flatMap and the Single fails.
                    returnTransaction.transactionPayments.allPayments.find { payment ->
                        payment.transactionPaymentId == it.transactionPaymentId
                    }!!.apply {
                        paymentProvider = PaymentProvider.ZVT
                        cardType = it.cardType
                        cardTypeRaw = it.cardTypeRaw
                        cardAidValue = it.cardAidValue
                        cardMerchantCode = it.cardMerchantCode
                        cardLastDigits = it.cardLastFourDigits
                        externalTransactionId = it.externalTransactionId
                        // The external transaction id is also stored on the transaction itself,
                        // not only on the payment.
                        returnTransaction.setAppSpecificData(it.externalTransactionId)
                    }
                }

                // No invoice is involved here, so the status half of the Pair is null.
                saveTransaction(context, returnTransaction, transactionToFile, cashier).map {
                    Pair(it, null)
                }
            }
        } else {
            return saveTransaction(context, returnTransaction, transactionToFile, cashier).map {
                Pair(it, null)
            }
        }
    }

    fun returnTransactionWithInvoice(context: Context,
                                     originalTransaction: Transaction,
                                     returnTransaction: Transaction,
                                     invoiceModel: InvoiceModel,
                                     retailer: Retailer,
                                     transactionToFile: TransactionToFile,
                                     cashier: User) : Single<Pair<Transaction, InvoiceStatus?>> {
        // Only transactions that the invoice model recognises as invoices take the invoice route;
        // all others are returned like a plain sale.
        return if (invoiceModel.isTransactionInvoice(originalTransaction)) {
            returnInvoiceTransaction(context, originalTransaction, returnTransaction, invoiceModel, retailer, transactionToFile, cashier)
        } else {
            returnTransaction(context, returnTransaction, transactionToFile, cashier)
        }
    }

    private fun returnInvoiceTransaction(context: Context, originalTransaction: Transaction, returnTransaction: Transaction, invoiceModel: InvoiceModel, retailer: Retailer, transactionToFile: TransactionToFile, cashier: User): Single<Pair<Transaction, InvoiceStatus?>> {
        // fromCallable turns an exception from getInvoiceFromTransaction into an error of the
        // Single. The Pair's first element is the invoice used by returnInvoice and closeInvoice
        // below.
        return Single.fromCallable { invoiceModel.getInvoiceFromTransaction(originalTransaction) }
                .map { Pair(it, it.invoiceStatus) }
                .doOnSuccess { CashLedgerRepository.createCashLedgerFromTransaction(context, returnTransaction) }
                .flatMap {
                    // Single.create bridges the callback-based returnInvoice into the Single. The
                    // transaction is saved only after the invoice return reports success.
                    Single.create<Pair<Transaction, InvoiceStatus?>> { emitter ->
                        try {
                            // The cash ledger entry has already been created by doOnSuccess before
                            // this call, whatever its outcome.
                            invoiceModel.returnInvoice(it.first, object : Observable<Boolean> {
                                override fun success(data: Boolean) {
                                    // Nested subscription: the outcome of the save is forwarded to
                                    // the outer emitter.
                                    saveTransaction(context, returnTransaction, transactionToFile, cashier)
                                            .subscribe(object : DisposableSingleObserver<Transaction>() {
                                                override fun onSuccess(savedTransaction: Transaction) {
                                                    // The invoice is closed with the saved transaction,
                                                    // which carries the data added by saveTransaction.
                                                    invoiceModel.closeInvoice(it.first, savedTransaction, retailer)
                                                    // JobIntentService expects one job id per service
                                                    // class.
                                                    JobIntentService.enqueueWork(context, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())
                                                    // Emits the saved return transaction, with no
                                                    // invoice status.
                                                    emitter.onSuccess(Pair(savedTransaction, null))
                                                    // Disposes this inner observer once its result has
                                                    // been forwarded.
                                                    dispose()
                                                }

                                                override fun onError(exception: Throwable) {
                                                    emitter.onError(TransactionException("RETURN_FAILED", exception))
                                                    dispose()
                                                }
                                            })
                                }

                                // Maps the failure text to an error code. An exact match with the
                                // down-payment server error string gives RETURN_SERVER_ERROR. Text
                                // containing ENTITY_NOT_FOUND gives
                                // INVOICE_STATUS_DIFFERENT_ON_SERVER. Any other text gives
                                // NO_INTERNET_CONNECTION.
                                override fun fail(error: String) {
                                    if (error == context.getString(R.string.InvoiceDownPaymentServerError)) {
                                        emitter.onError(TransactionException("RETURN_SERVER_ERROR"))
                                    } else {
                                        if (error.contains("ENTITY_NOT_FOUND")) {
                                            emitter.onError(TransactionException("INVOICE_STATUS_DIFFERENT_ON_SERVER"))
                                        } else {
                                            emitter.onError(TransactionException("NO_INTERNET_CONNECTION"))
                                        }
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            // Catches exceptions that returnInvoice throws synchronously, before
                            // either callback runs.
                            emitter.onError(TransactionException("RETURN_FAILED", e))
                        }
                    }
                }
    }

    /**
     * Saves transaction, fills payment information and adds aggregated data.
     * @param trans - newly created return transaction
     * @param transactionToFile - the transaction to file
     * @param context context
     */
     @Throws(TransactionException::class)
     fun saveTransaction(
            context: Context,
            trans: Transaction,
            transactionToFile: TransactionToFile,
            cashier: User
    ): Single<Transaction> {
        // Exceptions thrown in this lambda, including the negative-balance TransactionException,
        // reach subscribers as onError through Single.create rather than propagating to the
        // caller.
        return Single.create { emitter ->
            val creditConvertedTransaction = TransactionPaymentConverter.convertVoucherPaymentsToItems(context, trans)
                    .let { TransactionPaymentConverter.convertCreditPaymentsToItems(context, it) }

            // Aggregated data is added before turnover values and line ids are computed.
            TransactionUtils.addAggregatedData(context, creditConvertedTransaction, cashier, TimestampProviderImpl())

            // Turnover values are set first, then item line ids are filled on the result.
            val turnoverTransaction = TransactionUtils.fillTransactionItemLineIds(
                    TransactionTurnoverCalculation.setTurnoverValues(creditConvertedTransaction))

            // The projected cash balance is computed with this transaction applied.
            val gross = CashLedgerRepository.calculateCashBalanceGross(context, turnoverTransaction)
            // Zero is allowed; only a strictly negative balance fails. For example, a gross of
            // -5.00 produces the localized message with the amount formatted by moneyAsString.
            if (gross < BigDecimal.ZERO) {
                val error = context.getString(R.string.CashLedgerRepositoryNegativeCashBalance, LocaLocale.moneyAsString(gross))
                throw TransactionException(error)
            }

            // The emitter is handed to the listener, so this Single succeeds or fails only when
            // finished is called.
            TseService.get().finishTransaction(
                    basketId,
                    turnoverTransaction,
                    getTseServiceTransactionListener(context, transactionToFile, emitter))
        }
    }

    private fun getTseServiceTransactionListener(
            context: Context,
            transactionToFile: TransactionToFile,
            emitter: SingleEmitter<Transaction>
    ): TseServiceTransactionListener {
        return object : TseServiceTransactionListener {
            @Throws(TransactionException::class)
            override fun finished(transaction: Transaction, tseStatus: TseTransactionStatus) {
                // A TSE error only shows a notification; the transaction is still inserted and
                // emitted.
                if (transaction.hasTseErrorred()) {
                    TseErrorNotify.message(context, tseStatus)
                }
                // The sync job and the cash recycler check are triggered only after a successful
                // insert. A false result fails the Single with RETURN_FAILED.
                if (TransactionRepository.insert(transactionToFile, context, transaction)) {
                    JobIntentService.enqueueWork(context, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())
                    CashRecyclerFloatPoll.getInstance().immediateCheckRequired()
                    emitter.onSuccess(transaction)
                } else {
                    emitter.onError(TransactionException("RETURN_FAILED"))
                }
            }
        }
    }
}
