/*
 * Each row's two TextViews are set up in the same way. The constructor looks up each view by id,
 * stores it in the holder's field, keeps its own reference to it and attaches a click listener.
 * unbind undoes all of this and may run only once per binding.
 */
package com.melreria.melreria.settings.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

/**
 * Binds a licence row's name and licence texts; a tap on either goes to the holder's click
 * method for that text.
 */
public final class LicensesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LicensesAdapter.ViewHolder target;

  private View nameView;

  private View licenseView;

  public LicensesAdapter$ViewHolder_ViewBinding(final LicensesAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string is
    // put into that error message.
    view = Utils.findRequiredView(source, R.id.LicenseName, "field 'name' and method 'nameClicked'");
    target.name = Utils.castView(view, R.id.LicenseName, "field 'name'", TextView.class);
    // The view is kept here rather than read back from the holder, so unbind can still remove the
    // listener after the holder's field is set to null.
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.LicenseLicense, "field 'license' and method 'licenseClicked'");
    target.license = Utils.castView(view, R.id.LicenseLicense, "field 'license'", TextView.class);
    licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.licenseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LicensesAdapter.ViewHolder target = this.target;
    // Clearing target first means a second unbind throws here instead of clearing fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.license = null;

    // Removing the listeners drops the anonymous listeners' captured target, so the views stop
    // referencing the holder.
    nameView.setOnClickListener(null);
    nameView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;
  }
}
