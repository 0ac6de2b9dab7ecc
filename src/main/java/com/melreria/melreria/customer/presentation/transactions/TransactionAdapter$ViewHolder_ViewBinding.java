/*
 * Binds the seven view fields of a transaction row holder to child views of its inflated row,
 * looked up by resource id, and later clears them. The constructor fills every field, and unbind
 * releases the holder and nulls those same fields. unbind can succeed only once per binding.
 */
package com.melreria.melreria.customer.presentation.transactions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

// ButterKnife resolves this class by name from the ViewHolder's binary name.
public final class TransactionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionAdapter.ViewHolder target;

  public TransactionAdapter$ViewHolder_ViewBinding(
    TransactionAdapter.ViewHolder target,
    View view
  ) {
    this.target = target;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // string names the field in that error.
    target.textViewId = Utils.findRequiredViewAsType(view,
        R.id.TextViewTransactionId, "field 'textViewId'", TextView.class);
    target.textViewTransactionDate = Utils.findRequiredViewAsType(view,
        R.id.TextViewTransactionDate, "field 'textViewTransactionDate'", TextView.class);
    target.textViewTransactionPrice = Utils.findRequiredViewAsType(view,
        R.id.TextViewTransactionPrice, "field 'textViewTransactionPrice'", TextView.class);
    target.textViewTransactionType = Utils.findRequiredViewAsType(view,
        R.id.TextViewTransactionType, "field 'textViewTransactionType'", TextView.class);
    // The shadow and click views are plain View, so only their presence is checked, not their
    // type.
    target.viewShadowBottom = Utils.findRequiredView(view, R.id.viewShadowBottom,
        "field 'viewShadowBottom'");
    target.viewShadowTop = Utils.findRequiredView(view, R.id.viewShadowTop, "field 'viewShadowTop'");
    target.customerSearchItemClick = Utils.findRequiredView(view, R.id.customerSearchItemClick,
        "field 'customerSearchItemClick'");
  }

  @Override
  public void unbind() {
    TransactionAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so a second call fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before the fields are nulled, so this binding keeps no hold
    // on the holder afterwards.
    this.target = null;
    target.textViewId = null;
    target.textViewTransactionDate = null;
    target.textViewTransactionPrice = null;
    target.textViewTransactionType = null;
    target.viewShadowBottom = null;
    target.viewShadowTop = null;
    target.customerSearchItemClick = null;
  }
}
