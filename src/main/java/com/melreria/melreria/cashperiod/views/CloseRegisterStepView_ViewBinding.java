/*
 * Binds the number label and image of a CloseRegisterStepView, searching the view itself by
 * default, and clears both fields on unbind.
 */
package com.melreria.melreria.cashperiod.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CloseRegisterStepView_ViewBinding implements Unbinder {
  private CloseRegisterStepView target;

  public CloseRegisterStepView_ViewBinding(CloseRegisterStepView target) {
    // The view serves as its own root because it inflates its children directly into itself.
    this(target, target);
  }

  public CloseRegisterStepView_ViewBinding(CloseRegisterStepView target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.closeRegisterStepText, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.closeRegisterStepImage, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    CloseRegisterStepView target = this.target;
    // A second unbind on the same binding throws, because the first one drops the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
  }
}
