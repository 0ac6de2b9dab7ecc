/*
 * Binds the third setup step's SetupProgressView and its TextView into the target's fields, with
 * no listeners. unbind clears both fields, and a repeated call throws.
 */
package com.melreria.melreria.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.SetupProgressView;

public final class SetupThirdStepView_ViewBinding implements Unbinder {
  private SetupThirdStepView target;

  public SetupThirdStepView_ViewBinding(SetupThirdStepView target) {
    this(target, target);
  }

  public SetupThirdStepView_ViewBinding(SetupThirdStepView target, View source) {
    this.target = target;

    // The type check against the project's SetupProgressView class makes a layout mismatch fail
    // here, at bind time, rather than when the field is first used.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.SetupProgress, "field 'progressView'", SetupProgressView.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.SetupProgressText, "field 'progressTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SetupThirdStepView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.progressTextView = null;
  }
}
