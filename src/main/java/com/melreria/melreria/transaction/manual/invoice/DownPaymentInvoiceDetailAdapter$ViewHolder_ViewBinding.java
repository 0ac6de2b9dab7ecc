/*
 * Binds the index, name, amount and price TextViews of a
 * DownPaymentInvoiceDetailAdapter.ViewHolder row. Construction, which ButterKnife.bind triggers
 * from the holder's init block, finds each view by id in the row and stores it in the holder,
 * failing on a missing view or one that is not a TextView. unbind nulls the four fields and drops
 * the target, and a second call throws.
 */
package com.melreria.melreria.transaction.manual.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class DownPaymentInvoiceDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DownPaymentInvoiceDetailAdapter.ViewHolder target;

    public DownPaymentInvoiceDetailAdapter$ViewHolder_ViewBinding(DownPaymentInvoiceDetailAdapter.ViewHolder target, View source) {
        this.target = target;

        target.index = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoicePositionIndex, "field 'index'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoicePositionName, "field 'name'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoicePositionAmount, "field 'amount'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoicePositionPrice, "field 'price'", TextView.class);
    }

    @Override
    public void unbind() {
        DownPaymentInvoiceDetailAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.index = null;
        target.name = null;
        target.amount = null;
        target.price = null;
    }
}
