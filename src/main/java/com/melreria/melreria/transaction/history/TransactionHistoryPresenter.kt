/*
 * Drives the transaction history screen. It keeps one current filter, turns spinner, date-picker
 * and text-field events into copies of that filter, and asks the activity to reload the list. Text
 * edits are debounced on a background coroutine before the reload. Date and type changes reload at
 * once and cancel any pending debounce. Tapping a row opens the detail screen through a result
 * launcher, and an OK result closes this screen.
 */
package com.melreria.melreria.transaction.history

import android.app.Activity
import android.content.Intent
import android.util.Pair
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.calendar.DateRangePickerView
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.history.filter.ReceiptHistoryDateFilterType
import com.melreria.melreria.transaction.history.filter.ReceiptHistoryTransactionTypeFilterType
import com.melreria.melreria.transaction.history.filter.TransactionHistoryFilter
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.util.LocaThread
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.LocalDate

class TransactionHistoryPresenter(view: TransactionHistoryActivity) : DateRangePickerView.OnDateRangeChanged,
    TransactionHistoryAction {
    /**
     * The reference is weak so the presenter does not keep the activity alive, and every use is
     * skipped once it is cleared.
     */
    private val view: WeakReference<TransactionHistoryActivity>
    private val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * The filter starts at today 00:00 and ends at the moment of construction, so a later TODAY
     * choice differs in its end time and reloads.
     */
    private var currentFilter = TransactionHistoryFilter(
        dateFromInMs = LocalDate.now().toDateTimeAtStartOfDay().millis,
        dateToInMs = DateTime.now().millis,
        transactionType = ReceiptHistoryTransactionTypeFilterType.ALL,
    )

    /**
     * Spinner positions index these lists in enum order, so the spinners must be built from these
     * same lists, as init does.
     */
    private val dateFilterTypes: List<ReceiptHistoryDateFilterType> =
        ReceiptHistoryDateFilterType.values().toList()
    private val transactionFilterTypes =
        ReceiptHistoryTransactionTypeFilterType.values().toList()
    private val fromToDateFormat =
        view.applicationContext.getString(R.string.TransactionHistoryDateFormat)

    private var transactionDetailLauncher: ActivityResultLauncher<Intent>? = null

    private val debouncingScope = CoroutineScope(Dispatchers.IO)
    private var receiptNumberChangeJob: Job? = null
    private var freeTextChangeJob: Job? = null
    private val debounceMs = 300L

    fun getTransactionsFlow(): LiveData<PagingData<Transaction>>{
        // The factory reads currentFilter each time it creates a source, so a refresh after a
        // filter change queries with the new values. The first load and each page hold 50 items.
        return Pager(
            config = PagingConfig(
                pageSize = 50,
                initialLoadSize = 50
            ),
            pagingSourceFactory = {
                TransactionPagingSource(filter = currentFilter)
            }
        ).flow.asLiveData()
    }

    init {
        this.view = WeakReference(view)
        this.view.get()?.also {
            it.setUpTimeSpinner(dateFilterTypes)
            it.setUpTransactionSpinner(transactionFilterTypes)
        }
        // AndroidX requires registration before the activity reaches STARTED, so the presenter
        // must be created early in the activity's lifecycle.
        registerForActivityResult()
    }

    private fun registerForActivityResult() {
        transactionDetailLauncher = view.get()?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if(result.resultCode == Activity.RESULT_OK){
                view.get()?.finish()
            }
        }
    }

    companion object{
        /**
         * This changes the Calendar in place, for example 14:37:12.345 becomes 00:00:00.000 of the
         * same day.
         */
        private fun normalizeFromCalendar(cal: Calendar) {
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
        }

        /**
         * Setting the last millisecond of the day makes a range from a normalized start to a
         * normalized end include the whole final day.
         */
        private fun normalizeToCalendar(cal: Calendar) {
            cal[Calendar.HOUR_OF_DAY] = 23
            cal[Calendar.MINUTE] = 59
            cal[Calendar.SECOND] = 59
            cal[Calendar.MILLISECOND] = 999
        }
    }

    override fun onDateRangeChanged(from: Calendar, to: Calendar) {
        normalizeFromCalendar(from)
        normalizeToCalendar(to)
        setDateRange(from, to)
        // reset the time spinner selection
        view.get()?.setTimeSpinnerSelectedIndex(0)
    }

    fun freeTextChanged(freeText: CharSequence?) {
        // Each keystroke cancels the pending reload and waits 300 ms again, so only a pause in
        // typing reloads. The filter itself is updated at once.
        freeTextChangeJob?.cancel()
        currentFilter = currentFilter.copy(freeText = freeText)
        freeTextChangeJob = debouncingScope.launch {
            delay(debounceMs)
            LocaThread.mainThread {
                tellViewToReloadFlow()
            }
        }
    }

    fun receiptNumberChanged(receiptNumber: CharSequence?) {
        // This uses its own job, so typing here does not cancel a pending free-text reload.
        receiptNumberChangeJob?.cancel()
        currentFilter = currentFilter.copy(receiptNumber = receiptNumber.toString())
        receiptNumberChangeJob = debouncingScope.launch {
            delay(debounceMs)
            LocaThread.mainThread {
                tellViewToReloadFlow()
            }
        }
    }

    private fun tellViewToReloadFlow(){
        // One reload covers every filter change so far, so both pending debounces are dropped.
        receiptNumberChangeJob?.cancel()
        freeTextChangeJob?.cancel()
        view.get()?.updateTransactionList()
    }

    fun onTimeFilterSelected(position: Int) {
        view.get()?.let {
            when(dateFilterTypes[position]){
                ReceiptHistoryDateFilterType.TODAY -> {
                    val from = Calendar.getInstance()
                    normalizeFromCalendar(from)
                    val to = Calendar.getInstance()
                    normalizeToCalendar(to)
                    setDateRange(from, to)
                }
                ReceiptHistoryDateFilterType.YESTERDAY -> {
                    val from = Calendar.getInstance()
                    // Both ends move back one day before normalizing, which gives yesterday from
                    // 00:00:00.000 to 23:59:59.999.
                    from.add(Calendar.DAY_OF_YEAR, -1)
                    normalizeFromCalendar(from)
                    val to = Calendar.getInstance()
                    to.add(Calendar.DAY_OF_YEAR, -1)
                    normalizeToCalendar(to)
                    setDateRange(from, to)
                }
                ReceiptHistoryDateFilterType.LAST_WEEK -> {
                    val from = Calendar.getInstance()
                    // Going back 6 days and including today gives seven calendar days.
                    from.add(Calendar.DAY_OF_YEAR, -6)
                    normalizeFromCalendar(from)
                    val to = Calendar.getInstance()
                    normalizeToCalendar(to)
                    setDateRange(from, to)
                }
                else -> {}
            }
        }
    }

    fun onTransactionTypeFilterSelected(position: Int) {
        // Choosing the type that is already set returns without a reload.
        if(currentFilter.transactionType == transactionFilterTypes[position]) return

        currentFilter = currentFilter.copy(transactionType = transactionFilterTypes[position])
        tellViewToReloadFlow()
    }

    private fun setDateRange(from: Calendar, to: Calendar) {
        // Normalizing again does not change calendars that are already normalized, and it makes
        // any caller's calendars comparable with the stored millis.
        normalizeFromCalendar(from)
        normalizeToCalendar(to)

        // The list reloads only when an end actually changed, and that reload already includes any
        // pending text.
        if(
            !(currentFilter.dateFromInMs == from.timeInMillis &&
            currentFilter.dateToInMs == to.timeInMillis)
           ){

            receiptNumberChangeJob?.cancel()
            freeTextChangeJob?.cancel()
            currentFilter = currentFilter.copy(
                dateFromInMs = from.timeInMillis,
                dateToInMs = to.timeInMillis
            )
            tellViewToReloadFlow()
        }

        // The picker and label are updated even when the range did not change. The label fills the
        // two slots of the format resource with from and to as dd.MM.yyyy.
        view.get()?.setDateRange(from, to)
        view.get()?.setDateText(
            java.lang.String.format(fromToDateFormat,
                dateFormat.format(from.time), dateFormat.format(to.time))
        )
    }

    fun getLastDates(): Pair<Long?, Long?> {
        return Pair(currentFilter.dateFromInMs, currentFilter.dateToInMs)
    }

    override fun showTransaction(transaction: Transaction?) {
        // A null transaction, sent by a row tapped before it was filled, is ignored.
        if (transaction != null) {
            view.get()?.let { view ->
                val intent = Intent(view, TransactionDetailActivity::class.java)
                intent.putExtra(
                    TransactionDetailActivity.TRANSACTION_ID,
                    transaction.transactionId
                )
                // Launching through the launcher lets the RESULT_OK handler close this screen.
                transactionDetailLauncher?.launch(intent)
            }
        }
    }
}
