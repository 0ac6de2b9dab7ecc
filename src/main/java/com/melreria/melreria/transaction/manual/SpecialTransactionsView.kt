/*
 * Provides a form for entering a special cash transaction: a type spinner, a numpad-driven amount,
 * a VAT-rate tab row and item name shown only for cash expenses, a note field, and a down-payment
 * subview. The caller first fills it with setUpTabs and setUpSpinnerItems, then repeatedly pushes
 * a SpecialTransactionsViewState through updateForViewState. User input flows back through the
 * numpad listener and the returned observables. Focus handling moves the underline emphasis
 * between the note and the amount, and click subscriptions live only between attach and detach.
 */
package com.melreria.melreria.transaction.manual

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.special_transactions.SpecialTransactionsTypeAdapter
import com.melreria.melreria.cashperiod.special_transactions.TransactionTypeSelection
import com.melreria.melreria.commons.calculations.MoneyCalculation
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.extensions.gone
import com.melreria.melreria.extensions.setInputEditTextUnderlineColor
import com.melreria.melreria.extensions.setSelectedUnderlineViewHeightAndColor
import com.melreria.melreria.extensions.toMoneyBigDecimal
import com.melreria.melreria.extensions.visible
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.manual.invoice.SpecialTransactionsInvoiceDownPaymentView
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.vat.ReducedVatRateUtils
import com.melreria.melreria.vat.TaxSchema
import com.melreria.melreria.vat.Vat
import com.melreria.melreria.vat.VatHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

class SpecialTransactionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * One tenth of MoneyCalculation.MAX_VALUE, rounded HALF_UP; numpad values above it are
         * rejected in setOnNumpadValueChangedListener.
         */
        private val MAX_VALUE = MoneyCalculation.MAX_VALUE.divide(BigDecimal.TEN, RoundingMode.HALF_UP)
    }

    private val disposables = CompositeDisposable()
    /**
     * Hot subject fed by the tab listener, so subscribers only see tab selections made after they
     * subscribe.
     */
    private val tabSelectedObservable: PublishSubject<Int> = PublishSubject.create()
    /**
     * Set by setAmountAndPreventChange and never reset here, so from then on a non-zero amount no
     * longer shows the clear button.
     */
    private var preventClear = false

    private lateinit var spinner: Spinner
    private lateinit var note: EditText
    private lateinit var specialTransactionsAmountBorder: View
    private lateinit var numpad: NumPadComponent
    private lateinit var amount: TextView
    private lateinit var tabs: TabLayout
    private lateinit var clear: ImageView
    private lateinit var spinnerAdapter: SpecialTransactionsTypeAdapter
    /**
     * Views shown only for CASH_EXPENSE, toggled as a group in updateForViewState.
     */
    private lateinit var ausgabeViews: Array<View>
    private lateinit var noteViews: Array<View>
    private lateinit var ausgabeItemName: EditText
    private lateinit var downPaymentView : SpecialTransactionsInvoiceDownPaymentView

    init {
        // Inflation must come before bindViews, because findViewById only finds the inflated
        // children.
        inflate(context, R.layout.view_special_transactions, this)
        bindViews()

        note.maxLines = Int.MAX_VALUE


        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // nothing at the moment
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // nothing at the moment
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelectedObservable.onNext(tab.position)
            }

        })

        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after the note loses focus.
        spinner.setOnTouchListener { _, _ ->
            clearNoteTextFocusIfNeeded()
            false
        }


        // Starts with the amount underline emphasized and the note plain; the note click and
        // clearNoteTextFocusIfNeeded swap these two states.
        note.setInputEditTextUnderlineColor(false)
        specialTransactionsAmountBorder.setSelectedUnderlineViewHeightAndColor(true)
    }

    /**
     * Locks the displayed amount. INVISIBLE hides the numpad but keeps its layout space, and a
     * later updateForViewState still overwrites the amount text.
     */
    fun setAmountAndPreventChange(newAmount: BigDecimal) {
        preventClear = true
        clear.gone()
        this.amount.text = LocaLocale.moneyAsString(newAmount)

        this.numpad.visibility = View.INVISIBLE
    }

    private fun bindViews() {
        spinner = findViewById(R.id.SpecialTransactionsTypeSpinner)
        note = findViewById(R.id.SpecialTransactionsNoteEditText)
        specialTransactionsAmountBorder = findViewById(R.id.SpecialTransactionsAmountBorder)
        numpad = findViewById(R.id.SpecialTransactionsCashNumpad)
        amount = findViewById(R.id.SpecialTransactionsAmount)
        tabs = findViewById(R.id.SpecialTransactionVatTabs)
        clear = findViewById(R.id.SpecialTransactionsClearAmount)
        ausgabeItemName = findViewById(R.id.SpecialTransactionsItemName)
        downPaymentView = findViewById(R.id.SpecialTransactionsDownPaymentView)

        val ausgabeVatCaption = findViewById<View>(R.id.SpecialTransactionsVatCaption)
        val ausgabeVatUnderline = findViewById<View>(R.id.SpecialTransactionsVatUnderline)
        val ausgabeItemNameCaption = findViewById<View>(R.id.SpecialTransactionsItemNameCaption)
        val ausgabeItemNameBorder = findViewById<View>(R.id.SpecialTransactionsItemNameBorder)

        ausgabeViews = arrayOf(ausgabeVatCaption, tabs, ausgabeVatUnderline, ausgabeItemNameCaption, ausgabeItemName, ausgabeItemNameBorder)

        noteViews = arrayOf(findViewById<View>(R.id.SpecialTransactionsNoteCaption),
                findViewById<View>(R.id.SpecialTransactionsNote))
    }

    override fun onAttachedToWindow() {
        // Resetting the numpad to zero goes through the same numpad that
        // setOnNumpadValueChangedListener listens to.
        disposables.add(RxView.clicks(clear)
                .subscribe {
                    numpad.setValue(BigInteger.ZERO)
                    clear.gone()
                })

        // Moves the visual emphasis from the amount to the note, the reverse of
        // clearNoteTextFocusIfNeeded.
        disposables.add(RxView.clicks(note)
                .subscribe {
                    note.requestFocus()
                    note.isCursorVisible = true


                    specialTransactionsAmountBorder.setSelectedUnderlineViewHeightAndColor(false)
                    note.setInputEditTextUnderlineColor(true)
                })

        disposables.add(RxView.clicks(amount)
                .subscribe {
                    clearNoteTextFocusIfNeeded()
                })

        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // clear rather than dispose, so onAttachedToWindow can add fresh subscriptions after a
        // reattach.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Only acts while the note has focus, so repeated calls from the spinner, amount and numpad
     * handlers are harmless no-ops.
     */
    private fun clearNoteTextFocusIfNeeded() {
        if (note.hasFocus()) {
            note.clearFocus()
            Keyboard.closeKeyboard(note)
            note.setInputEditTextUnderlineColor(false)

            specialTransactionsAmountBorder.setSelectedUnderlineViewHeightAndColor(true)
            note.isCursorVisible = false
        }
    }

    /**
     * Builds one tab per Vat in list order, so a tab position equals the index into vats, and that
     * index is what ausgabeTaxRateChanged emits and updateForViewState reads back as
     * ausgabeVatRate.
     */
    fun setUpTabs(vats: List<Vat>) {
        tabs.removeAllTabs()

        vats.forEach {
            val tab: TabLayout.Tab = tabs.newTab()
            // The rate is resolved against the current time, so the labels reflect whatever
            // ReducedVatRateUtils returns at the moment the tabs are built.
            val vatRate =
                ReducedVatRateUtils.getTaxRate(
                    it.vatRate,
                    System.currentTimeMillis(),
                    TaxSchema.USE_REDUCED_RATES.value
                )
            tab.text = "${VatHelper().getTaxRateText(vatRate)} %"

            tabs.addTab(tab)
        }
        // With an empty list there is no tab 0 and nothing is selected.
        tabs.getTabAt(0)?.select()
    }

    /**
     * Must run before updateForViewState or any spinner selection is mapped, because both read the
     * lateinit spinnerAdapter.
     */
    fun setUpSpinnerItems(items: List<TransactionTypeSelection>) {
        spinnerAdapter = SpecialTransactionsTypeAdapter(items)


        spinner.adapter = spinnerAdapter

    }

    // TODO the ause and rein views are crammed into the same view. If complexity increases, consider separating into two views
    fun updateForViewState(viewState: SpecialTransactionsViewState) {
        // CASH_EXPENSE shows the expense views; INVOICE_DOWN_PAYMENT hides the note and shows
        // downPaymentView instead; every other type shows only the note.
        ausgabeViews.forEach {
            it.visibility = if (viewState.transactionType == TransactionType.CASH_EXPENSE) View.VISIBLE else View.GONE
        }

        noteViews.forEach {
            it.visibility = if (viewState.transactionType != TransactionType.INVOICE_DOWN_PAYMENT) View.VISIBLE else View.GONE
        }

        downPaymentView.visibility = if (viewState.transactionType != TransactionType.INVOICE_DOWN_PAYMENT) View.GONE else  View.VISIBLE

        amount.text = LocaLocale.moneyAsString(viewState.amount)
        // ausgabeVatRate is a tab index; an out-of-range index yields null and leaves the current
        // tab selected.
        tabs.getTabAt(viewState.ausgabeVatRate)?.select()
        // compareTo ignores scale, so 0.00 also counts as zero. A zero amount always hides clear,
        // while a non-zero amount shows it only when preventClear is false.
        if (viewState.amount.compareTo(BigDecimal.ZERO) == 0) {
            clear.gone()
        } else if(!preventClear) {
            clear.visible()
        }

        // If the type is not in the adapter, the spinner selection is left unchanged.
        val itemPosition = spinnerAdapter.getItemPosition(viewState.transactionType)
        if(itemPosition != null) {
            spinner.setSelection(itemPosition)

            viewState.externalTransactionId
        }
    }

    /**
     * Rejects an entry that would exceed MAX_VALUE by setting the numpad back to the raw value
     * divided by ten (for example 12345 becomes 1234), dropping the last digit without calling the
     * listener for the rejected value.
     */
    fun setOnNumpadValueChangedListener(listener: (BigDecimal) -> Unit) {
        numpad.setOnValueChangedListener {
            clearNoteTextFocusIfNeeded()

            val moneyBigDecimal = it.toMoneyBigDecimal()
            if (moneyBigDecimal > MAX_VALUE) {
                numpad.setValue(it.divide(BigInteger.TEN))
            }
            else {
                listener(moneyBigDecimal)
            }
        }
    }

    /**
     * skipInitialValue drops the position emitted on subscription, and the note focus is cleared
     * before filtering. Disabled items are filtered out, so the caller never receives them even
     * though the spinner shows them as selected.
     */
    fun spinnerItemSelectionObservable(): Observable<TransactionType> {
        return RxAdapterView.itemSelections(spinner)
                .skipInitialValue()
                .doOnNext {
                    clearNoteTextFocusIfNeeded()
                }
                .map { spinnerAdapter.getItem(it) }
                .filter {
                    it.isEnabled
                }
                .map { it.transactionType }
    }

    fun noteTextChangedObservable(): Observable<String> {
        // Emits the full note text after every edit, including programmatic ones such as
        // resetView.
        return RxTextView.afterTextChangeEvents(note)
                .map { it.editable().toString() }
    }

    fun ausgabeItemNameChangedObservable(): Observable<String> {
        return RxTextView.afterTextChangeEvents(ausgabeItemName)
                .map { it.editable().toString() }
    }

    /**
     * Exposes the subject directly, so emissions are tab positions as produced by onTabSelected.
     */
    fun ausgabeTaxRateChanged(): Observable<Int> {
        return tabSelectedObservable
    }

    /**
     * Resetting the spinner and texts can fire the selection and text observables, so subscribers
     * see the reset as ordinary input.
     */
    fun resetView() {
        numpad.setValue(BigInteger.ZERO)
        spinner.setSelection(0)
        note.setText("")
        ausgabeItemName.setText("")
    }
}
