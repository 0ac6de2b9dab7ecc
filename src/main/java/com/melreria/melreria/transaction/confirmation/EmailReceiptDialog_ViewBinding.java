/*
 * Connects an EmailReceiptDialog to its views. Six views are looked up by ID and stored in the
 * dialog's fields. Two of them, the send and cancel buttons, get click listeners that call
 * onOkClicked and onCancelClicked. The button views are also kept in private fields here, so
 * unbind can detach their listeners after nulling the dialog's fields. unbind may run only once; a
 * second call throws.
 */
package com.melreria.melreria.transaction.confirmation;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class EmailReceiptDialog_ViewBinding implements Unbinder {
  private EmailReceiptDialog target;

  /**
   * Held so unbind can still remove the listener after target.sendEmailButton has been nulled.
   */
  private View sendEmailButtonView;

  private View cancelButtonView;

  /**
   * This is the only constructor, so the caller must pass the root view that holds the dialog's
   * layout.
   */
  public EmailReceiptDialog_ViewBinding(final EmailReceiptDialog target, View source) {
    this.target = target;

    View view;
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.emailAddressText, "field 'emailAddress'", TextView.class);
    target.textInputContainer = Utils.findRequiredView(source, R.id.textInputLayout, "field 'textInputContainer'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    // The button is found as a plain View, and castView then checks that it is a Button. One
    // lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.sendEmailButton, "field 'sendEmailButton' and method 'onOkClicked'");
    target.sendEmailButton = Utils.castView(view, R.id.sendEmailButton, "field 'sendEmailButton'", Button.class);
    sendEmailButtonView = view;
    // Debounced listener: a quick second tap is dropped until the main thread re-enables clicks. A
    // double tap therefore runs onOkClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onCancelClicked'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailReceiptDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailAddress = null;
    target.textInputContainer = null;
    target.progressBar = null;
    target.statusText = null;
    target.sendEmailButton = null;
    target.cancelButton = null;

    sendEmailButtonView.setOnClickListener(null);
    sendEmailButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
