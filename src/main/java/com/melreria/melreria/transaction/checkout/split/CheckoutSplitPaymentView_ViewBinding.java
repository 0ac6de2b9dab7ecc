/*
 * Binds the numpad and the options list of a CheckoutSplitPaymentView by resource id and clears
 * them again on unbind. With a single argument, the target view itself is used as the view source.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;

public class CheckoutSplitPaymentView_ViewBinding implements Unbinder {
  private CheckoutSplitPaymentView target;

  public CheckoutSplitPaymentView_ViewBinding(CheckoutSplitPaymentView target) {
    this(target, target);
  }

  public CheckoutSplitPaymentView_ViewBinding(CheckoutSplitPaymentView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted field
    // name goes into that error.
    target.numpad = Utils.findRequiredViewAsType(source, R.id.SplitPaymentNumpad, "field 'numpad'", NumPadComponent.class);
    target.options = Utils.findRequiredViewAsType(source, R.id.SplitPaymentOptions, "field 'options'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CheckoutSplitPaymentView target = this.target;
    // A second unbind throws, because the target reference is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numpad = null;
    target.options = null;
  }
}
