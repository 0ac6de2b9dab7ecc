/*
 * Connects the transaction history screen's views to fields of TransactionHistoryActivity and
 * forwards their events to its handler methods. Those events are clicks on the date filter and the
 * receipt-number field, text edits in that field, and item selections in the two spinners. The
 * constructor looks up every view under the given root. It keeps each view that got a listener so
 * that unbind can detach it again. unbind works only once: it clears the activity's fields,
 * removes every listener the constructor added, and throws on any later call.
 */
package com.melreria.melreria.transaction.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public class TransactionHistoryActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private TransactionHistoryActivity target;

    /**
     * Views that received listeners, held only so unbind can remove those listeners.
     */
    private View view7f0900c1;

    private View view7f0900ca;

    /**
     * The watcher object itself must be kept, because removeTextChangedListener only removes the
     * same instance that was added.
     */
    private TextWatcher view7f0900ca1;

    private View view7f0900cb;

    private View view7f09029d;

    public TransactionHistoryActivity_ViewBinding(TransactionHistoryActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be in the
        // window; otherwise the required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public TransactionHistoryActivity_ViewBinding(final TransactionHistoryActivity target,
                                                  View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source, and the quoted description
        // names the field and methods in that error.
        view = Utils.findRequiredView(source, R.id.TransactionHistoryFilterByDateAction, "field 'date' and method 'onDateClicked'");
        target.date = Utils.castView(view, R.id.TransactionHistoryFilterByDateAction, "field 'date'", TextView.class);
        view7f0900c1 = view;
        // DebouncingOnClickListener suppresses repeated clicks arriving in quick succession, so a
        // double tap reaches onDateClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDateClicked(p0);
            }
        });
        // The same view is both a click target and a text source, so it is stored once and gets
        // two listeners.
        view = Utils.findRequiredView(source, R.id.TransactionHistoryFilterByReceiptNumberET, "field 'receiptNumberET', method 'onReceiptNumberClicked', and method 'receiptNumberFilterChanged'");
        target.receiptNumberET = Utils.castView(view, R.id.TransactionHistoryFilterByReceiptNumberET, "field 'receiptNumberET'", EditText.class);
        view7f0900ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReceiptNumberClicked(p0);
            }
        });
        // Only afterTextChanged forwards anything, passing the full edited text once per change;
        // the other two callbacks are no-ops.
        view7f0900ca1 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.receiptNumberFilterChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view7f0900ca1);
        // This line view is only looked up as a plain View, without a cast, and gets no listener.
        target.filterByReceiptNumberLine = Utils.findRequiredView(source, R.id.FilterByReceiptNumberLine, "field 'filterByReceiptNumberLine'");
        view = Utils.findRequiredView(source, R.id.TransactionHistoryFilterByTransactionTypeSpinner, "field 'transactionTypeSpinner' and method 'onTransactionTypeSelected'");
        target.transactionTypeSpinner = Utils.castView(view, R.id.TransactionHistoryFilterByTransactionTypeSpinner, "field 'transactionTypeSpinner'", Spinner.class);
        view7f0900cb = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onTransactionTypeSelected(p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {
            }
        });
        view = Utils.findRequiredView(source, R.id.TransactionHistoryFilterTimeBySpinner, "field 'timeSpinner' and method 'onTimeSelected'");
        target.timeSpinner = Utils.castView(view, R.id.TransactionHistoryFilterTimeBySpinner, "field 'timeSpinner'", Spinner.class);
        view7f09029d = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onTimeSelected(p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {
            }
        });
        // Found and cast in one step; a view with this id but another type makes the lookup throw.
        target.transactions = Utils.findRequiredViewAsType(source, R.id.TransactionHistoryTransactions, "field 'transactions'", RecyclerView.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.TransactionHistoryActionBar, "field 'actionBar'", RennetroActionBar.class);
    }

    @Override
    public void unbind() {
        TransactionHistoryActivity target = this.target;
        // A second unbind throws instead of silently repeating the cleanup.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields lets the activity drop its references to views it no longer shows.
        target.date = null;
        target.receiptNumberET = null;
        target.filterByReceiptNumberLine = null;
        target.transactionTypeSpinner = null;
        target.timeSpinner = null;
        target.transactions = null;
        target.actionBar = null;

        view7f0900c1.setOnClickListener(null);
        view7f0900c1 = null;
        // The watcher is removed before its field is nulled, since removal needs that exact
        // instance.
        view7f0900ca.setOnClickListener(null);
        ((TextView) view7f0900ca).removeTextChangedListener(view7f0900ca1);
        view7f0900ca1 = null;
        view7f0900ca = null;
        ((AdapterView<?>) view7f0900cb).setOnItemSelectedListener(null);
        view7f0900cb = null;
        ((AdapterView<?>) view7f09029d).setOnItemSelectedListener(null);
        view7f09029d = null;
    }
}
