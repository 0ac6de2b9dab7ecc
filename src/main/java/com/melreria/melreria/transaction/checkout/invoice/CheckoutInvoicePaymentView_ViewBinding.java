/*
 * Binds the invoice payment choices inside CheckoutInvoicePaymentView with ButterKnife: a text
 * label and an image both call openCRM, and a second label and image pair both call
 * moveToCustomerForm. Each of the four clickable views is kept privately so unbind can remove its
 * listener, while only the first pair is also exposed as fields on the view.
 */
package com.melreria.melreria.transaction.checkout.invoice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutInvoicePaymentView_ViewBinding implements Unbinder {
  private CheckoutInvoicePaymentView target;

  private View payFromCustomerDbView;

  private View payFromCustomerDbImageView;

  private View recipientView;

  private View recipientImageView;

  public CheckoutInvoicePaymentView_ViewBinding(CheckoutInvoicePaymentView target) {
    // Passing the target twice searches the view's own children, since the target is itself a
    // View.
    this(target, target);
  }

  public CheckoutInvoicePaymentView_ViewBinding(final CheckoutInvoicePaymentView target,
      View source) {
    this.target = target;

    View view;
    // The label and its icon get separate debouncing listener instances that call the same openCRM
    // method, so tapping either has the same effect.
    view = Utils.findRequiredView(source, R.id.CheckoutPayByInvoiceFromCustomerDb, "field 'checkoutPayByInvoiceFromCustomerDb' and method 'openCRM'");
    target.checkoutPayByInvoiceFromCustomerDb = Utils.castView(view, R.id.CheckoutPayByInvoiceFromCustomerDb, "field 'checkoutPayByInvoiceFromCustomerDb'", TextView.class);
    payFromCustomerDbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCRM();
      }
    });
    view = Utils.findRequiredView(source, R.id.CheckoutPayByInvoiceFromCustomerDbImageView, "field 'checkoutPayByInvoiceFromCustomerDbImageView' and method 'openCRM'");
    target.checkoutPayByInvoiceFromCustomerDbImageView = Utils.castView(view, R.id.CheckoutPayByInvoiceFromCustomerDbImageView, "field 'checkoutPayByInvoiceFromCustomerDbImageView'", ImageView.class);
    payFromCustomerDbImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCRM();
      }
    });
    // The recipient views have no field on the target; recipientView and recipientImageView are
    // the only references, held so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.CheckoutPayByInvoiceRecipient, "method 'moveToCustomerForm'");
    recipientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToCustomerForm();
      }
    });
    view = Utils.findRequiredView(source, R.id.CheckoutPayByInvoiceRecipientImageView, "method 'moveToCustomerForm'");
    recipientImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToCustomerForm();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a repeated unbind throw instead of detaching the listeners
    // twice.
    CheckoutInvoicePaymentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutPayByInvoiceFromCustomerDb = null;
    target.checkoutPayByInvoiceFromCustomerDbImageView = null;

    // The anonymous listeners call the captured target directly, so they must be removed here or
    // taps would still reach the unbound view.
    payFromCustomerDbView.setOnClickListener(null);
    payFromCustomerDbView = null;
    payFromCustomerDbImageView.setOnClickListener(null);
    payFromCustomerDbImageView = null;
    recipientView.setOnClickListener(null);
    recipientView = null;
    recipientImageView.setOnClickListener(null);
    recipientImageView = null;
  }
}
