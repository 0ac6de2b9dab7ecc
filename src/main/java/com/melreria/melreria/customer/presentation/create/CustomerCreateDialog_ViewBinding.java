/*
 * Binds the create-customer dialog to its views. The constructor looks up inside source the name,
 * last name and email input layouts, their edit texts, and the cancel and save buttons, and stores
 * each on the dialog's matching field. No click listeners are attached here, so the binding holds
 * only the target. unbind clears that target and nulls all eight fields, and a second call throws.
 */
package com.melreria.melreria.customer.presentation.create;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;

public final class CustomerCreateDialog_ViewBinding implements Unbinder {
  private CustomerCreateDialog target;

  public CustomerCreateDialog_ViewBinding(CustomerCreateDialog target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes
    // findRequiredViewAsType throw IllegalStateException naming the quoted field. The layout must
    // therefore contain all eight views with these types.
    target.customerCreateNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.customerCreateNameTextInputLayout, "field 'customerCreateNameTextInputLayout'", TextInputLayout.class);
    target.customerCreateNameEditText = Utils.findRequiredViewAsType(source, R.id.customerCreateNameEditText, "field 'customerCreateNameEditText'", TextInputEditText.class);
    target.customerCreateLastNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.customerCreateLastNameTextInputLayout, "field 'customerCreateLastNameTextInputLayout'", TextInputLayout.class);
    target.customerCreateLastNameEditText = Utils.findRequiredViewAsType(source, R.id.customerCreateLastNameEditText, "field 'customerCreateLastNameEditText'", TextInputEditText.class);
    target.customerCreateEmailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.customerCreateEmailTextInputLayout, "field 'customerCreateEmailTextInputLayout'", TextInputLayout.class);
    target.customerCreateEmailEditText = Utils.findRequiredViewAsType(source, R.id.customerCreateEmailEditText, "field 'customerCreateEmailEditText'", TextInputEditText.class);
    target.customerCreateCancelDialog = Utils.findRequiredViewAsType(source, R.id.customerCreateCancelDialog, "field 'customerCreateCancelDialog'", AppCompatButton.class);
    target.customerCreateSaveDialog = Utils.findRequiredViewAsType(source, R.id.customerCreateSaveDialog, "field 'customerCreateSaveDialog'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    CustomerCreateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields makes any later unbind hit the check
    // above.
    this.target = null;

    // Nulling the fields means the dialog object no longer refers to any of these views after
    // unbind.
    target.customerCreateNameTextInputLayout = null;
    target.customerCreateNameEditText = null;
    target.customerCreateLastNameTextInputLayout = null;
    target.customerCreateLastNameEditText = null;
    target.customerCreateEmailTextInputLayout = null;
    target.customerCreateEmailEditText = null;
    target.customerCreateCancelDialog = null;
    target.customerCreateSaveDialog = null;
  }
}
