/*
 * Turns a manual cash entry into a signed transaction, passes it through the TSE service, stores
 * it and reports the outcome as a Result. saveTransaction checks the cash ledger balance for
 * expense types and rejects non-positive amounts. It then builds the transaction and wraps
 * TseService.finishTransaction in a Single whose emitter is completed by the listener from
 * getTseServiceTransactionListener. That listener inserts the transaction, asks for an immediate
 * cash recycler float check and queues a backend sync. Failures are delivered as an Error result
 * through onSuccess rather than onError, and createInvoiceTransaction only builds a transaction
 * without signing or storing it.
 */
package com.melreria.melreria.transaction.manual

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.melreria.melreria.R
import com.melreria.melreria.cashledger.CashLedgerRepository
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.invoice.model.data.Invoice
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SyncToBackendService
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.TransactionException
import com.melreria.melreria.transaction.TransactionUtils
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.transaction.timestamp.TimestampProvider
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.NonBasketTransaction
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.tse.util.TseErrorNotify

import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.math.BigDecimal

import javax.inject.Inject

class SpecialTransactionsInteractor @Inject constructor(
    val user: User,
    val timestampProvider: TimestampProvider,
    val transactionToFile: TransactionToFile
) {
    fun saveTransaction(
        context: Context, cashExpenseItemName: String?, transactionType: TransactionType,
        grossAmount: BigDecimal, taxRate: BigDecimal, note: String,
        paymentProvider: PaymentProvider?, externalTransactionId: String?
    ): Single<Result> {
        // The balance check runs before the positive-amount check and uses the unsigned gross
        // amount; only the cash ledger expense types are checked.
        if (transactionType in TransactionType.getCashLedgerSpecialTransactionExpenseTypes() &&
            !isValidCashLedgerEntry(context, grossAmount)
        ) {
            return Single.just(Error(context.getString(R.string.BankDepositLargerThanBalance)))
        }

        return if (grossAmount > BigDecimal.ZERO) {
            val transaction: Transaction = try {
                // The type's multiplicator is applied to the gross amount before the transaction
                // is built, and item line ids are then filled in on the built transaction.
                TransactionUtils.fillTransactionItemLineIds(
                    TransactionUtils.getManualTransaction(
                        context,
                        cashExpenseItemName,
                        transactionType,
                        grossAmount * transactionType.multiplicator,
                        taxRate,
                        note,
                        user,
                        timestampProvider,
                        paymentProvider,
                        externalTransactionId
                    )
                )
            } catch (e: TransactionException) {
                // This return leaves saveTransaction itself, so a failed build yields an Error
                // result and the TSE service is never called.
                return Single.just(Error(context.getString(R.string.TransactionSaveErrorTryAgain)))
            }
            // Nothing runs until subscription; the emitter is handed to the listener and completed
            // when the TSE service calls finished.
            Single.create { emitter: SingleEmitter<Result> ->
                TseService.get()
                    .finishTransaction(
                        NonBasketTransaction.SPECIAL.basketId,
                        transaction,
                        getTseServiceTransactionListener(context, emitter)
                    )
            }
        } else {
            Single.just(Error(context.getString(R.string.ManualTransactionNoAmount)))
        }
    }

    private fun getTseServiceTransactionListener(
        context: Context,
        emitter: SingleEmitter<Result>
    ): TseServiceTransactionListener {
        return object : TseServiceTransactionListener {
            override fun finished(transaction: Transaction, status: TseTransactionStatus) {
                // A TSE error only triggers a notification; the transaction is still inserted and
                // can still produce a Success.
                if (transaction.hasTseErrorred()) {
                    TseErrorNotify.message(context, status)
                }

                try {
                    // A false return and a thrown TransactionException both map to the same retry
                    // message.
                    if (TransactionRepository.insert(
                            transactionToFile,
                            context,
                            transaction
                        )
                    ) {
                        // The float check and the sync are started only after a successful insert.
                        CashRecyclerFloatPoll.getInstance().immediateCheckRequired()
                        emitter.onSuccess(transactionSaved(context, transaction))
                    } else {
                        emitter.onSuccess(
                            Error(context.getString(R.string.TransactionSaveErrorTryAgain))
                        )
                    }
                } catch (e: TransactionException) {
                    emitter.onSuccess(Error(context.getString(R.string.TransactionSaveErrorTryAgain)))
                }
            }
        }
    }

    fun isValidCashLedgerEntry(context: Context, amount: BigDecimal): Boolean {
        // Example: an expected balance of 100.00 and an amount of 120.00 give -20.00, so the entry
        // is invalid; an amount of 100.00 gives exactly zero and is allowed.
        val balance = CashLedgerRepository.getExpectedAmount(context, null)
        return balance.subtract(amount) >= BigDecimal.ZERO
    }

    private fun transactionSaved(context: Context, transaction: Transaction): Result {
        // Queues the backend sync job under the sync job id with an empty intent before returning
        // Success(true, transaction).
        JobIntentService.enqueueWork(context, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())

        return Success(true, transaction)
    }

    fun createInvoiceTransaction(
        context: Context,
        invoice: Invoice,
        payedAmount: BigDecimal
    ): Transaction {
        // Uses the overload that also takes the invoice id and buyer email; the down payment has
        // no item name, no note and a zero tax rate, and the paid amount is scaled by the down
        // payment type's multiplicator.
        return TransactionUtils.getManualTransaction(
            context,
            "",
            TransactionType.INVOICE_DOWN_PAYMENT,
            payedAmount * TransactionType.INVOICE_DOWN_PAYMENT.multiplicator,
            BigDecimal.ZERO,
            "",
            user,
            invoice.invoiceId,
            invoice.buyerEmail,
            timestampProvider
        )
    }
}
