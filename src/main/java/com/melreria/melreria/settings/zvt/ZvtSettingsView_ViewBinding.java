/*
 * Binds the ZVT settings view's widgets to the target's fields: a port EditText, info and error
 * texts, a progress bar, two switches, and an array of seven text views. Only the ZVT switch gets
 * a listener, which passes the new checked state to target.zvtCheckedChanged. The print-receipt
 * switch is bound as a plain field with no listener. unbind nulls every field and removes that
 * single listener, and it throws if repeated.
 */
package com.melreria.melreria.settings.zvt;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class ZvtSettingsView_ViewBinding implements Unbinder {
  private ZvtSettingsView target;

  private View zvtSwitchView;

  /**
   * The one-argument form treats the target view as the tree to search, so every id below must be
   * a descendant of it.
   */
  public ZvtSettingsView_ViewBinding(ZvtSettingsView target) {
    this(target, target);
  }

  public ZvtSettingsView_ViewBinding(final ZvtSettingsView target, View source) {
    this.target = target;

    View view;
    target.port = Utils.findRequiredViewAsType(source, R.id.ZvtSettingsPort, "field 'port'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressInfo, "field 'info'", TextView.class);
    // The description names both the field and the method. If the view is missing, the failure
    // message then points at both uses of this id.
    view = Utils.findRequiredView(source, R.id.ZvtSettingsZvtSwitch, "field 'zvtSwitch' and method 'zvtCheckedChanged'");
    target.zvtSwitch = Utils.castView(view, R.id.ZvtSettingsZvtSwitch, "field 'zvtSwitch'", Switch.class);
    zvtSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.zvtCheckedChanged(p1);
      }
    });
    target.zvtPrintReceipt = Utils.findRequiredViewAsType(source, R.id.ZvtSettingPrintReceipt, "field 'zvtPrintReceipt'", Switch.class);
    target.zvtError = Utils.findRequiredViewAsType(source, R.id.ZvtSettingsErrorMessage, "field 'zvtError'", TextView.class);
    target.zvtProgressBar = Utils.findRequiredViewAsType(source, R.id.ZvtSettingsProgressBar, "field 'zvtProgressBar'", ProgressBar.class);
    // ipAddresses holds seven views in id order, with the four numbered views alternating with the
    // three divider views between them. Indexes 0, 2, 4 and 6 are the First to Fourth views, and
    // 1, 3 and 5 are the dividers. arrayFilteringNull drops null entries, but
    // findRequiredViewAsType fails rather than returning null. So when binding succeeds, the array
    // has all seven.
    target.ipAddresses = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressFirst, "field 'ipAddresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressFirstSecondDivider, "field 'ipAddresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressSecond, "field 'ipAddresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressSecondThirdDivider, "field 'ipAddresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressThird, "field 'ipAddresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressThirdFourthDivider, "field 'ipAddresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ZvtSettingsIpAddressFourth, "field 'ipAddresses'", TextView.class));
  }

  @Override
  public void unbind() {
    ZvtSettingsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.port = null;
    target.info = null;
    target.zvtSwitch = null;
    target.zvtPrintReceipt = null;
    target.zvtError = null;
    target.zvtProgressBar = null;
    target.ipAddresses = null;

    ((CompoundButton) zvtSwitchView).setOnCheckedChangeListener(null);
    zvtSwitchView = null;
  }
}
