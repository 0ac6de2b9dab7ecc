/*
 * Fills the search field, progress view, no-internet error view, results list and invoice detail
 * view of SpecialTransactionsInvoiceDownPaymentView by id, and clears them again in unbind. Each
 * view must have the expected type, or the lookup throws and names the field.
 */
package com.melreria.melreria.transaction.manual.invoice;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class SpecialTransactionsInvoiceDownPaymentView_ViewBinding implements Unbinder {
  private SpecialTransactionsInvoiceDownPaymentView target;

  @UiThread
  public SpecialTransactionsInvoiceDownPaymentView_ViewBinding(
      SpecialTransactionsInvoiceDownPaymentView target) {
    // Searches within the view itself, so its children must be inflated before this runs on the UI
    // thread.
    this(target, target);
  }

  @UiThread
  public SpecialTransactionsInvoiceDownPaymentView_ViewBinding(
      SpecialTransactionsInvoiceDownPaymentView target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.DownPaymentSearch, "field 'search'", EditText.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceProgressView, "field 'progressView'", DownPaymentProgressView.class);
    target.noInternetError = Utils.findRequiredViewAsType(source, R.id.DownPaymentNoInternetError, "field 'noInternetError'", DownPaymentNoInternetErrorView.class);
    target.results = Utils.findRequiredViewAsType(source, R.id.DownPaymentSearchResults, "field 'results'", RecyclerView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.DownPaymentInvoiceDetail, "field 'detail'", DownPaymentInvoiceDetailView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialTransactionsInvoiceDownPaymentView target = this.target;
    // unbind works once: the first call nulls this.target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.progressView = null;
    target.noInternetError = null;
    target.results = null;
    target.detail = null;
  }
}
