/*
 * Binds the SplitPaymentCheckoutActivity's view fields to views looked up by id under a root view,
 * routes close-button clicks to onCheckoutCloseClicked, and reads the button elevation dimension
 * into the activity. It should be constructed on the UI thread once the activity's layout exists,
 * because every lookup is required and fails when an id is absent. unbind reverses this by nulling
 * each bound field and detaching the click listener; it may run only once.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.checkout.basket.CheckoutBasketView;
import com.melreria.melreria.transaction.checkout.basket.CheckoutRibbonView;
import com.melreria.melreria.view_components.RennetroActionBar;

public class SplitPaymentCheckoutActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null; a null value marks the bindings as
   * already cleared.
   */
  private SplitPaymentCheckoutActivity target;

  /**
   * Keeps its own reference to the close button so unbind can still remove the listener after
   * target.closeButton has been nulled.
   */
  private View view7f0b03ab;

  @UiThread
  public SplitPaymentCheckoutActivity_ViewBinding(SplitPaymentCheckoutActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplitPaymentCheckoutActivity_ViewBinding(final SplitPaymentCheckoutActivity target,
      View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.CheckoutActionBar, "field 'actionBar'", RennetroActionBar.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.checkoutSplitPaymentProgressView, "field 'progressView'", SplitPaymentProgressView.class);
    target.ribbonView = Utils.findRequiredViewAsType(source, R.id.checkoutSplitPaymentRibbonView, "field 'ribbonView'", CheckoutRibbonView.class);
    // The description string names both the field and the click method, and it appears in the
    // error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.checkoutCloseButton, "field 'closeButton' and method 'onCheckoutCloseClicked'");
    target.closeButton = Utils.castView(view, R.id.checkoutCloseButton, "field 'closeButton'", Button.class);
    view7f0b03ab = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not call
    // onCheckoutCloseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckoutCloseClicked();
      }
    });
    target.contentView = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentsViewHolder, "field 'contentView'", FrameLayout.class);
    target.successView = Utils.findRequiredViewAsType(source, R.id.checkoutSplitPaymentSuccessView, "field 'successView'", FrameLayout.class);
    target.progressBarBackground = Utils.findRequiredView(source, R.id.tssProgressBackground, "field 'progressBarBackground'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tssProgress, "field 'progressBar'", ProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.tssProgressText, "field 'progressText'", TextView.class);
    target.tssWithTextBackground = Utils.findRequiredView(source, R.id.tssWithTextBackground, "field 'tssWithTextBackground'");
    target.checkoutBasketView = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentBasketView, "field 'checkoutBasketView'", CheckoutBasketView.class);

    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the current display
    // density.
    target.elevation = context.getResources().getDimensionPixelSize(R.dimen.button_elevation);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitPaymentCheckoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.progressView = null;
    target.ribbonView = null;
    target.closeButton = null;
    target.contentView = null;
    target.successView = null;
    target.progressBarBackground = null;
    target.progressBar = null;
    target.progressText = null;
    target.tssWithTextBackground = null;
    target.checkoutBasketView = null;

    // Uses the cached view because target.closeButton was already cleared a few lines above.
    view7f0b03ab.setOnClickListener(null);
    view7f0b03ab = null;
  }
}
