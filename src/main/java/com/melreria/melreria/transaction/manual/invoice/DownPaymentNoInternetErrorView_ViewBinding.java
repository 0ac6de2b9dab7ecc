/*
 * Connects DownPaymentNoInternetErrorView's retry button field to its layout view through
 * ButterKnife, and clears it again in unbind.
 */
package com.melreria.melreria.transaction.manual.invoice;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class DownPaymentNoInternetErrorView_ViewBinding implements Unbinder {
  private DownPaymentNoInternetErrorView target;

  public DownPaymentNoInternetErrorView_ViewBinding(DownPaymentNoInternetErrorView target) {
    // The single-argument form searches inside the target view itself.
    this(target, target);
  }

  public DownPaymentNoInternetErrorView_ViewBinding(DownPaymentNoInternetErrorView target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view found is not a Button.
    target.retryBtn = Utils.findRequiredViewAsType(source, R.id.DownPaymentNoInternetTryAgainBtn, "field 'retryBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DownPaymentNoInternetErrorView target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryBtn = null;
  }
}
