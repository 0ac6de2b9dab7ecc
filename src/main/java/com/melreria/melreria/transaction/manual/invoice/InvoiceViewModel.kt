/*
 * Drives the invoice screen by merging a search stream and a selection stream into one stream of
 * view states. Mutable fields record the latest state, the chosen invoice, its down payments and
 * the entered amount. A new search term clears the selection and the amount. A click loads down
 * payments on the io scheduler, emitting a loading state first, and a retry signal reruns the load
 * once it has finished. goToCheckout then checks those fields and, on success, puts a new invoice
 * transaction into the shared TransactionModel.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.content.Context

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.R
import com.melreria.melreria.invoice.model.InvoiceModel
import com.melreria.melreria.invoice.model.data.Invoice
import com.melreria.melreria.invoice.model.data.InvoiceDownPayments
import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor
import com.melreria.melreria.transaction.manual.di.SpecialTransactionsScope
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.transaction.model.repository.TransactionRepository

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import javax.inject.Inject

@SpecialTransactionsScope
class InvoiceViewModel @Inject constructor(
    val invoiceModel: InvoiceModel,
    private val transactionInteractor: SpecialTransactionsInteractor
) {
    /**
     * Shared transaction holder; goToCheckout writes the created invoice transaction here.
     */
    private val transactionModel = TransactionModel.getInstance()

    /**
     * Updated by both streams, so it holds whichever state was emitted last, including loading
     * states.
     */
    var currentViewState: InvoiceViewState? = null
        private set

    private var selectedInvoice: Invoice? = null
    private var invoiceDownPayments: InvoiceDownPayments? = null
    private var paymentAmount = BigDecimal.ZERO

    fun viewStateObservable(
        context: Context,
        searchIntent: Observable<String>,
        clickIntent: Observable<Invoice>,
        retryTrigger: Observable<Any>
    ): Observable<InvoiceViewState> {
        return Observable.merge(
            searchForInvoices(searchIntent),
            openInvoiceDetails(context, clickIntent, retryTrigger)
        )
    }

    private fun searchForInvoices(searchTermObservable: Observable<String>): Observable<InvoiceViewState> {
        return searchTermObservable
            .doOnNext {
                // Cleared so that an invoice from an earlier search cannot reach checkout after
                // the term changes.
                selectedInvoice = null
                invoiceDownPayments = null
                paymentAmount = BigDecimal.ZERO
            }
            .switchMap { term ->
                if (term.isEmpty()) {
                    // An empty term gives an empty result list without querying the model.
                    val state = InvoiceResultsViewState(listOf())
                    currentViewState = state
                    Observable.just(state)
                } else {
                    // The search runs only on subscription, on the thread that emitted the term,
                    // since no scheduler is set here.
                    Observable.fromCallable {
                        invoiceModel.searchInvoicesByInvoiceNumber(
                            term
                        )
                    }.map<InvoiceViewState> {
                        InvoiceResultsViewState(it).apply {
                            currentViewState = this
                        }
                    }.cast(InvoiceViewState::class.java)
                        .onErrorReturn {
                            // Turning the error into a state keeps the search stream alive; a
                            // throwable with no message gives an empty text.
                            InvoiceErrorViewState(it.message ?: "").apply {
                                currentViewState = this
                            }
                        }
                }
            }
    }

    private fun openInvoiceDetails(
        context: Context,
        clickObservable: Observable<Invoice>,
        retryTrigger: Observable<Any>
    ): Observable<InvoiceViewState> {
        // switchMap drops the previous invoice's load and its retry loop when another invoice is
        // clicked.
        return clickObservable
            .doOnNext {
                // Stored before the thread switch, so the selection is set before loading starts.
                selectedInvoice = it
            }
            .observeOn(Schedulers.io())
            .switchMap { selectedInvoice -> getDownPayments(context, selectedInvoice, retryTrigger) }
            .doOnNext {
                currentViewState = it
            }
    }

    private fun getDownPayments(
        context: Context,
        invoice: Invoice,
        retryTrigger: Observable<Any>
    ): Observable<InvoiceViewState> {
        // This call happens when the chain is built, inside switchMap on the io thread; a retry
        // resubscribes to the returned source without calling the model again.
        val downPayments = invoiceModel.getDownPaymentsByInvoice(invoice)

        // Emits loading, then detail or error; after completion, repeatWhen waits for retryTrigger
        // and resubscribes. For example: click gives Loading then Detail, and a retry gives
        // Loading then Detail again.
        return downPayments
            .doOnSuccess {
                // Overwritten on each load or retry; checkout and
                // downPaymentsAndAmountAsObservable read this value.
                invoiceDownPayments = it
            }
            .toObservable()
            .flatMap { downPayments ->
                Observable.fromCallable { TransactionRepository.getById(invoice.transactionId) }
                    .map {
                        // The item rows come from the invoice's own transaction, looked up by its
                        // transactionId.
                        DownPaymentItem.mapToDownPaymentItems(
                            context,
                            it
                        )
                    }
                    .map { InvoiceDetailViewState(downPayments, it) }
            }
            .cast(InvoiceViewState::class.java)
            .onErrorReturn { InvoiceErrorViewState(it.message ?: "") }
            .startWith(InvoiceLoadingViewState())
            .repeatWhen { observable ->
                observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { retryTrigger }
                    .observeOn(Schedulers.io())
            }
    }

    /**
     * Gives an empty Maybe unless the type is INVOICE_DOWN_PAYMENT; otherwise it gives one
     * checkout state or one checkout-error state.
     */
    fun goToCheckout(
        context: ApplicationState,
        selectedTransactionType: TransactionType,
        paymentAmount: BigDecimal
    ): Maybe<InvoiceViewState> {
        return Single.just(selectedTransactionType)
            .doOnSuccess {
                // Stored before the type filter, so the amount is kept even for other transaction
                // types.
                this.paymentAmount = paymentAmount
            }
            .filter { it == TransactionType.INVOICE_DOWN_PAYMENT }
            .map {
                Pair(selectedInvoice, invoiceDownPayments)
            }
            .map {
                // Checks run in order and the first failure wins. For example, with an invoice
                // loaded and amountLeftToPay 50, an amount of 80 gives the overpaid error; 50
                // passes on to the reachability check, and 0 gives the no-amount error.
                when {
                    it.first == null || it.second == null -> InvoiceCheckoutErrorViewState(
                        R.string.manual_transaction_select_invoice
                    )
                    paymentAmount <= BigDecimal.ZERO -> InvoiceCheckoutErrorViewState(R.string.ManualTransactionNoAmount)
                    paymentAmount > it.second!!.amountLeftToPay -> InvoiceCheckoutErrorViewState(R.string.InvoiceDownPaymentOverPaid)
                    !MelreRiaConnectivity.isAppServiceReachable(context) -> {
                        InvoiceCheckoutErrorViewState(
                            R.string.InvoiceDownPaymentNoInternetConnection
                        )
                    }
                    else -> InvoiceCheckoutViewState(it.first!!, paymentAmount)
                }
            }
            .doOnSuccess {
                when (it) {
                    is InvoiceCheckoutViewState -> {
                        // Only a passing checkout creates the transaction and replaces the one in
                        // the model.
                        transactionModel.setTransaction(
                            transactionInteractor.createInvoiceTransaction(
                                context,
                                it.invoice,
                                it.paymentAmount
                            )
                        )
                    }
                    else -> {}
                }
            }
    }

    fun downPaymentsAndAmountAsObservable(): Single<Pair<InvoiceDownPayments, BigDecimal>> {
        // Evaluated when the method is called, not on subscription, so this throws right away if
        // no down payments are loaded, such as before a click or after a new search.
        return Single.just(Pair(invoiceDownPayments!!, paymentAmount))
    }
}
