/*
 * Looks up the checkout layout, payment container, payment tab bar, shadow overlay and close
 * button under a given root view and stores them in a DownPaymentCheckoutFragment's fields. Taps
 * on the shadow and the close button are routed to the fragment's shadowViewClicked and
 * finishCheckoutPayment. The constructor does all binding at once, and unbind undoes it exactly
 * once, after which the object is spent.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;

public final class DownPaymentCheckoutFragment_ViewBinding implements Unbinder {
  private DownPaymentCheckoutFragment target;

  /**
   * Held only so unbind can remove the shadow's click listener; the fragment's own field may point
   * elsewhere by then.
   */
  private View shadowViewSource;

  private View closeButtonSource;

  public DownPaymentCheckoutFragment_ViewBinding(final DownPaymentCheckoutFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source or the view is not a ConstraintLayout; the quoted
    // text names the field in that error.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.DownpaymentCheckoutMainLayout, "field 'mainLayout'", ConstraintLayout.class);
    target.checkoutPaymentsViewHolder = Utils.findRequiredViewAsType(source, R.id.DownPaymentCheckoutPaymentsViewHolder, "field 'checkoutPaymentsViewHolder'", FrameLayout.class);
    target.checkoutPaymentTabLayout = Utils.findRequiredViewAsType(source, R.id.DownPaymentCheckoutPaymentTabLayout, "field 'checkoutPaymentTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.DownPaymentCheckoutShadowView, "field 'checkoutShadowView' and method 'shadowViewClicked'");
    target.checkoutShadowView = view;
    shadowViewSource = view;
    // The debouncing listener ignores a quick repeated tap, so shadowViewClicked runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shadowViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.DownPaymentCheckoutCloseButton, "field 'checkoutCloseButton' and method 'finishCheckoutPayment'");
    // Found as a plain View first so the same reference serves both the typed field and the
    // listener.
    target.checkoutCloseButton = Utils.castView(view, R.id.DownPaymentCheckoutCloseButton, "field 'checkoutCloseButton'", Button.class);
    closeButtonSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishCheckoutPayment();
      }
    });
  }

  @Override
  public void unbind() {
    DownPaymentCheckoutFragment target = this.target;
    // Nulling this.target before any other step makes a second unbind throw here instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.checkoutPaymentsViewHolder = null;
    target.checkoutPaymentTabLayout = null;
    target.checkoutShadowView = null;
    target.checkoutCloseButton = null;

    // Clearing each listener drops the anonymous class's reference to the fragment.
    shadowViewSource.setOnClickListener(null);
    shadowViewSource = null;
    closeButtonSource.setOnClickListener(null);
    closeButtonSource = null;
  }
}
