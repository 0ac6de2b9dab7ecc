/*
 * The constructor looks up two views in source, writes them into the target's fields and attaches
 * a TextWatcher to the edit text; unbind undoes all three. Both lookups are required, so a layout
 * without either id fails at construction. Binding is one-shot: after unbind the instance cannot
 * be used again.
 */
package com.melreria.melreria.customer.presentation.details.attributes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;

/**
 * Binds the input of AttributeLayout and sends each text change to attributeTextChanged.
 */
public final class AttributeLayout_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on that.
   */
  private AttributeLayout target;

  /**
   * Kept so that unbind() can remove the watcher from this same view.
   */
  private View customerAttributeEditTextView;

  private TextWatcher customerAttributeEditTextTextWatcher;

  /**
   * The layout serves as its own root view for the lookups.
   */
  public AttributeLayout_ViewBinding(AttributeLayout target) {
    this(target, target);
  }

  public AttributeLayout_ViewBinding(final AttributeLayout target, View source) {
    this.target = target;

    View view;
    target.customerAttributeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.customerAttributeTextInputLayout, "field 'customerAttributeTextInputLayout'", TextInputLayout.class);
    // The raw view is kept before the cast so the same reference can later drop the watcher.
    view = Utils.findRequiredView(source, R.id.customerAttributeEditText, "field 'customerAttributeEditText' and method 'attributeTextChanged'");
    target.customerAttributeEditText = Utils.castView(view, R.id.customerAttributeEditText, "field 'customerAttributeEditText'", EditText.class);
    customerAttributeEditTextView = view;
    customerAttributeEditTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, with the new text cast to Editable; the other two callbacks
        // do nothing.
        target.attributeTextChanged(Utils.castParam(p0, "onTextChanged", 0, "attributeTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(customerAttributeEditTextTextWatcher);
  }

  @Override
  public void unbind() {
    AttributeLayout target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerAttributeTextInputLayout = null;
    target.customerAttributeEditText = null;

    ((TextView) customerAttributeEditTextView).removeTextChangedListener(customerAttributeEditTextTextWatcher);
    // The watcher is removed before these references are dropped, since removal needs both.
    customerAttributeEditTextTextWatcher = null;
    customerAttributeEditTextView = null;
  }
}
