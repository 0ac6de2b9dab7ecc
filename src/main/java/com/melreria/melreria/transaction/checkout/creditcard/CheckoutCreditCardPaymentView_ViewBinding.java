/*
 * Connects CheckoutCreditCardPaymentView to its payment description TextView through ButterKnife:
 * the constructor fills the field, and unbind nulls it again, throwing if it is called a second
 * time.
 */
package com.melreria.melreria.transaction.checkout.creditcard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutCreditCardPaymentView_ViewBinding implements Unbinder {
  private CheckoutCreditCardPaymentView target;

  /**
   * Uses the target as the search root, since the target is itself a View and holds the
   * description in its own children.
   */
  public CheckoutCreditCardPaymentView_ViewBinding(CheckoutCreditCardPaymentView target) {
    this(target, target);
  }

  public CheckoutCreditCardPaymentView_ViewBinding(CheckoutCreditCardPaymentView target,
      View source) {
    this.target = target;

    target.creditCardPaymentDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.CreditCardPaymentDescription, "field 'creditCardPaymentDescriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckoutCreditCardPaymentView target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCardPaymentDescriptionTextView = null;
  }
}
