/*
 * Closes a cash period and returns it through a Single. It first rejects a negative counted amount
 * or a period with no start time. If the counted amount differs from the expected one, it builds a
 * cash-difference transaction and has TseService sign it. Within one database transaction it then
 * stores the signed transaction, builds the payment and period reports, fills the closing fields,
 * backs up the period and closes it. After the commit it queues a backend sync and prints a
 * report, and the period is emitted once the printer state stream delivers an item or an error.
 */
package com.melreria.melreria.cashperiod.close_cash_period

import android.content.Context
import android.content.Intent

import androidx.annotation.StringRes
import androidx.core.app.JobIntentService

import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.db.CashPeriod
import com.melreria.melreria.cashperiod.db.CashPeriodRepository
import com.melreria.melreria.cashperiod.report.CashCountReport
import com.melreria.melreria.cashperiod.util.CashPeriodReportUtils
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.printer.PrinterState
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SyncToBackendService
import com.melreria.melreria.sync.backup.CashPeriodToFile
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.TransactionException
import com.melreria.melreria.transaction.TransactionUtils
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.NonBasketTransaction
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.util.TseErrorNotify
import com.melreria.melreria.util.TransactionMonitor
import com.melreria.melreria.voucher.VoucherChangeRepository
import com.melreria.melreria.voucher.VoucherChangeType

import io.reactivex.Single
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver

import java.math.BigDecimal
import java.util.EnumSet

import javax.inject.Inject

/**
 * The injected user is the one recorded as closing the period, and the cash-difference transaction
 * is created in that user's name.
 */
