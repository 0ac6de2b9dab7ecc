/*
 * Fills SetupActivity's next button and its three step views by looking each up by id, and nulls
 * them again on unbind. Construction must run on the UI thread once the layout is in place. The
 * lookups are required, so a missing id throws at once.
 */
package com.melreria.melreria.setup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target, View source) {
    this.target = target;

    target.next = Utils.findRequiredViewAsType(source, R.id.SetupNextButton, "field 'next'", Button.class);
    target.firstStep = Utils.findRequiredViewAsType(source, R.id.SetupFirstStep, "field 'firstStep'", SetupFirstStepView.class);
    target.secondStep = Utils.findRequiredViewAsType(source, R.id.SetupSecondStep, "field 'secondStep'", SetupSecondStepView.class);
    target.thirdStep = Utils.findRequiredViewAsType(source, R.id.SetupThirdStep, "field 'thirdStep'", SetupThirdStepView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // The first call clears this.target, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;
    target.firstStep = null;
    target.secondStep = null;
    target.thirdStep = null;
  }
}
