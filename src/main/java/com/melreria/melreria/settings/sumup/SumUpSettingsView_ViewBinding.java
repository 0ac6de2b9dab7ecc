/*
 * Binds the SumUp settings view. The constructor finds the toggle switch and the settings text
 * inside source and stores both on the target's fields. Every checked-state change of the switch
 * is forwarded to target.onCheckedChanged, carrying only the new boolean and not the button.
 * unbind nulls both fields and removes the listener, so the views no longer call into the target;
 * calling it twice throws.
 */
package com.melreria.melreria.settings.sumup;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class SumUpSettingsView_ViewBinding implements Unbinder {
  private SumUpSettingsView target;

  private View sumUpSwitchView;

  public SumUpSettingsView_ViewBinding(SumUpSettingsView target) {
    this(target, target);
  }

  public SumUpSettingsView_ViewBinding(final SumUpSettingsView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.SumUpSettingsSumUpSwitch, "field 'sumUpSwitch' and method 'onCheckedChanged'");
    // castView fails if the view found under this id is not a Switch. sumUpSwitchView keeps the
    // same view untyped so that unbind can still remove the listener after target.sumUpSwitch has
    // been set to null.
    target.sumUpSwitch = Utils.castView(view, R.id.SumUpSettingsSumUpSwitch, "field 'sumUpSwitch'", Switch.class);
    sumUpSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    target.sumUpSettings = Utils.findRequiredViewAsType(source, R.id.SumUpSettingsSumUpSettings, "field 'sumUpSettings'", TextView.class);
  }

  @Override
  public void unbind() {
    SumUpSettingsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sumUpSwitch = null;
    target.sumUpSettings = null;

    ((CompoundButton) sumUpSwitchView).setOnCheckedChangeListener(null);
    sumUpSwitchView = null;
  }
}
