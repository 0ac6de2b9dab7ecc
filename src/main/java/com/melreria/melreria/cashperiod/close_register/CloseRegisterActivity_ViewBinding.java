/*
 * Binds the close-register screen's action bar, step progress view, next and skip controls and
 * progress overlay into a CloseRegisterActivity, and clears all six fields on unbind. Lookups
 * start from the window decor view unless a root view is passed.
 */
package com.melreria.melreria.cashperiod.close_register;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public class CloseRegisterActivity_ViewBinding implements Unbinder {
  private CloseRegisterActivity target;

  public CloseRegisterActivity_ViewBinding(CloseRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CloseRegisterActivity_ViewBinding(CloseRegisterActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.CloseRegisterActionbar, "field 'actionBar'", RennetroActionBar.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.CloseRegisterProgressView, "field 'progressView'", CloseRegisterProgressView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.CloseRegisterNext, "field 'next'", Button.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.CloseRegisterSkip, "field 'skip'", TextView.class);
    // This uses findRequiredView, so any view type carrying this id is accepted, while the other
    // five lookups also check the class.
    target.progressBarBackground = Utils.findRequiredView(source, R.id.tssProgressBackground, "field 'progressBarBackground'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tssProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CloseRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target before the fields means a repeated unbind throws rather than
    // passing silently.
    this.target = null;

    target.actionBar = null;
    target.progressView = null;
    target.next = null;
    target.skip = null;
    target.progressBarBackground = null;
    target.progressBar = null;
  }
}
