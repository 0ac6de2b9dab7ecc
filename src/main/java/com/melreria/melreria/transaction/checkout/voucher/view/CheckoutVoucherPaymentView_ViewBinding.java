/*
 * Binds the CheckoutVoucherPaymentView's numpad, tab layout and frame fields to views found by id,
 * using the view itself as the default search root. Every lookup is required, so binding fails
 * when an id is missing or a view has the wrong type. unbind nulls the three fields and clears the
 * stored target, and a second call to unbind throws.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;

public class CheckoutVoucherPaymentView_ViewBinding implements Unbinder {
  private CheckoutVoucherPaymentView target;

  @UiThread
  public CheckoutVoucherPaymentView_ViewBinding(CheckoutVoucherPaymentView target) {
    // The view serves as its own search root, so the lookups cover only its inflated children.
    this(target, target);
  }

  @UiThread
  public CheckoutVoucherPaymentView_ViewBinding(CheckoutVoucherPaymentView target, View source) {
    this.target = target;

    target.checkoutPaymentVoucherNumpad = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentVoucherNumpad, "field 'checkoutPaymentVoucherNumpad'", NumPadComponent.class);
    target.checkoutPaymentVoucherTabLayout = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentVoucherTabLayout, "field 'checkoutPaymentVoucherTabLayout'", TabLayout.class);
    target.checkoutPaymentVoucherViewHolder = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentVoucherViewHolder, "field 'checkoutPaymentVoucherViewHolder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutVoucherPaymentView target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutPaymentVoucherNumpad = null;
    target.checkoutPaymentVoucherTabLayout = null;
    target.checkoutPaymentVoucherViewHolder = null;
  }
}