class CloseRegisterInteractor @Inject constructor(
    private val context: Context,
    private val configRepository: ConfigRepository,
    private val transactionLogHelper: TransactionLogHelper,
    private val user: User,
    private val printService: RennetroPrintService,
    private val cashPeriodToFile: CashPeriodToFile,
    private val transactionToFile: TransactionToFile
) {

    /**
     * Nothing runs until the Single is subscribed. On success it emits the same cashPeriod
     * instance that was passed in, now changed by the closing fields set below.
     */
    fun closeRegister(
        cashPeriod: CashPeriod,
        closeAmount: BigDecimal,
        argCashCountReport: CashCountReport?,
        argNote: String?,
        expectedCashAmount: BigDecimal
    ): Single<CashPeriod> {
        // Exceptions thrown directly in this block are delivered to the subscriber through onError
        // by Single.create, so the validation failures below never escape the call.
        return Single.create { cashPeriodEmitter ->
            //validate input
            if (closeAmount < BigDecimal.ZERO) {
                throw createException(
                    context,
                    R.string.CloseCashRegisterCloseErrorNegativeOrNull,
                    closeAmount.toString()
                )
            }

            // A period with no start timestamp is treated as already closed. Its zId is put into
            // the message.
            if (cashPeriod.periodFromIncl == null) {
                throw createException(
                    context,
                    R.string.CloseCashRegisterAlreadyClosed,
                    cashPeriod.getzId().toString()
                )
            }

            // calc cash difference
            Single.create<CashDifferenceSigned> { differenceEmitter ->
                // no difference if the counted amount matches the expected amount
                if (closeAmount.compareTo(expectedCashAmount) == 0) {
                    differenceEmitter.onSuccess(CashDifferenceSigned(BigDecimal.ZERO))
                    return@create
                }
                // The expected amount is passed before the counted amount. A null result is
                // handled below like an exact match: the difference is zero and no transaction is
                // stored.
                val cashDifferenceRaw = TransactionUtils.getDifference(
                    context,
                    PaymentType.CASH,
                    expectedCashAmount,
                    closeAmount,
                    user,
                    TimestampProviderImpl()
                )
                if (cashDifferenceRaw == null) {
                    differenceEmitter.onSuccess(CashDifferenceSigned(BigDecimal.ZERO))
                    return@create
                }
                // Item line ids are filled in before signing, so the signed transaction carries
                // them.
                val cashDifference = TransactionUtils.fillTransactionItemLineIds(cashDifferenceRaw)

                //sign the transaction
                TseService.get().finishTransaction(
                    basketId = NonBasketTransaction.CASH_CLOSING.basketId,
                    transaction = cashDifference,
                    listener = object : TseServiceTransactionListener {
                        override fun finished(
                            signedTransaction: Transaction,
                            status: TseTransactionStatus
                        ) {
                            differenceEmitter.onSuccess(
                                CashDifferenceSigned(
                                    cashDifference.totalGrossPrice,
                                    signedTransaction,
                                    status
                                )
                            )
                        }
                    })

            }.subscribe(object : DisposableSingleObserver<CashDifferenceSigned>() {
                override fun onSuccess(cashDifferenceTransaction: CashDifferenceSigned) {
                    val writableDatabase = DbPool.getWritableDatabase()
                    // Records that the commit below has already ended the database transaction, so
                    // that the outer catch does not end it a second time.
                    var transactionEnded = false
                    try {
                        writableDatabase.beginTransaction()

                        // The signed transaction is stored only when both it and its status are
                        // present, and the let returns true just in that case. A TSE error
                        // triggers a notification, but the transaction is still inserted, and the
                        // confirmation is then acknowledged.
                        if (cashDifferenceTransaction.signedTransaction?.let {
                                cashDifferenceTransaction.status?.let { status ->
                                    if (it.hasTseErrorred()) {
                                        TseErrorNotify.message(context, status)
                                    }
                                    TransactionRepository.insert(
                                        writableDatabase, transactionToFile,
                                        context, it
                                    )
                                    true
                                }
                            } != null) {
                            TransactionMonitor.transactionConfirmationAcknowledged()
                        }

                        // The tenant setting must parse as a Long. Otherwise the
                        // NumberFormatException reaches the outer catch before anything is
                        // committed.
                        val tenantId = configRepository.getString("tenant").toLong()
                        val transactions =
                            TransactionRepository.getByCashPeriodId(cashPeriod.id)
                        transactionLogHelper.log(transactions)
                        // Only voucher changes of type USAGE feed into the payment and period
                        // reports.
                        val voucherChanges = VoucherChangeRepository
                            .getVoucherChangesByTransaction(
                                transactions,
                                EnumSet.of(VoucherChangeType.USAGE)
                            )
                        val allTransactionChildren = TransactionRepository
                            .getDerivedTransactionsByOriginals(transactions)
                        // calcPaymentReport gives amounts keyed by payment type. These amounts are
                        // summed below into revenueGross.
                        val paymentReport = TransactionCalcUtils.calcPaymentReport(
                            transactions,
                            allTransactionChildren,
                            voucherChanges
                        )

                        cashPeriod.closedBy = user.displayName
                        // The closing time is the device clock at this point, inside the open
                        // database transaction.
                        cashPeriod.periodToIncl = System.currentTimeMillis()
                        cashPeriod.closingAmountGross = closeAmount
                        cashPeriod.note = argNote
                        cashPeriod.cashDifferenceGross =
                            cashDifferenceTransaction.cashDifference
                        // This report includes the cash difference and is backed up with the period.
                        // The printed report below is built without it.
                        cashPeriod.report = CashPeriodReportUtils.getCashPeriodReport(
                            context,
                            cashPeriod.id,
                            transactions,
                            allTransactionChildren,
                            voucherChanges,
                            cashDifferenceTransaction.cashDifference
                        )
                        cashPeriod.revenueGross = calcRevenue(paymentReport!!)
                        cashPeriod.cashCountReport = argCashCountReport

                        // The backup happens before the database close, and both run before the
                        // commit.
                        cashPeriodToFile.backup(cashPeriod.id, cashPeriod, cashPeriod.id)
                        CashPeriodRepository.closePeriod(
                            writableDatabase, cashPeriod,
                            tenantId
                        )
                        // Everything up to here is committed together. Any failure before this
                        // line ends the transaction without it being marked successful.
                        writableDatabase.setTransactionSuccessful()
                        writableDatabase.endTransaction()
                        transactionEnded = true
                        val cashPeriodReport = CashPeriodReportUtils.getCashPeriodReport(
                            context,
                            cashPeriod.id,
                            transactions,
                            allTransactionChildren,
                            voucherChanges
                        )

                        //try to upload, but release cp already
                        try {
                            // The sync is only queued here with an empty Intent. It runs later as
                            // background work and does not delay the emission.
                            JobIntentService.enqueueWork(
                                context,
                                SyncToBackendService::class.java,
                                SyncManager.JOB_ID_SYNC_TO_BACKEND,
                                Intent()
                            )
                            // The observer is subscribed before the print request so that the
                            // state that follows printing is seen. The first item or an error
                            // emits the period and disposes the observer. Completion without an
                            // item only disposes it.
                            printService.printerStateObservable()
                                .subscribe(object : DisposableObserver<PrinterState>() {
                                    override fun onComplete() {
                                        dispose()
                                    }

                                    override fun onNext(t: PrinterState) {
                                        cashPeriodEmitter.onSuccess(
                                            cashPeriod
                                        )
                                        dispose()
                                        return
                                    }

                                    override fun onError(e: Throwable) {
                                        cashPeriodEmitter.onSuccess(cashPeriod)
                                        dispose()
                                        return
                                    }
                                })
                            // The print call comes after the sync and observer setup. If either
                            // throws, the inner catch still emits the period, because the close is
                            // already committed.
                            printService.printCashPeriodReport(cashPeriodReport!!)
                        } catch (exception: Exception) {
                            // release the cash period even if sync or printing fails
                            cashPeriodEmitter.onSuccess(cashPeriod)
                        }
                    } catch (exception: Exception) {
                        // If the commit has already run, for example when building the print
                        // report fails, the transaction must not be ended again.
                        if (!transactionEnded) {
                            writableDatabase.endTransaction()
                        }
                        // TransactionException is turned into an IllegalStateException with the
                        // localized close-error text. Any other exception is passed on unchanged.
                        if (exception is TransactionException) {
                            cashPeriodEmitter.onError(
                                createException(
                                    context,
                                    R.string.CloseCashRegisterCloseError,
                                    exception.message
                                )
                            )
                        } else {
                            cashPeriodEmitter.onError(exception)
                        }
                    }
                }

                // Failure of the signing step is forwarded unchanged, and nothing has been written
                // at that point.
                override fun onError(e: Throwable) {
                    cashPeriodEmitter.onError(e)
                    dispose()
                }

            })
        }
    }

    /**
     * Adds up every amount in the map. For example, CASH 100.00 plus CARD 50.50 gives 150.50, and
     * an empty map gives 0.
     */
    private fun calcRevenue(revenueByPaymentTypes: Map<PaymentType, BigDecimal>): BigDecimal {
        var revenue = BigDecimal.ZERO
        revenueByPaymentTypes.forEach { (_, paymentAmount) -> revenue = revenue.add(paymentAmount) }
        return revenue
    }

    /**
     * Carries the signed difference. In the zero-difference cases only cashDifference is set, with
     * no transaction or status, so nothing is inserted.
     */
    inner class CashDifferenceSigned(
        val cashDifference: BigDecimal,
        val signedTransaction: Transaction? = null,
        val status: TseTransactionStatus? = null
    )

    /**
     * Formats the string resource with the single extra argument. The result is always an
     * IllegalStateException, whether it is thrown or passed to onError.
     */
    private fun createException(
        context: Context,
        @StringRes message: Int,
        extraArgument: String?
    ): IllegalStateException {
        return IllegalStateException(context.getString(message, extraArgument))
    }
}
