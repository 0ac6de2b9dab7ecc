/*
 * Connects twelve child views of a transaction detail layout to fields of a
 * CustomerTransactionDetailView and releases them again on unbind. Construction looks up every
 * view under the source view in one pass and stores each on the target, and unbind reverses this
 * field by field. A binding serves exactly one target. After unbind it keeps no reference and
 * cannot be unbound again.
 */
package com.melreria.melreria.customer.presentation.transactions.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class CustomerTransactionDetailView_ViewBinding implements Unbinder {
  private CustomerTransactionDetailView target;

  /**
   * Uses the target itself as the root of the search. This compiles only because
   * CustomerTransactionDetailView is a View.
   */
  public CustomerTransactionDetailView_ViewBinding(CustomerTransactionDetailView target) {
    this(target, target);
  }

  /**
   * A missing id or a wrong widget type stops the constructor with an exception whose message
   * contains the quoted field description. Fields assigned before that point stay set.
   */
  public CustomerTransactionDetailView_ViewBinding(CustomerTransactionDetailView target, View source) {
    this.target = target;

    target.textViewTransactionDetailsStoreName = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionDetailsStoreName, "field 'textViewTransactionDetailsStoreName'", TextView.class);
    target.textViewTransactionDetailsCashierName = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionDetailsCashierName, "field 'textViewTransactionDetailsCashierName'", TextView.class);
    target.textViewTransactionDate = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionDate, "field 'textViewTransactionDate'", TextView.class);
    target.textViewTransactionDetailsSum = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionDetailsSum, "field 'textViewTransactionDetailsSum'", TextView.class);
    // The discount row is bound as a RelativeLayout and the history list as a LinearLayout. The
    // layout must therefore use exactly those classes, or subclasses of them, at these ids.
    target.relativeLayoutDiscountTotalTransaction = Utils.findRequiredViewAsType(source, R.id.RelativeLayoutDiscountTotalTransaction, "field 'relativeLayoutDiscountTotalTransaction'", RelativeLayout.class);
    target.textViewTransactionDetailsTotalDiscountPercentage = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionDetailsTotalDiscountPercentage, "field 'textViewTransactionDetailsTotalDiscountPercentage'", TextView.class);
    target.textViewTransactionDetailsTotalDiscountPrice = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionDetailsTotalDiscountPrice, "field 'textViewTransactionDetailsTotalDiscountPrice'", TextView.class);
    target.customerTransactionsTitle = Utils.findRequiredViewAsType(source, R.id.customerTransactionsTitle, "field 'customerTransactionsTitle'", TextView.class);
    target.linearLayoutCustomerTransactionHistoryItems = Utils.findRequiredViewAsType(source, R.id.LinearLayoutCustomerTransactionHistoryItems, "field 'linearLayoutCustomerTransactionHistoryItems'", LinearLayout.class);
    target.textViewTransactionId = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionId, "field 'textViewTransactionId'", TextView.class);
    target.textViewTransactionType = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionType, "field 'textViewTransactionType'", TextView.class);
    target.textViewTransactionPrice = Utils.findRequiredViewAsType(source, R.id.TextViewTransactionPrice, "field 'textViewTransactionPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomerTransactionDetailView target = this.target;
    // Nulling target first makes a repeated unbind throw rather than clear views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be reclaimed even while the target object lives
    // on.
    target.textViewTransactionDetailsStoreName = null;
    target.textViewTransactionDetailsCashierName = null;
    target.textViewTransactionDate = null;
    target.textViewTransactionDetailsSum = null;
    target.relativeLayoutDiscountTotalTransaction = null;
    target.textViewTransactionDetailsTotalDiscountPercentage = null;
    target.textViewTransactionDetailsTotalDiscountPrice = null;
    target.customerTransactionsTitle = null;
    target.linearLayoutCustomerTransactionHistoryItems = null;
    target.textViewTransactionId = null;
    target.textViewTransactionType = null;
    target.textViewTransactionPrice = null;
  }
}
