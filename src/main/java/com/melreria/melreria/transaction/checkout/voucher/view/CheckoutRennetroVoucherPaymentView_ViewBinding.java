/*
 * Binds CheckoutRennetroVoucherPaymentView's two text views and its remove-voucher image by id,
 * wiring a debounced click on the image to removeVoucher. unbind nulls the fields, detaches the
 * click listener and can run only once.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutRennetroVoucherPaymentView_ViewBinding implements Unbinder {
  private CheckoutRennetroVoucherPaymentView target;

  private View view7f0b0390;

  public CheckoutRennetroVoucherPaymentView_ViewBinding(CheckoutRennetroVoucherPaymentView target) {
    // The view serves as its own root, so the three ids must be inside its own hierarchy.
    this(target, target);
  }

  public CheckoutRennetroVoucherPaymentView_ViewBinding(final CheckoutRennetroVoucherPaymentView target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing, so binding fails immediately rather than
    // leaving null fields.
    target.checkoutVoucherAmountTextView = Utils.findRequiredViewAsType(source, R.id.checkoutVoucherAmountTextView, "field 'checkoutVoucherAmountTextView'", TextView.class);
    target.checkoutVoucherNumberTextView = Utils.findRequiredViewAsType(source, R.id.checkoutVoucherNumberTextView, "field 'checkoutVoucherNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkoutRemoveVoucherImageView, "field 'checkoutRemoveVoucherImageView' and method 'removeVoucher'");
    // Kept both as the cast ImageView field and as a raw View here, so unbind can still remove the
    // listener after the field is nulled.
    target.checkoutRemoveVoucherImageView = Utils.castView(view, R.id.checkoutRemoveVoucherImageView, "field 'checkoutRemoveVoucherImageView'", ImageView.class);
    view7f0b0390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeVoucher();
      }
    });
  }

  @Override
  public void unbind() {
    CheckoutRennetroVoucherPaymentView target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutVoucherAmountTextView = null;
    target.checkoutVoucherNumberTextView = null;
    target.checkoutRemoveVoucherImageView = null;

    // Removing the listener ends the image's reference back to the target view.
    view7f0b0390.setOnClickListener(null);
    view7f0b0390 = null;
  }
}
