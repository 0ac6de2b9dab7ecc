/*
 * ButterKnife binding for DialogError. The constructor looks up the title, the message and the
 * extra-view holder in the inflated layout, and wires the OK button to onOkClicked through a
 * debouncing listener. unbind clears those fields and removes the listener.
 */
package com.melreria.melreria.commons.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class DialogError_ViewBinding implements Unbinder {
  private DialogError target;

  private View view2131427494;

  public DialogError_ViewBinding(final DialogError target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.ErrorDialogTitle, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.ErrorDialogMessage, "field 'message'", TextView.class);
    target.additionalViewHolder = Utils.findRequiredViewAsType(source, R.id.additionalViewHolder, "field 'additionalViewHolder'", FrameLayout.class);
    // findRequiredView throws if the layout lacks the id, and names the method in its message.
    view = Utils.findRequiredView(source, R.id.ErrorDialogButtonOK, "method 'onOkClicked'");
    view2131427494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DialogError target = this.target;
    // A second unbind is rejected, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.additionalViewHolder = null;

    view2131427494.setOnClickListener(null);
    view2131427494 = null;
  }
}
