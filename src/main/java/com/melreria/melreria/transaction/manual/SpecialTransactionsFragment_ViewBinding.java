/*
 * Stores SpecialTransactionsFragment's content view, down-payment view and three cash-amount text
 * views, all found under a root view the caller passes in. There is no one-argument constructor,
 * so the fragment's own inflated view must be supplied as source. unbind nulls these fields and
 * throws on a second call.
 */
package com.melreria.melreria.transaction.manual;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.manual.invoice.SpecialTransactionsInvoiceDownPaymentView;

public final class SpecialTransactionsFragment_ViewBinding implements Unbinder {
    private SpecialTransactionsFragment target;

    public SpecialTransactionsFragment_ViewBinding(SpecialTransactionsFragment target, View source) {
        this.target = target;

        // The lookup throws if the view with this id is not a SpecialTransactionsView.
        target.content = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsContent, "field 'content'", SpecialTransactionsView.class);
        target.downPaymentView = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsDownPaymentView, "field 'downPaymentView'", SpecialTransactionsInvoiceDownPaymentView.class);
        // The three cash text views are only stored here; their contents are set elsewhere.
        target.currentCashAmount = Utils.findRequiredViewAsType(source, R.id.CurrentCashAmount, "field 'currentCashAmount'", TextView.class);
        target.currentCashCalculatedAmount = Utils.findRequiredViewAsType(source, R.id.CurrentCashCalculatedAmount, "field 'currentCashCalculatedAmount'", TextView.class);
        target.currentCashDifferenceAmount = Utils.findRequiredViewAsType(source, R.id.CurrentCashDifference, "field 'currentCashDifferenceAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        SpecialTransactionsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated unbind throws rather than nulling the fields
        // twice.
        this.target = null;

        target.content = null;
        target.downPaymentView = null;
        target.currentCashAmount = null;
        target.currentCashCalculatedAmount = null;
        target.currentCashDifferenceAmount = null;
    }
}
