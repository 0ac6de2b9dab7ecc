/*
 * Connects an EncryptCrmView to three child views in its own hierarchy and sends taps on one text
 * view to the view's textClicked method. The constructor does every lookup and attaches the
 * listener. unbind later releases the views and removes the listener, and it can run only once for
 * each binding.
 */
package com.melreria.melreria.customer.presentation.encryption;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class EncryptCrmView_ViewBinding implements Unbinder {
  private EncryptCrmView target;

  /**
   * The same view object that is stored in target.encryptCheckboxTextView, kept here so unbind can
   * remove its click listener.
   */
  private View encryptCheckboxTextViewClickable;

  public EncryptCrmView_ViewBinding(EncryptCrmView target) {
    // The view is both the target and the root that is searched, so every id must be inside the
    // view itself.
    this(target, target);
  }

  public EncryptCrmView_ViewBinding(final EncryptCrmView target, View source) {
    this.target = target;

    target.encryptCheckbox = Utils.findRequiredViewAsType(source, R.id.encryptCheckbox, "field 'encryptCheckbox'", CheckBox.class);
    View view;
    // A single lookup serves both the field and the click handler. castView then checks that it is
    // a TextView and throws IllegalStateException naming the field if it is not.
    view = Utils.findRequiredView(source, R.id.encryptCheckboxTextView, "field 'encryptCheckboxTextView' and method 'textClicked'");
    target.encryptCheckboxTextView = Utils.castView(view, R.id.encryptCheckboxTextView, "field 'encryptCheckboxTextView'", TextView.class);
    encryptCheckboxTextViewClickable = view;
    // Debounced, so a tap that arrives before the previous one has been handled is dropped and
    // textClicked is not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.textClicked();
      }
    });
    target.encryptLinkTextView = Utils.findRequiredViewAsType(source, R.id.encryptLinkTextView, "field 'encryptLinkTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EncryptCrmView target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.encryptCheckbox = null;
    target.encryptCheckboxTextView = null;
    target.encryptLinkTextView = null;

    // Removing the listener releases the anonymous class, which captured target.
    encryptCheckboxTextViewClickable.setOnClickListener(null);
    encryptCheckboxTextViewClickable = null;
  }
}
