/*
 * Binds the return checkout layout onto ReturnCheckoutActivity. Six views are looked up by id into
 * the activity's @BindView fields. The shadow view and the close button get click listeners that
 * call shadowViewClicked and finishCheckoutPayment. unbind nulls the fields, detaches both
 * listeners, and throws if it is called a second time.
 */
package com.melreria.melreria.transaction.checkout.returns;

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

  /**
   * Kept here so unbind can remove the click listener after the activity's field has been nulled.
   */
  private View shadowView;

  private View closeButton;

  public ReturnCheckoutActivity_ViewBinding(ReturnCheckoutActivity target) {
    // The search root is the window's decor view, so the views must already be set by
    // setContentView when binding.
    this(target, target.getWindow().getDecorView());
  }

  public ReturnCheckoutActivity_ViewBinding(final ReturnCheckoutActivity target, View source) {
    this.target = target;

    View view;
    target.checkoutPaymentTabLayout = Utils.findRequiredViewAsType(source, R.id.returnCheckoutPaymentTabLayout, "field 'checkoutPaymentTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.checkoutShadowView, "field 'checkoutShadowView' and method 'shadowViewClicked'");
    target.checkoutShadowView = view;
    shadowView = view;
    // The debouncing listener ignores a quick repeat click, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shadowViewClicked();
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.returnCheckoutActionBar, "field 'actionBar'", RennetroActionBar.class);
    view = Utils.findRequiredView(source, R.id.returnCheckoutCloseButton, "field 'checkoutCloseButton' and method 'finishCheckoutPayment'");
    // Looked up once as a plain view for the listener and then cast with a type check for the
    // Button field.
    target.checkoutCloseButton = Utils.castView(view, R.id.returnCheckoutCloseButton, "field 'checkoutCloseButton'", Button.class);
    closeButton = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutPaymentTabLayout = null;
    target.checkoutShadowView = null;
    target.actionBar = null;
    target.checkoutCloseButton = null;
    target.caption = null;
    target.illustration = null;

    // Listeners are detached after the fields are cleared, which needs the views kept in this
    // object.
    shadowView.setOnClickListener(null);
    shadowView = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
