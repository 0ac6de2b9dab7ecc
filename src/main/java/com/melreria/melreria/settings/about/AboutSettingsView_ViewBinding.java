/*
 * Connects the about screen's version texts and license list to their fields on the settings view
 * when bound, and clears them on unbind.
 */
package com.melreria.melreria.settings.about;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class AboutSettingsView_ViewBinding implements Unbinder {
  private AboutSettingsView target;

  /**
   * Uses the view itself as the root to search, so the three child views must sit inside the
   * target's own layout.
   */
  public AboutSettingsView_ViewBinding(AboutSettingsView target) {
    this(target, target);
  }

  /**
   * Each lookup throws if its id is missing or the view has a different type, so binding fails at
   * once rather than leaving a null field.
   */
  public AboutSettingsView_ViewBinding(AboutSettingsView target, View source) {
    this.target = target;

    target.appVersion = Utils.findRequiredViewAsType(source, R.id.AboutAppVersion, "field 'appVersion'", TextView.class);
    target.appVersionLicenses = Utils.findRequiredViewAsType(source, R.id.AboutAppVersionLicenses, "field 'appVersionLicenses'", TextView.class);
    target.licenses = Utils.findRequiredViewAsType(source, R.id.AboutLicenses, "field 'licenses'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AboutSettingsView target = this.target;
    // A second unbind call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appVersion = null;
    target.appVersionLicenses = null;
    target.licenses = null;
  }
}
