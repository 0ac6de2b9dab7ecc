/*
 * Looks up ReturnCheckoutActivity's views by id under a root view, assigns them to the activity's
 * fields, and attaches debounced click handlers that call shadowViewClicked and
 * finishCheckoutPayment. The binding keeps the target and both clickable views so that unbind can
 * null the fields and detach the listeners. Unbind works only once.
 */
package com.melreria.melreria.transaction.checkout.returns.normal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public class ReturnCheckoutActivity_ViewBinding implements Unbinder {
  private ReturnCheckoutActivity target;

  private View view7f0b0604;

  private View view7f0b0392;

  public ReturnCheckoutActivity_ViewBinding(ReturnCheckoutActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ReturnCheckoutActivity_ViewBinding(final ReturnCheckoutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent, so a layout missing any of these ids
    // fails at bind time.
    target.checkoutPaymentTabLayout = Utils.findRequiredViewAsType(source, R.id.returnCheckoutPaymentTabLayout, "field 'checkoutPaymentTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.checkoutShadowView, "field 'checkoutShadowView' and method 'shadowViewClicked'");
    target.checkoutShadowView = view;
    view7f0b0392 = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shadowViewClicked();
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.returnCheckoutActionBar, "field 'actionBar'", RennetroActionBar.class);
    view = Utils.findRequiredView(source, R.id.returnCheckoutCloseButton, "field 'checkoutCloseButton' and method 'finishCheckoutPayment'");
    // The close button is found as a plain View, kept for listener removal, and cast to Button
    // only for the activity field.
    target.checkoutCloseButton = Utils.castView(view, R.id.returnCheckoutCloseButton, "field 'checkoutCloseButton'", Button.class);
    view7f0b0604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishCheckoutPayment();
      }
    });
    target.caption = Utils.findRequiredViewAsType(source, R.id.returnCheckoutCaption, "field 'caption'", TextView.class);
    target.illustration = Utils.findRequiredViewAsType(source, R.id.returnCheckoutIllustration, "field 'illustration'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReturnCheckoutActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutPaymentTabLayout = null;
    target.checkoutShadowView = null;
    target.actionBar = null;
    target.checkoutCloseButton = null;
    target.caption = null;
    target.illustration = null;

    // Detaching the listeners stops the retained views from calling back into the activity after
    // unbinding.
    view7f0b0392.setOnClickListener(null);
    view7f0b0392 = null;
    view7f0b0604.setOnClickListener(null);
    view7f0b0604 = null;
  }
}
