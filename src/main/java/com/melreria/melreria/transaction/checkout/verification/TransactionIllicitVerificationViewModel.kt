/*
 * Fetches the customer's THC quantity report for a transaction and classifies the transaction
 * against the customer's limit, reporting each outcome through a CustomerIllicitReportListener.
 * Permission and customer checks run synchronously first. Only then is an Rx chain started: it
 * checks that the app service is reachable on the io scheduler, wraps the callback-based
 * QueryServer request in a Single, and handles the result on the main thread. The single
 * subscription is held in a CompositeDisposable that is cleared when a new request starts and when
 * the screen is left.
 */
package com.melreria.melreria.transaction.checkout.verification

import android.content.Context
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReport
import com.melreria.melreria.customer.model.service.QueryServer
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.product.model.data.IllicitType
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.util.IllicitProductPermission
import com.melreria.melreria.util.LocaThread
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * View model for verifying a transaction conforms to the **illicit** limits of the customer.
 * It's worth noting, a transaction doesn't technically have to have a customer, but if it
 * doesn't, then no verification can be done.
 */
class TransactionIllicitVerificationViewModel(private val transaction: Transaction, private val logglyLogger: LogglyLogger) {
    /**
     * Loads the transaction by id from TransactionRepository and passes it to the primary
     * constructor.
     */
    constructor(transactionId: String, logglyLogger: LogglyLogger) : this(TransactionRepository.getById(transactionId), logglyLogger)

    /**
     * Thrown inside the Rx map when the reachability check emits false, so the error handler
     * receives it and passes it to listener.error.
     */
    class NoConnectivityException: Exception()
    /**
     * Carries the failure message from QueryServer; the error handler routes it to
     * noReportFoundForCustomer rather than to listener.error.
     */
    class RetrievingReportException(message : String) : Exception(message)

    /**
     * Holds the in-flight report subscription; clearing it disposes the chain, so no results from
     * an earlier request are delivered after a new request starts or after leaving the screen.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun getCustomerIllicitQuantityReport(context: Context, listener: CustomerIllicitReportListener) {
        disposables.clear()

        // The permission check runs before the customer check, so a store that cannot sell
        // cannabis reports no limit even when the transaction has a customer.
        if (!IllicitProductPermission.get().canSellCannabis()) {
            listener.noLimitRequired()
            return
        }

        if (transaction.customerId == null) {
            listener.noCustomerFound()
            return
        }
        // Called on the caller's thread before any network work, so it always precedes the
        // asynchronous result callbacks.
        listener.retrievingReport()

        disposables.add(
            MelreRiaConnectivity
                .isAppServiceReachableObservable(context)
                .subscribeOn(Schedulers.io())
                .map { if (!it) throw NoConnectivityException() else transaction.customerId }
                .flatMapSingle { customerId ->
                    Single.create<List<CustomerIllicitReport>> { emitter ->

                        QueryServer(context, logglyLogger).getIllicitQuantitiesReport(customerId!!, {
                            // Bridges the success callback into the Single so the reports continue
                            // down the chain.
                            emitter.onSuccess(it)
                        }, {
                            emitter.onError(RetrievingReportException(it))
                        })
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reports ->
                    val illicitReport: CustomerIllicitReport? = reports.find { report ->
                        report.illicitType == IllicitType.THC
                    }

                    // The reports are searched only for a THC entry; if none is present, the
                    // customer is treated as having no report.
                    if (illicitReport == null) {
                        logglyLogger.write(context, LogTag.Credit, "No THC report found for customer - ${transaction.customerId}", null)
                        listener.noReportFoundForCustomer()
                    } else {
                        // Sums the quantity of every transaction item, starting from zero, so an
                        // empty transaction yields 0. For example, items of 1.5 and 2 give 3.5,
                        // which is then added through reportAfterObtaining.
                        val beforeTransactionAmount = transaction.transactionItemsById.values.fold(BigDecimal.valueOf(0L)) { acc, item -> acc.add(item.quantity) }
                        val afterTransactionReport = illicitReport.reportAfterObtaining(beforeTransactionAmount)
                        listener.reportReceived(
                            illicitReport,
                            afterTransactionReport,
                            if (illicitReport.overTheLimit()) {
                                // Checked first, so a customer who is already over the limit is
                                // reported this way even though the after-transaction report would
                                // also be over.
                                VerificationLimitType.LIMIT_OVER_BEFORE_TRANSACTION
                            } else if (afterTransactionReport.overTheLimit()) {
                                VerificationLimitType.LIMIT_OVER_AFTER_TRANSACTION
                            } else {
                                VerificationLimitType.LIMIT_UNDER_AFTER_TRANSACTION
                            }
                        )
                    }
                }, { error ->
                    logglyLogger.write(context, LogTag.Credit, "Error fetching credit balance or illicit quantity report", error, error.javaClass)

                    // Everything the listener receives in this branch is wrapped in
                    // LocaThread.mainThread.
                    LocaThread.mainThread {
                        // A report-retrieval failure is shown as "no report" instead of a generic
                        // error.
                        if (error is RetrievingReportException) {
                            listener.noReportFoundForCustomer()
                        } else {
                            listener.error(error)
                        }
                    }
                })
        )
    }

    /**
     * Disposes the pending request so no listener callbacks arrive after the screen is gone.
     */
    fun leavingScreen() {
        disposables.clear()
    }
}
