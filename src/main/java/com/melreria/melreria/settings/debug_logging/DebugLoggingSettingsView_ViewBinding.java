/*
 * Binds the debug logging settings view to its loading indicator, activate button and active-until
 * caption and value, and routes button clicks to the view's activate handler. Unbind clears those
 * fields and detaches the click listener, and may only be called once per binding.
 */
package com.melreria.melreria.settings.debug_logging;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class DebugLoggingSettingsView_ViewBinding implements Unbinder {
  private DebugLoggingSettingsView target;

  /**
   * Saved reference to the activate button, needed in unbind after the target field is cleared.
   */
  private View activateButtonView;

  public DebugLoggingSettingsView_ViewBinding(DebugLoggingSettingsView target) {
    this(target, target);
  }

  public DebugLoggingSettingsView_ViewBinding(DebugLoggingSettingsView target, View source) {
    this.target = target;

    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.debugLoggingSettingsLoading, "field 'loadingIndicator'", ProgressBar.class);
    View view;
    // A single required lookup feeds both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.debugLoggingActivate, "field 'activateButton' and method 'onActivate'");
    target.activateButton = Utils.castView(view, R.id.debugLoggingActivate, "field 'activateButton'", AppCompatButton.class);
    activateButtonView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap calls onActivate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActivate();
      }
    });
    target.activeUntilCaption = Utils.findRequiredViewAsType(source, R.id.debugLoggingActiveUntilCaption, "field 'activeUntilCaption'", TextView.class);
    target.activeUntilValue = Utils.findRequiredViewAsType(source, R.id.debugLoggingActiveUntilValue, "field 'activeUntilValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugLoggingSettingsView target = this.target;
    // Throws when the bindings were already cleared, so a second unbind cannot run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingIndicator = null;
    target.activateButton = null;
    target.activeUntilCaption = null;
    target.activeUntilValue = null;

    // Detaching the listener stops clicks reaching a view whose fields are now null.
    activateButtonView.setOnClickListener(null);
    activateButtonView = null;
  }
}
