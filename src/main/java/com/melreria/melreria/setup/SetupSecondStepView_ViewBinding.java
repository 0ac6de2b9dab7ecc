/*
 * Binds the second setup step's Spinner into target.spinner on construction and nulls it on
 * unbind. Unbinding twice throws, because the stored target is cleared on the first call.
 */
package com.melreria.melreria.setup;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class SetupSecondStepView_ViewBinding implements Unbinder {
  private SetupSecondStepView target;

  public SetupSecondStepView_ViewBinding(SetupSecondStepView target) {
    this(target, target);
  }

  public SetupSecondStepView_ViewBinding(SetupSecondStepView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent or is not a Spinner, instead
    // of leaving the field null.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.SetupSecondStepSpinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    SetupSecondStepView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}
