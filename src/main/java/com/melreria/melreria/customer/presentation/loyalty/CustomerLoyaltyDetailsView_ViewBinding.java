/*
 * Wires CustomerLoyaltyDetailsView to its layout. The constructor looks up two buttons and four
 * text views by id, stores them in the view's fields and attaches click handlers to the buttons;
 * unbind clears the fields and detaches the handlers. The single-argument constructor uses the
 * view itself as the root to search. The button views are kept in this binding so unbind can
 * remove their listeners after the target's fields are cleared.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;

/**
 * Binds the views of CustomerLoyaltyDetailsView; the edit button calls editLoyaltyCard, the new
 * button addLoyaltyCard.
 */
public final class CustomerLoyaltyDetailsView_ViewBinding implements Unbinder {
  private CustomerLoyaltyDetailsView target;

  private View buttonLoyaltyCardEditView;

  private View buttonLoyaltyCardNewView;

  public CustomerLoyaltyDetailsView_ViewBinding(CustomerLoyaltyDetailsView target) {
    this(target, target);
  }

  public CustomerLoyaltyDetailsView_ViewBinding(final CustomerLoyaltyDetailsView target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped once and then cast, because the same view serves both the field
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.ButtonLoyaltyCardEdit, "field 'buttonLoyaltyCardEdit' and method 'editLoyaltyCard'");
    target.buttonLoyaltyCardEdit = Utils.castView(view, R.id.ButtonLoyaltyCardEdit, "field 'buttonLoyaltyCardEdit'", AppCompatButton.class);
    buttonLoyaltyCardEditView = view;
    // Debounced, so a rapid second tap is dropped instead of calling editLoyaltyCard twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editLoyaltyCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.ButtonLoyaltyCardNew, "field 'buttonLoyaltyCardNew' and method 'addLoyaltyCard'");
    target.buttonLoyaltyCardNew = Utils.castView(view, R.id.ButtonLoyaltyCardNew, "field 'buttonLoyaltyCardNew'", AppCompatButton.class);
    buttonLoyaltyCardNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addLoyaltyCard();
      }
    });
    target.barcodeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.barcodeTextInputLayout, "field 'barcodeTextInputLayout'", TextInputLayout.class);
    target.barcodeEditText = Utils.findRequiredViewAsType(source, R.id.barcodeEditText, "field 'barcodeEditText'", EditText.class);
    target.discountNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.discountNameTextInputLayout, "field 'discountNameTextInputLayout'", TextInputLayout.class);
    target.discountEditText = Utils.findRequiredViewAsType(source, R.id.discountEditText, "field 'discountEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    CustomerLoyaltyDetailsView target = this.target;
    // Unbinding twice throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonLoyaltyCardEdit = null;
    target.buttonLoyaltyCardNew = null;
    target.barcodeTextInputLayout = null;
    target.barcodeEditText = null;
    target.discountNameTextInputLayout = null;
    target.discountEditText = null;

    // Removing the listeners drops the anonymous handlers, which hold the target view.
    buttonLoyaltyCardEditView.setOnClickListener(null);
    buttonLoyaltyCardEditView = null;
    buttonLoyaltyCardNewView.setOnClickListener(null);
    buttonLoyaltyCardNewView = null;
  }
}
