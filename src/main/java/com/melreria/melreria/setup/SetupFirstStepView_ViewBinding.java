/*
 * Binds the first setup step's login form. The TextInputLayout around the tenant id and the tenant
 * id, username and password EditTexts are looked up in source and stored on the target. No
 * listeners are attached, so unbind only nulls those four fields. A second unbind throws.
 */
package com.melreria.melreria.setup;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;

public final class SetupFirstStepView_ViewBinding implements Unbinder {
  private SetupFirstStepView target;

  public SetupFirstStepView_ViewBinding(SetupFirstStepView target) {
    this(target, target);
  }

  public SetupFirstStepView_ViewBinding(SetupFirstStepView target, View source) {
    this.target = target;

    // tenantIdTil is the TextInputLayout container, while tenantId is looked up by its own id as
    // the EditText field. The two are therefore distinct references into the same part of the
    // form.
    target.tenantIdTil = Utils.findRequiredViewAsType(source, R.id.SetupTenantId, "field 'tenantIdTil'", TextInputLayout.class);
    target.tenantId = Utils.findRequiredViewAsType(source, R.id.SetupTenantIdET, "field 'tenantId'", EditText.class);
    target.tenantUsername = Utils.findRequiredViewAsType(source, R.id.SetupTenantUsernameET, "field 'tenantUsername'", EditText.class);
    target.tenantPassword = Utils.findRequiredViewAsType(source, R.id.SetupTenantPasswordET, "field 'tenantPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    SetupFirstStepView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tenantIdTil = null;
    target.tenantId = null;
    target.tenantUsername = null;
    target.tenantPassword = null;
  }
}
