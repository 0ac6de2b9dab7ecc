/*
 * Binds four views of a CustomerSearchView: the search field, the results list, the empty-list
 * text and the info image. Taps on the add-customer view call showAddCustomerDialog. The
 * constructor does every lookup and attaches that listener. unbind nulls the four fields, detaches
 * the listener, and throws if it is called a second time.
 */
package com.melreria.melreria.customer.presentation.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class CustomerSearchView_ViewBinding implements Unbinder {
  private CustomerSearchView target;

  /**
   * Unlike the other views, this one is not stored on the target. It is kept only so unbind can
   * detach its listener.
   */
  private View addCustomerView;

  public CustomerSearchView_ViewBinding(CustomerSearchView target) {
    this(target, target);
  }

  public CustomerSearchView_ViewBinding(final CustomerSearchView target, View source) {
    this.target = target;

    target.customerSearchResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.customerSearchResultsRecyclerView, "field 'customerSearchResultsRecyclerView'", RecyclerView.class);
    target.customerSearchSelectionInfoImage = Utils.findRequiredViewAsType(source, R.id.customerSearchSelectionInfoImage, "field 'customerSearchSelectionInfoImage'", ImageView.class);
    target.customerSearchEmptyListTextView = Utils.findRequiredViewAsType(source, R.id.customerSearchEmptyListTextView, "field 'customerSearchEmptyListTextView'", TextView.class);
    target.customerSearchEditText = Utils.findRequiredViewAsType(source, R.id.customerSearchEditText, "field 'customerSearchEditText'", EditText.class);
    View view;
    // The description names only the method because this view feeds no field. That text appears in
    // the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.customerSearchAddCustomer, "method 'showAddCustomerDialog'");
    addCustomerView = view;
    // Debounced, so repeat taps that arrive before the first is handled do not open a second
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showAddCustomerDialog();
      }
    });
  }

  @Override
  public void unbind() {
    CustomerSearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerSearchResultsRecyclerView = null;
    target.customerSearchSelectionInfoImage = null;
    target.customerSearchEmptyListTextView = null;
    target.customerSearchEditText = null;

    // Detaching the listener drops its reference to target, which the anonymous class captured as
    // a final parameter.
    addCustomerView.setOnClickListener(null);
    addCustomerView = null;
  }
}
