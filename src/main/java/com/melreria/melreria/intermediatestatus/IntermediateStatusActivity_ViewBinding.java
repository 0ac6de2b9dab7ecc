/*
 * Binds the four status-screen views of an IntermediateStatusActivity to its fields through
 * ButterKnife, looking each one up by its resource id. unbind() clears those fields and may be
 * called only once.
 */
package com.melreria.melreria.intermediatestatus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class IntermediateStatusActivity_ViewBinding implements Unbinder {
  private IntermediateStatusActivity target;

  public IntermediateStatusActivity_ViewBinding(IntermediateStatusActivity target) {
    // With no explicit root, the activity window's decor view is searched, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public IntermediateStatusActivity_ViewBinding(IntermediateStatusActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.intermediateStatus = Utils.findRequiredViewAsType(source, R.id.PaymentTerminalIntermediateStatus, "field 'intermediateStatus'", TextView.class);
    target.illustration = Utils.findRequiredViewAsType(source, R.id.PaymentTerminalIllustration, "field 'illustration'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.PaymentTerminalBackButton, "field 'backButton'", Button.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.PaymentTerminalSaveTransaction, "field 'continueButton'", Button.class);
  }

  @Override
  public void unbind() {
    IntermediateStatusActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.intermediateStatus = null;
    target.illustration = null;
    target.backButton = null;
    target.continueButton = null;
  }
}
