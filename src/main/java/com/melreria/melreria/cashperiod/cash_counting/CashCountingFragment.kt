/*
 * Shows a cash-count screen: a grid of per-denomination counts, a numpad that sets the count of
 * the focused denomination, and the running total. Each numpad change goes through
 * CashCountingViewModel and then the grid and total are redrawn from its viewState. On resume the
 * screen loads the current counts from the view model's initializer, hiding the inputs behind a
 * loading indicator until it finishes or fails. Other screens read the result through
 * currentCashCount and updateReportViewAfterCounting.
 */
package com.melreria.melreria.cashperiod.cash_counting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.report.ReportViewModel
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.DialogError
import com.melreria.melreria.numpad.NumPadComponentEnter
import com.melreria.melreria.printer.RennetroPrintService
import dagger.android.support.DaggerFragment
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.math.BigInteger
import javax.inject.Inject

class CashCountingFragment : DaggerFragment() {

    @Inject
    lateinit var viewModel: CashCountingViewModel
    @Inject
    lateinit var reportViewModel: ReportViewModel

    @Inject
    lateinit var printer: RennetroPrintService

    private lateinit var numpad : NumPadComponentEnter
    private lateinit var bills : GridView
    private lateinit var amount : TextView
    private lateinit var caption : TextView
    private lateinit var loadingIndicator : ProgressBar
    private lateinit var loadingText: TextView
    /**
     * Cleared in onPause, so a pending load cannot call back into views once paused; clear rather
     * than dispose lets onResume add to it again.
     */
    val disposables = CompositeDisposable()
    lateinit var adapter: BillAmountAdapter

    companion object {
        const val TAG = "CashCountingFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate rather than with the views, so the adapter outlives view recreation;
        // focus changes in the grid come back through billFocusChanged.
        adapter = BillAmountAdapter(this::billFocusChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cash_counting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingIndicator = view.findViewById(R.id.loadingIndicator)
        bills = view.findViewById(R.id.CashCountingBills)
        numpad = view.findViewById(R.id.CashCountingCashNumpad)
        amount = view.findViewById(R.id.CashCountingAmount)
        caption = view.findViewById(R.id.CashCountingAmountCaption)
        loadingText = view.findViewById(R.id.retrievingFloatLevels)
        bills.adapter = adapter
        // A null numpad value is stored as zero for the active bill, then grid and total are
        // redrawn from the new state.
        numpad.setOnValueChangedListener { newValue ->
            viewModel.updateBillAmount(newValue ?: BigInteger.ZERO)
            updateBillsAndAmount()
        }
        numpad.setEnterClickedListener { adapter.nextCashField() }
        // Runs every time the view is created, so returning to this screen opens the drawer again.
        printer.openCashDrawer()
    }

    override fun onResume() {
        super.onResume()
        // Shows the state already held by the view model before the reload starts, so the grid is
        // filled while loading runs.
        adapter.updateBills(viewModel.viewState.billAmounts)
        amount.text = LocaLocale.moneyAsString(viewModel.viewState.currentCash)
        showLoadingIndicator(true)
        disposables.add(viewModel.initializerCompletable().subscribe({
            updateBillsAndAmount()
            showLoadingIndicator(false)
        }, {
            DialogError.getErrorDialog(R.string.couldNotRetrieveCashRecyclerFloatLevels).show(parentFragmentManager,"dialogError")
            updateBillsAndAmount()
            showLoadingIndicator(false)
        }))
    }

    private fun updateBillsAndAmount() {
        adapter.updateBills(viewModel.viewState.billAmounts)
        amount.text = LocaLocale.moneyAsString(viewModel.viewState.currentCash)
    }

    private fun showLoadingIndicator(show: Boolean) {
        loadingIndicator.visibility = if (show) View.VISIBLE else View.GONE
        loadingText.visibility = if (show) View.VISIBLE else View.GONE
        // INVISIBLE, unlike GONE on the indicator, keeps the inputs' layout space so the screen
        // does not shift when loading ends.
        bills.visibility = if (show) View.INVISIBLE else  View.VISIBLE
        numpad.visibility = if (show) View.INVISIBLE else  View.VISIBLE
        amount.visibility = if (show) View.INVISIBLE else  View.VISIBLE
        caption.visibility = if (show) View.INVISIBLE else  View.VISIBLE
    }

    /**
     * Pushes the counted amounts into the report view model as a report keyed by denomination
     * value.
     */
    fun updateReportViewAfterCounting() {
        reportViewModel.updateWithNewCashReport(viewModel.cashCountReport())
    }

    fun currentCashCount() : BigDecimal {
        return viewModel.currentCashAmount()
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    private fun billFocusChanged(newActiveBill: Bill) {
        // Cleared without firing the value listener, so the old entry is not written into the
        // newly focused bill.
        numpad.clearValueWithoutUpdate()
        viewModel.activeBill = newActiveBill
    }
}
