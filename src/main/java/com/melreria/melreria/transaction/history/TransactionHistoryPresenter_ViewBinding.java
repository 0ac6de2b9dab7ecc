/*
 * Fills TransactionHistoryPresenter's fromToDateFormat with a string resource read through the
 * given context; no views are bound, so unbind has nothing to clear.
 */
package com.melreria.melreria.transaction.history;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.melreria.melreria.R;

public class TransactionHistoryPresenter_ViewBinding implements Unbinder {
    @Deprecated
    public TransactionHistoryPresenter_ViewBinding(TransactionHistoryPresenter target, View source) {
        // Only the view's context is used, to reach the same resources.
        this(target, source.getContext());
    }

    public TransactionHistoryPresenter_ViewBinding(TransactionHistoryPresenter target, Context context) {
        target.fromToDateFormat = context.getResources().getString(R.string.TransactionHistoryDateFormat);
    }

    @Override
    public void unbind() {

    }
}
