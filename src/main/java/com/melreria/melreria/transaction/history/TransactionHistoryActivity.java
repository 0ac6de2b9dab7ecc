/*
 * Shows a paged transaction list with filters for receipt number, free text, transaction type,
 * time period and a custom date range, and hands every filter change to a
 * TransactionHistoryPresenter. onCreate must bind the views first, then create the presenter, then
 * build the adapter and the popup, because the listeners and the adapter all reach the presenter.
 * The presenter calls back into the public setters to fill the spinners, the date label and the
 * picker range. Paged data arrives through a LiveData observer and is pushed into the adapter. The
 * one Rx subscription, which closes the popup, is cleared in onDestroy.
 */
package com.melreria.melreria.transaction.history;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.Keyboard;
import com.melreria.melreria.commons.view.calendar.DateRangePickerView;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.extensions.ViewExtensionsKt;
import com.melreria.melreria.transaction.history.filter.ReceiptHistoryDateFilterType;
import com.melreria.melreria.transaction.history.filter.ReceiptHistoryTransactionTypeFilterType;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.view_components.RennetroActionBar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen for browsing past transactions; the presenter does the filtering and the activity only
 * forwards input and renders.
 */
public class TransactionHistoryActivity extends AppCompatActivity {

    private RennetroActionBar actionBar;
    private TextView date;
    private EditText receiptNumberET;
    private Spinner transactionTypeSpinner;
    private Spinner timeSpinner;
    private RecyclerView transactions;
    private PopupWindow popupWindow;
    private DateRangePickerView dateRangePickerView;
    private EditText filterByFreeTextET;
    private View filterByReceiptNumberLine;
    private View filterByFreeTextLine;

    protected TransactionHistoryPresenter presenter;

    /**
     * Holds the date picker click subscription so onDestroy can dispose it along with the
     * activity.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    private TransactionAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Restores the data written by saveApplicationStateData in onSaveInstanceState, and runs
        // before super.onCreate.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        bindViews();
        // Created after bindViews, so the listeners registered there find a presenter once the
        // user interacts.
        presenter = new TransactionHistoryPresenter(this);
        // Binds the presenter's annotated fields to views of this activity, so the layout must
        // already be set.
        ButterKnife.bind(presenter, this);

        actionBar.setTitle(getString(R.string.bon_jounal));
        // Must run before setUpPopUpWindow only in the sense that both need the presenter; the
        // adapter also takes the presenter as a collaborator.
        setUpRecyclerView();
        setUpPopUpWindow();

        // Preselects position 1 of the time filter without animation.
        timeSpinner.setSelection(1, false);

        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after any open keyboard is closed.
        transactionTypeSpinner.setOnTouchListener((v, event) -> {
            clearReceiptEditTextFocusIfNeeded();
            clearFilterByFreeTextFocusIfNeeded();

            return false;
        });

        timeSpinner.setOnTouchListener((v, event) -> {
            clearReceiptEditTextFocusIfNeeded();
            clearFilterByFreeTextFocusIfNeeded();

            return false;
        });
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Looks up every view and wires its listener to the presenter; the lambdas read presenter and
     * popupWindow only when they fire, after onCreate has assigned them.
     */
    private void bindViews() {
        date = findViewById(R.id.TransactionHistoryFilterByDateAction);
        receiptNumberET = findViewById(R.id.TransactionHistoryFilterByReceiptNumberET);
        filterByReceiptNumberLine = findViewById(R.id.FilterByReceiptNumberLine);
        transactionTypeSpinner = findViewById(R.id.TransactionHistoryFilterByTransactionTypeSpinner);
        timeSpinner = findViewById(R.id.TransactionHistoryFilterTimeBySpinner);
        transactions = findViewById(R.id.TransactionHistoryTransactions);
        actionBar = findViewById(R.id.TransactionHistoryActionBar);
        filterByFreeTextET = findViewById(R.id.filterByFreeTextET);
        filterByFreeTextLine = findViewById(R.id.filterByFreeTextLine);

        date.setOnClickListener(v -> {
            clearReceiptEditTextFocusIfNeeded();
            clearFilterByFreeTextFocusIfNeeded();
            Keyboard.closeKeyboard(v);

            // Seeds the picker with the presenter's last chosen range before showing it, so
            // reopening the popup shows that range.
            final Pair<Long, Long> lastDates = presenter.getLastDates();
            dateRangePickerView.setDateRange(lastDates.first, lastDates.second);
            popupWindow.showAsDropDown(v);
        });

        receiptNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Sends the field's whole current text on each keystroke, not just the changed
                // span s.
                presenter.receiptNumberChanged(receiptNumberET.getText());
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        receiptNumberET.setOnFocusChangeListener((v, hasFocus) -> {
            receiptNumberET.setCursorVisible(hasFocus);
            // The cursor and the highlighted underline only appear while the field has focus.
            ViewExtensionsKt.setSelectedUnderlineViewHeightAndColor(filterByReceiptNumberLine, hasFocus);
        });

        receiptNumberET.setOnEditorActionListener((v, actionId, event) -> {
            // Done closes the keyboard and consumes the action; any other action returns false for
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearReceiptEditTextFocusIfNeeded();
                return true;
            }
            return false;
        });

        filterByFreeTextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // As with the receipt field, the whole current text goes to the presenter on every
                // change.
                presenter.freeTextChanged(filterByFreeTextET.getText());
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        filterByFreeTextET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFilterByFreeTextFocusIfNeeded();
                return true;
            }
            return false;
        });

        filterByFreeTextET.setOnFocusChangeListener((v, hasFocus) -> {
            filterByFreeTextET.setCursorVisible(hasFocus);
            ViewExtensionsKt.setSelectedUnderlineViewHeightAndColor(filterByFreeTextLine, hasFocus);
        });

        transactionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The spinner position is passed as is; the presenter maps it to a filter type.
                presenter.onTransactionTypeFilterSelected(position);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                presenter.onTimeFilterSelected(position);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

    }

    /**
     * Closes the soft keyboard only when this field holds focus; focus itself is left unchanged.
     */
    private void clearReceiptEditTextFocusIfNeeded() {
        if (receiptNumberET.hasFocus()) {
            Keyboard.closeKeyboard(receiptNumberET);
        }
    }

    private void clearFilterByFreeTextFocusIfNeeded() {
        if (filterByFreeTextET.hasFocus()) {
            Keyboard.closeKeyboard(filterByFreeTextET);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the activity's own state is saved first, and is paired with the
        // restore call in onCreate.
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
    }

    public void setUpTimeSpinner(final List<ReceiptHistoryDateFilterType> items) {
        // The adapter copies the list, so later changes to items are not shown.
        final TransactionHistorySpinnerAdapter<ReceiptHistoryDateFilterType> adapter = new TransactionHistorySpinnerAdapter(items);
        timeSpinner.setAdapter(adapter);
    }

    public void setUpTransactionSpinner(final List<ReceiptHistoryTransactionTypeFilterType> items) {
        final TransactionHistorySpinnerAdapter<ReceiptHistoryTransactionTypeFilterType> adapter = new TransactionHistorySpinnerAdapter(items);
        transactionTypeSpinner.setAdapter(adapter);
    }

    public void setDateText(final String dateText) {
        date.setText(dateText);
    }

    public void setTimeSpinnerSelectedIndex(final int index) {
        // Passing false selects without animating the change.
        timeSpinner.setSelection(index, false);
    }

    public void setDateRange(final Calendar startDate, final Calendar endDate) {
        // The picker works in epoch milliseconds, so both Calendars are converted with
        // getTimeInMillis.
        dateRangePickerView.setDateRange(startDate.getTimeInMillis(), endDate.getTimeInMillis());
    }

    /**
     * Defined as a field so it exists before onCreate registers it; the adapter must be assigned
     * before the first emission arrives.
     */
    private final Observer<PagingData<Transaction>> adapterObserver = new Observer<PagingData<Transaction>>() {
        @Override
        public void onChanged(PagingData<Transaction> transactionPagedList) {
            // Null emissions are skipped; submitData ties loading to this activity's lifecycle, so
            // paging stops when it ends.
            if (transactionPagedList != null) {
                adapter.submitData(getLifecycle(), transactionPagedList);
            }
        }
    };

    private void setUpRecyclerView() {
        adapter = new TransactionAdapter(Locale.getDefault(), presenter);

        transactions.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        transactions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        transactions.setAdapter(adapter);

        // Observes with the activity as owner, so updates stop once it is destroyed.
        presenter.getTransactionsFlow().observe(this, adapterObserver);
    }

    public void updateTransactionList() {
        // Asks the paging adapter to reload its data from the start.
        adapter.refresh();
    }

    private void setUpPopUpWindow() {
        dateRangePickerView = new DateRangePickerView(this);
        dateRangePickerView.setBackgroundColor(Color.WHITE);
        // The presenter receives each range the user picks.
        dateRangePickerView.setOnDateRangeChanged(presenter);
        // Any click emitted by the picker closes the popup; popupWindow is read when the click
        // arrives, after it has been assigned below.
        disposables.add(dateRangePickerView.clicks().subscribe(transactionHistoryDateFilterType -> popupWindow.dismiss()));

        popupWindow = new PopupWindow(dateRangePickerView);
        // The background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(getResources().getDimension(R.dimen.Elevation));
        popupWindow.setOutsideTouchable(true);
    }
}
