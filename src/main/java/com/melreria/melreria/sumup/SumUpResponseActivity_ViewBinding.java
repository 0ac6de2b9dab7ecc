/*
 * Binds the SumUp response activity's progressMessage TextView to its layout view and nulls that
 * reference again when unbound.
 */
package com.melreria.melreria.sumup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class SumUpResponseActivity_ViewBinding implements Unbinder {
  private SumUpResponseActivity target;

  public SumUpResponseActivity_ViewBinding(SumUpResponseActivity target) {
    // Using the window's decor view as the root lets the lookup reach any view in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public SumUpResponseActivity_ViewBinding(SumUpResponseActivity target, View source) {
    this.target = target;

    target.progressMessage = Utils.findRequiredViewAsType(source, R.id.SumUpResponseProgressMessage, "field 'progressMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    SumUpResponseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before touching the field makes any later unbind call throw.
    this.target = null;

    target.progressMessage = null;
  }
}
