/*
 * Wires the force-logout settings screen's activate button. The constructor looks the button up
 * inside source and sends its clicks, debounced, to target.onForceLogout. unbind detaches that
 * click listener and drops the stored references.
 */
package com.melreria.melreria.settings.force_logout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class ForceLogoutSettingsView_ViewBinding implements Unbinder {
  private ForceLogoutSettingsView target;

  private View forceLogoutActivateView;

  /**
   * This form searches the target view itself for the button, so the target must already contain
   * that child.
   */
  public ForceLogoutSettingsView_ViewBinding(ForceLogoutSettingsView target) {
    this(target, target);
  }

  public ForceLogoutSettingsView_ViewBinding(final ForceLogoutSettingsView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forceLogoutSettingsActivate, "method 'onForceLogout'");
    forceLogoutActivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForceLogout();
      }
    });
  }

  @Override
  public void unbind() {
    ForceLogoutSettingsView target = this.target;
    // The target is cleared before the listener, so a second unbind finds it null and throws.
    // Callers must therefore unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    forceLogoutActivateView.setOnClickListener(null);
    forceLogoutActivateView = null;
  }
}
