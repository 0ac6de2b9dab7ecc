/*
 * Stores the text views and positions list of a down-payment invoice detail layout in fields of
 * DownPaymentInvoiceDetailView itself. Because the target is a View, the one-argument constructor
 * searches the target's own children, so its layout must already be inflated into it. unbind nulls
 * all eight fields and throws if called a second time.
 */
package com.melreria.melreria.transaction.manual.invoice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class DownPaymentInvoiceDetailView_ViewBinding implements Unbinder {
    private DownPaymentInvoiceDetailView target;

    public DownPaymentInvoiceDetailView_ViewBinding(DownPaymentInvoiceDetailView target) {
        // The target is its own search root; this fails if construction happens before the child
        // views exist.
        this(target, target);
    }

    public DownPaymentInvoiceDetailView_ViewBinding(DownPaymentInvoiceDetailView target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing under source or the found view is not a
        // TextView.
        target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceNumberCaption, "field 'invoiceNumber'", TextView.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceCompanyName, "field 'companyName'", TextView.class);
        target.nameAndLastName = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceNameAndLastName, "field 'nameAndLastName'", TextView.class);
        target.customerAddress = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceCustomerAddress, "field 'customerAddress'", TextView.class);
        target.zipCodeCity = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceZipCodeCity, "field 'zipCodeCity'", TextView.class);
        target.amountLeft = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceAmountLeft, "field 'amountLeft'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceAmount, "field 'amount'", TextView.class);
        // Only the RecyclerView reference is stored; no adapter or layout manager is set here.
        target.positions = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoicePositions, "field 'positions'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DownPaymentInvoiceDetailView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind call throws instead of
        // repeating the cleanup.
        this.target = null;

        target.invoiceNumber = null;
        target.companyName = null;
        target.nameAndLastName = null;
        target.customerAddress = null;
        target.zipCodeCity = null;
        target.amountLeft = null;
        target.amount = null;
        target.positions = null;
    }
}
