/*
 * The constructor looks up four LinearLayout columns by id in source and writes them into the
 * view's fields; unbind clears them again and can run only once.
 */
package com.melreria.melreria.customer.presentation.details.attributes;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

/**
 * Binds the four attribute columns of CustomerAttributesView.
 */
public final class CustomerAttributesView_ViewBinding implements Unbinder {
  private CustomerAttributesView target;

  /**
   * The view is its own root for the lookups.
   */
  public CustomerAttributesView_ViewBinding(CustomerAttributesView target) {
    this(target, target);
  }

  public CustomerAttributesView_ViewBinding(CustomerAttributesView target, View source) {
    this.target = target;

    // Required lookups: a missing id or a view of another type throws here, naming the field.
    target.customerAttributesFirstColumn = Utils.findRequiredViewAsType(source, R.id.customerAttributesFirstColumn, "field 'customerAttributesFirstColumn'", LinearLayout.class);
    target.customerAttributesSecondColumn = Utils.findRequiredViewAsType(source, R.id.customerAttributesSecondColumn, "field 'customerAttributesSecondColumn'", LinearLayout.class);
    target.customerAttributesThirdColumn = Utils.findRequiredViewAsType(source, R.id.customerAttributesThirdColumn, "field 'customerAttributesThirdColumn'", LinearLayout.class);
    target.customerAttributesFourthColumn = Utils.findRequiredViewAsType(source, R.id.customerAttributesFourthColumn, "field 'customerAttributesFourthColumn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomerAttributesView target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view no longer holds its columns, so code that touches them must not run
    // after unbind.
    target.customerAttributesFirstColumn = null;
    target.customerAttributesSecondColumn = null;
    target.customerAttributesThirdColumn = null;
    target.customerAttributesFourthColumn = null;
  }
}
