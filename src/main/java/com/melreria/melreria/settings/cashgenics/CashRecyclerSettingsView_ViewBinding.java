/*
 * Ties the cash recycler settings view to its info text, enable switch, error text, progress bar,
 * credential fields and an ordered array of address views, and forwards switch toggles to the
 * view. The constructor finds and assigns every view and installs the switch listener. Unbind
 * reverses this by clearing each field and detaching the listener, so it must run once, after
 * binding, when the view is torn down.
 */
package com.melreria.melreria.settings.cashgenics;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class CashRecyclerSettingsView_ViewBinding implements Unbinder {
  private CashRecyclerSettingsView target;

  /**
   * Holds the switch separately from the target field so unbind can still remove the listener
   * after the target's fields are nulled.
   */
  private View enableSwitchView;

  /**
   * Binds against the target's own view tree.
   */
  public CashRecyclerSettingsView_ViewBinding(CashRecyclerSettingsView target) {
    this(target, target);
  }

  public CashRecyclerSettingsView_ViewBinding(CashRecyclerSettingsView target, View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_info, "field 'info'", TextView.class);
    View view;
    // One lookup serves both the field and the change listener, so a single failure message names
    // both.
    view = Utils.findRequiredView(source, R.id.cashrecycler_enable_switch, "field 'enableSwitch' and method 'enableCheckedChanged'");
    target.enableSwitch = Utils.castView(view, R.id.cashrecycler_enable_switch, "field 'enableSwitch'", SwitchCompat.class);
    // Stored only so unbind can find the switch again.
    enableSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards every checked change, including ones set from code rather than by the user, to
        // the target.
        target.enableCheckedChanged(isChecked);
      }
    });
    target.errorView = Utils.findRequiredViewAsType(source, R.id.cashrecycler_error_message, "field 'errorView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cashrecycler_progressbar, "field 'progressBar'", ProgressBar.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.cashrecycler_username, "field 'username'", AppCompatEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.cashrecycler_password, "field 'password'", AppCompatEditText.class);
    // Order is fixed by position: index 0 is the first address part, 1 the divider after it, 2 the
    // second part, and so on up to index 6 for the fourth part, so 0, 2, 4 and 6 are the four
    // parts and 1, 3 and 5 the dividers. Each lookup is required and throws when absent, so the
    // null filtering leaves all seven entries in place.
    target.ipAddresses = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_first, "field 'ipAddresses'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_first_second_divider, "field 'ipAddresses'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_second, "field 'ipAddresses'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_second_third_divider, "field 'ipAddresses'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_third, "field 'ipAddresses'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_third_fourth_divider, "field 'ipAddresses'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.cashrecycler_ipaddress_fourth, "field 'ipAddresses'", TextView.class));
  }

  @Override
  public void unbind() {
    CashRecyclerSettingsView target = this.target;
    // Guards against a double unbind, which would otherwise fail later on the cleared switch
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
    target.enableSwitch = null;
    target.errorView = null;
    target.progressBar = null;
    target.username = null;
    target.password = null;
    target.ipAddresses = null;

    ((CompoundButton) enableSwitchView).setOnCheckedChangeListener(null);
    enableSwitchView = null;
  }
}
