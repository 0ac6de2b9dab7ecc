/*
 * Shows the final cash period report screen. It inflates the layout, binds its views with
 * ButterKnife and embeds a FragmentPeriodReport child for the report body. On each resume it reads
 * one ReportViewState snapshot from the injected ReportViewModel and fills in the amounts, store,
 * register, date and time. Edits to the note are sent back to the view model as they happen. The
 * bound views exist only between onViewCreated and onDestroyView, so any view access must stay
 * inside that window.
 */
package com.melreria.melreria.cashperiod.report

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTextChanged
import butterknife.Unbinder
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import dagger.android.support.DaggerFragment
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class FinalReportFragment : DaggerFragment() {
    companion object {
        const val TAG: String = "FinalReportFragment"

        @JvmStatic
        fun getInstance(): FinalReportFragment {
            return FinalReportFragment()
        }
    }

    lateinit var unbinder: Unbinder
    val disposables = CompositeDisposable()

    @Inject
    lateinit var viewModel: ReportViewModel

    @BindView(R.id.ZReportDate)
    lateinit var date: TextView

    @BindView(R.id.ZReportTime)
    lateinit var time: TextView

    @BindView(R.id.ZReportStore)
    lateinit var store: TextView

    @BindView(R.id.ZReportCashRegister)
    lateinit var cashRegister: TextView

    @BindView(R.id.ZReportNote)
    lateinit var note: EditText

    @BindView(R.id.ZReportCurrentAmount)
    lateinit var currentAmount: TextView

    @BindView(R.id.ZReportCalculatedAmount)
    lateinit var calculatedAmount: TextView

    @BindView(R.id.ZReportDifference)
    lateinit var difference: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_final_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unbinder is kept so onDestroyView can release the bound views. The views must not be
        // touched after that.
        unbinder = ButterKnife.bind(this, view)
        // The report body is a child fragment placed into ZReportReportContent when the view
        // is created and the container does not already hold one.
        if (childFragmentManager.findFragmentById(R.id.ZReportReportContent) == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.ZReportReportContent, FragmentPeriodReport.newInstance())
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder.unbind()
    }

    override fun onResume() {
        super.onResume()
        // The state is read once per resume, not observed, so changes made while the screen is
        // visible appear only after the next pause and resume.
        val state = viewModel.reportState()
        updateForState(state)
    }

    override fun onPause() {
        // Clearing disposes the current subscriptions but keeps the container usable after a later
        // resume; dispose in onDestroy makes it reject anything added afterwards.
        disposables.clear()
        super.onPause()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Fires after every edit, so updateNote receives the full current note text on each keystroke.
     */
    @OnTextChanged(R.id.ZReportNote, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun noteChanged(note: Editable) {
        viewModel.updateNote(note.toString())
    }

    private fun updateForState(viewState: ReportViewState) {
        // When no cash count is present, the expected amount is shown as the current amount; for
        // example, a null currentCash with 100 expected shows 100 in both fields.
        currentAmount.text =
            if (viewState.currentCash != null) LocaLocale.moneyAsString(viewState.currentCash)
            else LocaLocale.moneyAsString(viewState.expectedCashAmount)
        calculatedAmount.text = LocaLocale.moneyAsString(viewState.expectedCashAmount)
        // The difference is shown as the view state gives it and is not recomputed from the two
        // amounts shown above.
        difference.text = LocaLocale.moneyAsString(viewState.cashDifference)
        store.text = getString(R.string.XReportStore, viewState.store)
        cashRegister.text = getString(R.string.XReportCashRegister, viewState.cashRegister)
        date.text = viewState.openDate
        time.text = getString(R.string.XReportOpenTime, viewState.openTime)
    }
}
