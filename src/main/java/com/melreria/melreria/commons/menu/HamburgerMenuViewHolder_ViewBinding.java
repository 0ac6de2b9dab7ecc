/*
 * Connects a menu holder to its layout by finding the cashier, store and register text views and
 * the item list inside source and storing each on the holder's field. It also attaches a click
 * listener on the settings view that calls onSettingsClicked. unbind undoes this once, clearing
 * the fields and removing that listener, so it must follow the constructor and must not be called
 * twice.
 */
package com.melreria.melreria.commons.menu;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class HamburgerMenuViewHolder_ViewBinding implements Unbinder {
  private HamburgerMenuViewHolder target;

  /**
   * Holds the settings view so unbind can remove its listener; no other view here gets one.
   */
  private View view7f0a0293;

  public HamburgerMenuViewHolder_ViewBinding(final HamburgerMenuViewHolder target, View source) {
    this.target = target;

    View view;
    // If an id is absent from source or its view has another type, findRequiredViewAsType throws
    // IllegalStateException naming the quoted field.
    target.cashier = Utils.findRequiredViewAsType(source, R.id.MenuHeaderCashierName, "field 'cashier'", AppCompatTextView.class);
    target.store = Utils.findRequiredViewAsType(source, R.id.MenuHeaderStoreName, "field 'store'", AppCompatTextView.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.MenuHeaderCashRegister, "field 'register'", AppCompatTextView.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.HamburgerMenuItems, "field 'items'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.HamburgerMenuSettings, "method 'onSettingsClicked'");
    view7f0a0293 = view;
    // After a click, the debouncing listener ignores further clicks until the main thread
    // re-enables it, so a quick double tap runs onSettingsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HamburgerMenuViewHolder target = this.target;
    // Because target is set to null below, a second call reaches this check and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cashier = null;
    target.store = null;
    target.register = null;
    target.items = null;

    view7f0a0293.setOnClickListener(null);
    view7f0a0293 = null;
  }
}
