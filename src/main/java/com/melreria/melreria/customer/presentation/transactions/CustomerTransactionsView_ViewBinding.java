/*
 * Looks up six views of a CustomerTransactionsView and stores them in its fields: a store spinner,
 * the transactions list, their holder layout, a no-internet image and text, and a loading bar.
 * unbind sets the same six fields to null. No click handlers are attached, so binding consists
 * only of lookups.
 */
package com.melreria.melreria.customer.presentation.transactions;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class CustomerTransactionsView_ViewBinding implements Unbinder {
  private CustomerTransactionsView target;

  public CustomerTransactionsView_ViewBinding(CustomerTransactionsView target) {
    // The view is passed as both target and search root.
    this(target, target);
  }

  public CustomerTransactionsView_ViewBinding(CustomerTransactionsView target, View source) {
    this.target = target;

    // Each lookup also checks the view against the given class. A wrong widget type in the layout
    // throws IllegalStateException naming the field, and any fields assigned before it stay set.
    target.customerTransactionsStoreSpinner = Utils.findRequiredViewAsType(source, R.id.customerTransactionsStoreSpinner, "field 'customerTransactionsStoreSpinner'", Spinner.class);
    target.customerTransactionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.customerTransactionsRecyclerView, "field 'customerTransactionsRecyclerView'", RecyclerView.class);
    // This is the androidx ConstraintLayout, so the layout must declare that class or a subclass
    // of it.
    target.customerTransactionsHolder = Utils.findRequiredViewAsType(source, R.id.customerTransactionsHolder, "field 'customerTransactionsHolder'", ConstraintLayout.class);
    target.transactionsNoInternetImageView = Utils.findRequiredViewAsType(source, R.id.transactionsNoInternetImageView, "field 'transactionsNoInternetImageView'", ImageView.class);
    target.transactionsNoInternetTextView = Utils.findRequiredViewAsType(source, R.id.transactionsNoInternetTextView, "field 'transactionsNoInternetTextView'", TextView.class);
    target.transactionsLoadingBar = Utils.findRequiredViewAsType(source, R.id.transactionsLoadingBar, "field 'transactionsLoadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CustomerTransactionsView target = this.target;
    // Guards against a second call. Without this check, the null local would be dereferenced
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the references so the views can be collected even if the target object is
    // still referenced.
    target.customerTransactionsStoreSpinner = null;
    target.customerTransactionsRecyclerView = null;
    target.customerTransactionsHolder = null;
    target.transactionsNoInternetImageView = null;
    target.transactionsNoInternetTextView = null;
    target.transactionsLoadingBar = null;
  }
}
