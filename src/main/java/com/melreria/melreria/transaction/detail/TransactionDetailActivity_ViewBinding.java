/*
 * Fills five view fields of a TransactionDetailActivity: its action bar, the invoice preview
 * layout, the page holder and a progress overlay, then clears them on unbind. Every lookup is
 * required, so a missing ID or a mismatched type throws during construction. No listeners are
 * attached, so unbind only has to null the fields and the stored target.
 */
package com.melreria.melreria.transaction.detail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder;
import com.melreria.melreria.view_components.RennetroActionBar;

public class TransactionDetailActivity_ViewBinding implements Unbinder {
  private TransactionDetailActivity target;

  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
    // Looks up views from the window's decor view, so call this after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target, View source) {
    this.target = target;

    // RennetroActionBar and CustomerInvoicePagesHolder are app view classes. The type check fails
    // if the layout uses any other class for these IDs.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.TransactionDetailActionBar, "field 'actionBar'", RennetroActionBar.class);
    target.pdfHolderLayout = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCustomerInvoicePreviewRelativeLayout, "field 'pdfHolderLayout'", RelativeLayout.class);
    target.invoicePagesHolder = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCustomerInvoicePagesHolder, "field 'invoicePagesHolder'", CustomerInvoicePagesHolder.class);
    target.progressBarBackground = Utils.findRequiredView(source, R.id.tssProgressBackground, "field 'progressBarBackground'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tssProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TransactionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.pdfHolderLayout = null;
    target.invoicePagesHolder = null;
    target.progressBarBackground = null;
    target.progressBar = null;
  }
}
