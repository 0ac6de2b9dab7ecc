/*
 * Binds four views of an OpenCashPeriodActivity into its fields by resource id and clears them
 * again on unbind. The one-argument constructor searches under the activity window's decor view,
 * and the two-argument one takes any root view. Each binding can be unbound only once: a second
 * call finds the stored target already null and throws.
 */
package com.melreria.melreria.cashperiod;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class OpenCashPeriodActivity_ViewBinding implements Unbinder {
  private OpenCashPeriodActivity target;

  public OpenCashPeriodActivity_ViewBinding(OpenCashPeriodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenCashPeriodActivity_ViewBinding(OpenCashPeriodActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a layout lacking one of these views cannot be bound.
    target.reprintReceiptButton = Utils.findRequiredViewAsType(source, R.id.reprintReceipt, "field 'reprintReceiptButton'", Button.class);
    target.printerErrorMessage = Utils.findRequiredViewAsType(source, R.id.printerErrorMessage, "field 'printerErrorMessage'", TextView.class);
    target.printerErrorIcon = Utils.findRequiredViewAsType(source, R.id.printerErrorIcon, "field 'printerErrorIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OpenCashPeriodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reprintReceiptButton = null;
    target.printerErrorMessage = null;
    target.printerErrorIcon = null;
    target.progressBar = null;
  }
}
