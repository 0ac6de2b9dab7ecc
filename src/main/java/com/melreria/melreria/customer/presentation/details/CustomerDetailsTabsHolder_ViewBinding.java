/*
 * Binds the customer details tab holder to its tab layout, frame, name text and five clickable
 * views. The constructor finds each view by id, casts it where the field needs a type, and for the
 * clickable ones keeps the raw view in a private field and attaches a debouncing listener. Each
 * listener calls one of the holder's methods: editCustomer, cancelDialog, addCustomerToBasket,
 * saveCustomer or cancelEditCustomer. unbind nulls the holder's fields and then removes the five
 * listeners through the stored views, and it may run only once.
 */
package com.melreria.melreria.customer.presentation.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;

public final class CustomerDetailsTabsHolder_ViewBinding implements Unbinder {
  private CustomerDetailsTabsHolder target;

  /**
   * Each private view field keeps one clickable view so unbind can detach its listener after the
   * holder's own field has been nulled.
   */
  private View view7f0a00d1;

  private View view7f0a00d2;

  private View view7f0a00e1;

  private View view7f0a00d4;

  private View view7f0a00d3;

  /**
   * Passes the holder as both target and source, so every id is searched within the holder's own
   * view tree.
   */
  public CustomerDetailsTabsHolder_ViewBinding(CustomerDetailsTabsHolder target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous listeners capture it and call it on later clicks.
   */
  public CustomerDetailsTabsHolder_ViewBinding(final CustomerDetailsTabsHolder target,
                                               View source) {
    this.target = target;

    View view;
    target.customerDetailsTabLayout = Utils.findRequiredViewAsType(source, R.id.customerDetailsTabLayout, "field 'customerDetailsTabLayout'", TabLayout.class);
    target.tabsFrameLayout = Utils.findRequiredViewAsType(source, R.id.tabsFrameLayout, "field 'tabsFrameLayout'", FrameLayout.class);
    // findRequiredView fetches the view once, and castView then checks that it is an ImageView,
    // throwing IllegalStateException otherwise. The same instance therefore serves as both the
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.customerDetailsEditImageView, "field 'customerDetailsEditImageView' and method 'editCustomer'");
    target.customerDetailsEditImageView = Utils.castView(view, R.id.customerDetailsEditImageView, "field 'customerDetailsEditImageView'", ImageView.class);
    view7f0a00d1 = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a fast double tap calls editCustomer once; the other four listeners behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editCustomer();
      }
    });
    view = Utils.findRequiredView(source, R.id.customerDetailsCancel, "field 'customerDetailsCancel' and method 'cancelDialog'");
    target.customerDetailsCancel = Utils.castView(view, R.id.customerDetailsCancel, "field 'customerDetailsCancel'", AppCompatButton.class);
    view7f0a00e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.customerDetailsAddToBasketButton, "field 'customerDetailsAddToBasketButton' and method 'addCustomerToBasket'");
    target.customerDetailsAddToBasketButton = Utils.castView(view, R.id.customerDetailsAddToBasketButton, "field 'customerDetailsAddToBasketButton'", AppCompatButton.class);
    view7f0a00d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCustomerToBasket();
      }
    });
    view = Utils.findRequiredView(source, R.id.customerDetailsSaveButton, "field 'customerDetailsSaveButton' and method 'saveCustomer'");
    target.customerDetailsSaveButton = Utils.castView(view, R.id.customerDetailsSaveButton, "field 'customerDetailsSaveButton'", AppCompatButton.class);
    view7f0a00d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCustomer();
      }
    });
    view = Utils.findRequiredView(source, R.id.customerDetailsCancelSaveButton, "field 'customerDetailsCancelSaveButton' and method 'cancelEditCustomer'");
    target.customerDetailsCancelSaveButton = Utils.castView(view, R.id.customerDetailsCancelSaveButton, "field 'customerDetailsCancelSaveButton'", AppCompatButton.class);
    view7f0a00d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelEditCustomer();
      }
    });
    // This view gets no listener, so only the holder's field refers to it and no private copy is
    // stored.
    target.customerDetailsNameAndLastNameTextView = Utils.findRequiredViewAsType(source, R.id.customerDetailsNameAndLastNameTextView, "field 'customerDetailsNameAndLastNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomerDetailsTabsHolder target = this.target;
    // A second unbind finds target already null and throws rather than touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder's fields are nulled first, which is safe because the listeners are removed below
    // through the private view fields, not through these.
    target.customerDetailsTabLayout = null;
    target.tabsFrameLayout = null;
    target.customerDetailsEditImageView = null;
    target.customerDetailsCancel = null;
    target.customerDetailsAddToBasketButton = null;
    target.customerDetailsSaveButton = null;
    target.customerDetailsCancelSaveButton = null;
    target.customerDetailsNameAndLastNameTextView = null;

    // Listeners are cleared one by one and each stored view is dropped afterwards, so the binding
    // releases all five views.
    view7f0a00d1.setOnClickListener(null);
    view7f0a00d1 = null;
    view7f0a00e1.setOnClickListener(null);
    view7f0a00e1 = null;
    view7f0a00d2.setOnClickListener(null);
    view7f0a00d2 = null;
    view7f0a00d4.setOnClickListener(null);
    view7f0a00d4 = null;
    view7f0a00d3.setOnClickListener(null);
    view7f0a00d3 = null;
  }
}
