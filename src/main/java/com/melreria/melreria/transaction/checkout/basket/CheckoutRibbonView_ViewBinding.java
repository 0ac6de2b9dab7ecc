/*
 * Connects CheckoutRibbonView's total-amount field and ribbon click handler to views found in the
 * inflated layout. unbind later removes the listener and drops the references.
 */
package com.melreria.melreria.transaction.checkout.basket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutRibbonView_ViewBinding implements Unbinder {
  private CheckoutRibbonView target;

  private View ribbonView;

  public CheckoutRibbonView_ViewBinding(CheckoutRibbonView target) {
    // The view serves as its own source, so lookups search its own children.
    this(target, target);
  }

  public CheckoutRibbonView_ViewBinding(final CheckoutRibbonView target, View source) {
    this.target = target;

    target.checkoutTotalAmountTextView = Utils.findRequiredViewAsType(source, R.id.checkoutTotalAmountTextView, "field 'checkoutTotalAmountTextView'", TextView.class);
    View view;
    // The ribbon view is kept only so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ribbonView, "method 'ribbonClicked'");
    ribbonView = view;
    // DebouncingOnClickListener lets ButterKnife collapse rapid repeated clicks into one call to
    // ribbonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ribbonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CheckoutRibbonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutTotalAmountTextView = null;

    // Removing the listener releases the anonymous class's hold on target.
    ribbonView.setOnClickListener(null);
    ribbonView = null;
  }
}
