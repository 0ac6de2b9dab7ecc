/*
 * Binds the action bar of a CustomerListActivity and releases it on unbind.
 */
package com.melreria.melreria.customer.presentation.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public final class CustomerListActivity_ViewBinding implements Unbinder {
  private CustomerListActivity target;

  public CustomerListActivity_ViewBinding(CustomerListActivity target) {
    // An activity is not a View, so the search root is its window's decor view. The content view
    // must already be set, or the required lookup throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerListActivity_ViewBinding(CustomerListActivity target, View source) {
    this.target = target;

    target.customerActionBar = Utils.findRequiredViewAsType(source, R.id.CustomerActionBar, "field 'customerActionBar'", RennetroActionBar.class);
  }

  @Override
  public void unbind() {
    CustomerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerActionBar = null;
  }
}
