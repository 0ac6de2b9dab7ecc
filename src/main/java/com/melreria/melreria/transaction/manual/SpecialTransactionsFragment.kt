/*
 * Lets the user enter a special cash transaction, relaying numpad, spinner, note and tax-rate
 * input into SpecialTransactionsViewModel and drawing its view state, while an embedded
 * down-payment view searches for and picks invoices through InvoiceViewModel. The factory methods
 * pack flags, and in the recycler-discrepancy case the counted, expected and difference amounts,
 * into arguments that onCreate hands to the view model before any view is bound. Subscriptions are
 * rebuilt in onResume and dropped in onPause through one CompositeDisposable. doSpecialTransaction
 * saves the entry, and when the view model reports a cash-recycler operation it first runs that
 * operation in a dialog and starts the save only after it succeeds.
 */
package com.melreria.melreria.transaction.manual

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.cash_recycler.TransactionTypeRequired
import com.melreria.melreria.cashperiod.report.ReportViewModel
import com.melreria.melreria.cashperiod.special_transactions.TransactionTypeSelection
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.invoice.model.data.Invoice
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerDialog
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerListener
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOperationFailedException
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel
import com.melreria.melreria.transaction.manual.invoice.SpecialTransactionsInvoiceDownPaymentView
import dagger.android.support.DaggerFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SpecialTransactionsFragment : DaggerFragment() {

    companion object {
        const val TAG = "SpecialTransactionsFragment"

        private const val SHOULD_DISABLE_MANUAL_TRANSACTION_TYPES = "SHOULD_DISABLE_MANUAL_TRANSACTION_TYPES"

        private const val RECYCLER_DISCREPANCY = "RECYCLER_DISCREPANCY"
        private const val RECYCLER_ACTUAL_AMOUNT = "RECYCLER_ACTUAL_AMOUNT"
        private const val RECYCLER_EXPECTED_AMOUNT = "RECYCLER_EXPECTED_AMOUNT"
        private const val RECYCLER_DIFFERENCE = "RECYCLER_DIFFERENCE"
        private const val RECYCLER_TRANSACTION_TYPE_REQUIRED = "RECYCLER_TRANSACTION_TYPE_REQUIRED"
        private const val SHOULD_SHOW_COUNTED_MONEY = "SHOULD_SHOW_COUNTED_MONEY"

        @JvmStatic
        fun getInstance(shouldDisableTransactionTypes: Boolean, shouldShowCountedMoney: Boolean, reportModel: ReportViewModel?): SpecialTransactionsFragment {
            val fragmentInstance = SpecialTransactionsFragment()
            // The report model goes into a field, not into the arguments bundle, so passing null
            // leaves reportViewModel uninitialized.
            reportModel?.let {
                fragmentInstance.reportViewModel = it
            }
            val instanceSetup = Bundle()
            instanceSetup.putBoolean(SHOULD_DISABLE_MANUAL_TRANSACTION_TYPES, shouldDisableTransactionTypes)
            instanceSetup.putBoolean(SHOULD_SHOW_COUNTED_MONEY, shouldShowCountedMoney)
            fragmentInstance.arguments = instanceSetup
            return fragmentInstance
        }

        @JvmStatic
        fun getRecyclerDiscrepancyInstance(actualCashAmount: BigDecimal,
                                           expectedCashAmount: BigDecimal,
                                           difference: BigDecimal,
                                           transactionTypeRequired: TransactionTypeRequired,
                                           reportModel: ReportViewModel): SpecialTransactionsFragment {
            // Discrepancy mode always leaves transaction types enabled and shows counted money. It
            // then adds its keys to the bundle that getInstance has just set, so arguments is
            // non-null here.
            val instance = getInstance(false, true, reportModel)
            instance.arguments?.putBoolean(RECYCLER_DISCREPANCY, true)
            instance.arguments?.putSerializable(RECYCLER_ACTUAL_AMOUNT, actualCashAmount)
            instance.arguments?.putSerializable(RECYCLER_EXPECTED_AMOUNT, expectedCashAmount)
            instance.arguments?.putSerializable(RECYCLER_DIFFERENCE, difference)
            instance.arguments?.putSerializable(RECYCLER_TRANSACTION_TYPE_REQUIRED, transactionTypeRequired)
            return instance
        }
    }

    @Inject
    protected lateinit var viewModel: SpecialTransactionsViewModel
    @Inject
    protected lateinit var invoiceViewModel: InvoiceViewModel
    /**
     * Cleared rather than disposed in onPause, so the same container can take the new
     * subscriptions of the next onResume.
     */
    val disposables = CompositeDisposable()

    /**
     * These defaults hold only when there are no arguments. When the bundle lacks a key,
     * getBoolean returns false.
     */
    private var shouldDisableTransactionTypes = false
    private var shouldShowCountedMoney = true

    lateinit var content: SpecialTransactionsView
    private lateinit var downPaymentView: SpecialTransactionsInvoiceDownPaymentView
    private lateinit var currentCashAmount: TextView
    private lateinit var currentCashCalculatedAmount: TextView
    private lateinit var currentCashDifferenceAmount: TextView

    private lateinit var reportViewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            shouldDisableTransactionTypes = it.getBoolean(SHOULD_DISABLE_MANUAL_TRANSACTION_TYPES)
            shouldShowCountedMoney = it.getBoolean(SHOULD_SHOW_COUNTED_MONEY)
            // The flag is false when absent, so fragments built by getInstance stay in normal mode
            // and none of the amount keys are read.
            if (it.getBoolean(RECYCLER_DISCREPANCY)) {
                val actualCash = it.getSerializable(RECYCLER_ACTUAL_AMOUNT) as BigDecimal
                val expectedCash = it.getSerializable(RECYCLER_EXPECTED_AMOUNT) as BigDecimal
                val difference = it.getSerializable(RECYCLER_DIFFERENCE) as BigDecimal
                val required = it.getSerializable(RECYCLER_TRANSACTION_TYPE_REQUIRED) as TransactionTypeRequired
                // The view model has to enter this mode here, before onViewCreated and
                // updateForState ask isInRecyclerDiscrepancyMode.
                viewModel.inRecyclerDiscrepancyMode(actualCash, expectedCash, difference, required)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_special_transactions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lateinit view fields are assigned here and must be set before any listener or state
        // update below touches them.
        bindViews(view)

        content.setOnNumpadValueChangedListener {
            viewModel.amountChanged(it)
        }

        if (viewModel.isInRecyclerDiscrepancyMode) {
            // In discrepancy mode the entered amount is fixed to the recycler difference and
            // cannot be changed from the numpad.
            content.setAmountAndPreventChange(viewModel.recyclerDifference())
        }

        // This redraws the last invoice state on a recreated view before onResume resubscribes.
        val viewState = invoiceViewModel.currentViewState
        if (viewState != null) {
            downPaymentView.updateForViewState(viewState)
        }
    }

    private fun bindViews(rootView: View) {
        content = rootView.findViewById(R.id.SpecialTransactionsContent)
        downPaymentView = rootView.findViewById(R.id.SpecialTransactionsDownPaymentView)
        currentCashAmount = rootView.findViewById(R.id.CurrentCashAmount)
        currentCashCalculatedAmount = rootView.findViewById(R.id.CurrentCashCalculatedAmount)
        currentCashDifferenceAmount = rootView.findViewById(R.id.CurrentCashDifference)
    }

    private fun searchIntent(): Observable<String> {
        // Debouncing means quick typing yields one search term: keys at 0, 100 and 200 ms produce
        // a single emission at about 500 ms.
        return downPaymentView.searchTermChangedObservable()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun clickIntent(): Observable<Invoice> {
        // Hide the soft keyboard once an invoice has been picked
        return downPaymentView.onItemClickObservable().doOnNext {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first means a repeated onResume never leaves two subscriptions feeding the same
        // view.
        disposables.clear()
        disposables.add(viewModel.manualTransactionTypesObservable(shouldDisableTransactionTypes).subscribe {
            // Each pair of type and enabled flag becomes one spinner entry.
            content.setUpSpinnerItems(it.map { (type, enabled) ->
                TransactionTypeSelection(type, enabled)
            })
        })
        disposables.add(viewModel.vatRatesObservable().subscribe {
            content.setUpTabs(it)
        })
        disposables.add(viewModel.viewStateObservable().subscribe(content::updateForViewState))

        disposables.add(content.spinnerItemSelectionObservable().subscribe(viewModel::transactionTypeChanged))
        disposables.add(content.noteTextChangedObservable().subscribe(viewModel::noteChanged))
        disposables.add(content.ausgabeItemNameChangedObservable().subscribe(viewModel::ausgabeNameChanged))
        disposables.add(content.ausgabeTaxRateChanged().subscribe(viewModel::ausgabeVatRateChanged))

        // The invoice state stream is built from the search, click and retry intents. Each state
        // is printed, then moved to the main thread so downPaymentView is updated on the UI
        // thread.
        val invoiceViewState = invoiceViewModel.viewStateObservable(requireContext(),
                searchIntent(),
                clickIntent(),
                downPaymentView.onRetryClickedObservable()).doOnNext { println("Next state $it") }.observeOn(AndroidSchedulers.mainThread())
        disposables.add(invoiceViewState.subscribe(downPaymentView::updateForViewState))

        // The cash figures are redrawn on every resume, and again after each stored transaction.
        updateForState()
    }

    private fun updateForState() {
        // Without a report model (none was passed, or it was lost on recreation) the figures stay as laid out.
        if (!::reportViewModel.isInitialized) return
        val reportState = reportViewModel.reportState()

        // Counted cash prefers the recycler's actual amount in discrepancy mode. Otherwise it
        // takes currentCash and falls back to expectedCashAmount when that is null, so a null
        // count with 120.00 expected shows 120.00.
        if (shouldShowCountedMoney) {
            currentCashAmount.text = LocaLocale.moneyAsString(if (viewModel.isInRecyclerDiscrepancyMode) {
                viewModel.actualRecyclerAmount()
            } else {
                reportState.currentCash ?: reportState.expectedCashAmount
            })
        } else {
            currentCashAmount.text = "-"
        }
        // Expected and difference figures follow the same choice between recycler values and
        // report state, whatever shouldShowCountedMoney says.
        currentCashCalculatedAmount.text = LocaLocale.moneyAsString(if (viewModel.isInRecyclerDiscrepancyMode) {
            viewModel.expectedRecyclerAmount()
        } else {
            reportState.expectedCashAmount
        })
        currentCashDifferenceAmount.text = LocaLocale.moneyAsString(if (viewModel.isInRecyclerDiscrepancyMode) {
            viewModel.recyclerDifference()
        } else {
            reportState.cashDifference
        })
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    /**
     * The returned stream emits a completion result for the stored transaction and, where checkout
     * yields one, a down-payment result.
     */
    fun doSpecialTransaction(context: ApplicationState): Observable<out SpecialTransactionResult> {
        // Deferring keeps saveTransaction and the checkout lookup from running until subscription,
        // which in the recycler case is after the dialog has succeeded.
        val transactionCompleted =  Observable.defer {
            val transactionStored = viewModel.saveTransaction(context).map {
                // The figures are refreshed once the save has produced its result.
                updateForState()
                SpecialTransactionCompleted(it)
            }.toObservable()

            // flatMapMaybe emits a down-payment result only when goToCheckout returns a value for
            // the selected type and amount.
            val downPaymentCompleted = viewModel.selectedTransactionTypeAndCurrentAmount().flatMapMaybe {
                invoiceViewModel.goToCheckout(context, it.first, it.second)
            }.map { DownPaymentTransactionCompleted(it) }.toObservable()

            // Both results are merged, so either may arrive first.
            Observable.merge(transactionStored, downPaymentCompleted)
        }

        val cashRecyclerOperation = viewModel.cashRecyclerOperation()
        if (cashRecyclerOperation != null) {
            // The subject never emits items; it only completes or errors. Because a
            // BehaviorSubject replays its terminal event, a subscriber that arrives after the
            // dialog has finished still receives it.
            val cashRecyclerPublisher = BehaviorSubject.create<SpecialTransactionResult>()
            CashRecyclerDialog.operation(requireContext(), cashRecyclerOperation.cashRecyclerOp, cashRecyclerOperation.amount, object : CashRecyclerListener {
                override fun successfullyFinished(transactionId: String, amountGiven: BigDecimal, changeReturned: BigDecimal) {
                    // The recycler transaction id is recorded before completion, so the deferred
                    // save that follows runs after the id has been stored.
                    viewModel.updateTransactionExternalTransactionId(PaymentProvider.CASH_RECYCLER, transactionId)
                    cashRecyclerPublisher.onComplete()
                }

                override fun errorNotFinished(failure: CashRecyclerOperationFailedException) {
                    // An error ends the concat stream, so the transaction is never saved.
                    cashRecyclerPublisher.onError(failure)
                }

            }).show()
            // concat subscribes to transactionCompleted only after the recycler subject completes.
            return Observable.concat(cashRecyclerPublisher, transactionCompleted)
        }
        return transactionCompleted
    }

    fun clear() {
        // This resets the entry view for the next transaction, without touching subscriptions or
        // the view models.
        content.resetView()
    }
}
