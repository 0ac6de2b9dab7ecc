/*
 * Binds the three TextViews of a DownPaymentInvoiceAdapter.ViewHolder row: the constructor, which
 * ButterKnife.bind runs from the holder's init block, looks up each view by id in the row and
 * assigns it to the holder's field, failing if a view is missing or is not a TextView. unbind
 * releases those fields and the target so the holder no longer references them.
 */
package com.melreria.melreria.transaction.manual.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class DownPaymentInvoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DownPaymentInvoiceAdapter.ViewHolder target;

    public DownPaymentInvoiceAdapter$ViewHolder_ViewBinding(DownPaymentInvoiceAdapter.ViewHolder target, View source) {
        this.target = target;

        target.originalAmount = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceOriginalAmount, "field 'originalAmount'", TextView.class);
        target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceNumber, "field 'invoiceNumber'", TextView.class);
        target.customer = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceCustomer, "field 'customer'", TextView.class);
    }

    @Override
    public void unbind() {
        DownPaymentInvoiceAdapter.ViewHolder target = this.target;
        // A null target means unbind has already run once, so a repeated call fails instead of
        // quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.originalAmount = null;
        target.invoiceNumber = null;
        target.customer = null;
    }
}
