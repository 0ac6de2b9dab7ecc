/*
 * Fills the ecCardPaymentDescriptionTextView field of CheckoutEcCardPaymentView from the layout id
 * EcCardPaymentDescription and clears it on unbind.
 */
package com.melreria.melreria.transaction.checkout.eccard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutEcCardPaymentView_ViewBinding implements Unbinder {
  private CheckoutEcCardPaymentView target;

  public CheckoutEcCardPaymentView_ViewBinding(CheckoutEcCardPaymentView target) {
    this(target, target);
  }

  /**
   * Throws an exception naming the field if no TextView with that id exists under source, so the
   * field is never left silently unset.
   */
  public CheckoutEcCardPaymentView_ViewBinding(CheckoutEcCardPaymentView target, View source) {
    this.target = target;

    target.ecCardPaymentDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.EcCardPaymentDescription, "field 'ecCardPaymentDescriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckoutEcCardPaymentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind fail fast.
    this.target = null;

    target.ecCardPaymentDescriptionTextView = null;
  }
}
