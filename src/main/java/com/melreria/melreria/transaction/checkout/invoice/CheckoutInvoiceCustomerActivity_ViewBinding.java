/*
 * Wires the invoice-customer form of CheckoutInvoiceCustomerActivity to its layout with
 * ButterKnife. The constructor looks up each required view, stores it in the activity's fields and
 * attaches listeners that forward focus changes and clicks to activity methods, and unbind
 * reverses both steps. Each view that gets a listener is also kept in a private field here,
 * because unbind needs it to detach the listener after the activity's own fields are nulled.
 * Construction has to follow the activity's setContentView, since every lookup is required, and
 * unbind may run only once.
 */
package com.melreria.melreria.transaction.checkout.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.calendar.CalendarView;
import com.melreria.melreria.view_components.RennetroActionBar;

public class CheckoutInvoiceCustomerActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CheckoutInvoiceCustomerActivity target;

  /**
   * This field and the thirteen below it each hold a view that received a listener, kept only so
   * unbind can remove it; nameEditTextView through ustIdEditTextView carry the focus listener, the
   * last three carry click listeners.
   */
  private View nameEditTextView;

  private View companyEditTextView;

  private View streetEditTextView;

  private View postCodeEditTextView;

  private View noteEditTextView;

  private View lastNameEditTextView;

  private View emailEditTextView;

  private View streetNumberEditTextView;

  private View cityNumberEditTextView;

  private View dueDateEditTextView;

  private View ustIdEditTextView;

  private View dueDatePickerView;

  private View finishTransactionView;

  private View cancelView;

  public CheckoutInvoiceCustomerActivity_ViewBinding(CheckoutInvoiceCustomerActivity target) {
    // An activity is not a View, so the search root is the window's decor view, which contains the
    // whole content layout; before setContentView the required views are not there and the first
    // lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below still refer to it after the constructor
   * returns.
   */
  public CheckoutInvoiceCustomerActivity_ViewBinding(final CheckoutInvoiceCustomerActivity target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: it is looked up once as a plain
    // View, cast for the field, then given its listener.
    View view;
    // Each findRequiredViewAsType throws with the quoted field name if the id is absent or the
    // view has another type; bindings run top to bottom, so fields set before such a failure stay
    // assigned.
    target.checkoutInvoiceNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceNameTextInputLayout, "field 'checkoutInvoiceNameTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceCompanyTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceCompanyTextInputLayout, "field 'checkoutInvoiceCompanyTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceStreetTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceStreetTextInputLayout, "field 'checkoutInvoiceStreetTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoicePostCodeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoicePostCodeTextInputLayout, "field 'checkoutInvoicePostCodeTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceNoteTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceNoteTextInputLayout, "field 'checkoutInvoiceNoteTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceLastNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceLastNameTextInputLayout, "field 'checkoutInvoiceLastNameTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceEmailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceEmailTextInputLayout, "field 'checkoutInvoiceEmailTextInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceStreetNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceStreetNumberInputLayout, "field 'checkoutInvoiceStreetNumberInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceCityNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceCityNumberInputLayout, "field 'checkoutInvoiceCityNumberInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceDueDateInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceDueDateInputLayout, "field 'checkoutInvoiceDueDateInputLayout'", TextInputLayout.class);
    target.checkoutInvoiceUstIdInputLayout = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceUstIdInputLayout, "field 'checkoutInvoiceUstIdInputLayout'", TextInputLayout.class);
    // Lookup and cast are split so the uncast View can take the listener; the description names
    // both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceNameTextInputEditText, "field 'checkoutInvoiceNameTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceNameTextInputEditText = Utils.castView(view, R.id.checkoutInvoiceNameTextInputEditText, "field 'checkoutInvoiceNameTextInputEditText'", TextInputEditText.class);
    nameEditTextView = view;
    // The listener captures the final target parameter, not this.target, so it keeps calling the
    // activity until unbind detaches it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is true when the field gains focus and false when it loses it.
        target.onFocusChange(p0, p1);
      }
    });
    // All eleven edit texts route focus changes to the single onFocusChange method; the activity
    // can tell them apart only by the View passed as p0.
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceCompanyTextInputEditText, "field 'checkoutInvoiceCompanyTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceCompanyTextInputEditText = Utils.castView(view, R.id.checkoutInvoiceCompanyTextInputEditText, "field 'checkoutInvoiceCompanyTextInputEditText'", TextInputEditText.class);
    companyEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceStreetTextInputEditText, "field 'checkoutInvoiceStreetTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceStreetTextInputEditText = Utils.castView(view, R.id.checkoutInvoiceStreetTextInputEditText, "field 'checkoutInvoiceStreetTextInputEditText'", TextInputEditText.class);
    streetEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoicePostCodeTextInputEditText, "field 'checkoutInvoicePostCodeTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoicePostCodeTextInputEditText = Utils.castView(view, R.id.checkoutInvoicePostCodeTextInputEditText, "field 'checkoutInvoicePostCodeTextInputEditText'", TextInputEditText.class);
    postCodeEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceNoteTextInputEditText, "field 'checkoutInvoiceNoteTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceNoteTextInputEditText = Utils.castView(view, R.id.checkoutInvoiceNoteTextInputEditText, "field 'checkoutInvoiceNoteTextInputEditText'", TextInputEditText.class);
    noteEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceLastNameTextInputEditText, "field 'checkoutInvoiceLastNameTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceLastNameTextInputEditText = Utils.castView(view, R.id.checkoutInvoiceLastNameTextInputEditText, "field 'checkoutInvoiceLastNameTextInputEditText'", TextInputEditText.class);
    lastNameEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceEmailTextInputEditText, "field 'checkoutInvoiceEmailTextInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceEmailTextInputEditText = Utils.castView(view, R.id.checkoutInvoiceEmailTextInputEditText, "field 'checkoutInvoiceEmailTextInputEditText'", TextInputEditText.class);
    emailEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceStreetNumberInputEditText, "field 'checkoutInvoiceStreetNumberInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceStreetNumberInputEditText = Utils.castView(view, R.id.checkoutInvoiceStreetNumberInputEditText, "field 'checkoutInvoiceStreetNumberInputEditText'", TextInputEditText.class);
    streetNumberEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceCityNumberEditText, "field 'checkoutInvoiceCityNumberEditText' and method 'onFocusChange'");
    target.checkoutInvoiceCityNumberEditText = Utils.castView(view, R.id.checkoutInvoiceCityNumberEditText, "field 'checkoutInvoiceCityNumberEditText'", TextInputEditText.class);
    cityNumberEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceDueDateInputEditText, "field 'checkoutInvoiceDueDateInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceDueDateInputEditText = Utils.castView(view, R.id.checkoutInvoiceDueDateInputEditText, "field 'checkoutInvoiceDueDateInputEditText'", TextInputEditText.class);
    dueDateEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceUstIdInputEditText, "field 'checkoutInvoiceUstIdInputEditText' and method 'onFocusChange'");
    target.checkoutInvoiceUstIdInputEditText = Utils.castView(view, R.id.checkoutInvoiceUstIdInputEditText, "field 'checkoutInvoiceUstIdInputEditText'", TextInputEditText.class);
    ustIdEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // The additional-street field gets no focus listener, so focusing it never reaches
    // onFocusChange and unbind has nothing to detach for it.
    target.checkoutInvoiceStreetAdditionalInputEditText = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceStreetAdditionalInputEditText, "field 'checkoutInvoiceStreetAdditionalInputEditText'", TextInputEditText.class);
    // The date-picker trigger is stored as a plain View with no cast, so any widget type under
    // that id satisfies the binding.
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceDueDateDatePicker, "field 'dueDateDatePicker' and method 'onViewClicked'");
    target.dueDateDatePicker = view;
    dueDatePickerView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread runs the
    // re-enable it posts after the previous one; that flag is static, so a tap here also briefly
    // blocks the finish and cancel buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The calendar, its holder and the action bar get no listeners here; this class only fills
    // their fields.
    target.checkoutDateCalendarView = Utils.findRequiredViewAsType(source, R.id.checkoutDatePicker, "field 'checkoutDateCalendarView'", CalendarView.class);
    target.checkoutDatePickerHolder = Utils.findRequiredViewAsType(source, R.id.checkoutDatePickerHolder, "field 'checkoutDatePickerHolder'", LinearLayout.class);
    target.CheckoutInvoiceActionBar = Utils.findRequiredViewAsType(source, R.id.CheckoutInvoiceActionBar, "field 'CheckoutInvoiceActionBar'", RennetroActionBar.class);
    // finishTransaction runs through the debouncing listener, so a rapid double tap on this button
    // does not reach it twice within one main-thread pass.
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceFinishTransaction, "field 'checkoutInvoiceFinishTransaction' and method 'finishTransaction'");
    target.checkoutInvoiceFinishTransaction = Utils.castView(view, R.id.checkoutInvoiceFinishTransaction, "field 'checkoutInvoiceFinishTransaction'", AppCompatButton.class);
    finishTransactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishTransaction();
      }
    });
    target.checkoutInvoiceNewCustomer = Utils.findRequiredViewAsType(source, R.id.checkoutInvoiceNewCustomer, "field 'checkoutInvoiceNewCustomer'", CheckBox.class);
    // The cancel button has no field on the activity; cancelView is the only reference to it, held
    // so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.checkoutInvoiceCancel, "method 'goBack'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared so the lines below can still null the
    // activity's fields; a second unbind finds null and throws.
    CheckoutInvoiceCustomerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any activity code that reads a bound field sees null.
    target.checkoutInvoiceNameTextInputLayout = null;
    target.checkoutInvoiceCompanyTextInputLayout = null;
    target.checkoutInvoiceStreetTextInputLayout = null;
    target.checkoutInvoicePostCodeTextInputLayout = null;
    target.checkoutInvoiceNoteTextInputLayout = null;
    target.checkoutInvoiceLastNameTextInputLayout = null;
    target.checkoutInvoiceEmailTextInputLayout = null;
    target.checkoutInvoiceStreetNumberInputLayout = null;
    target.checkoutInvoiceCityNumberInputLayout = null;
    target.checkoutInvoiceDueDateInputLayout = null;
    target.checkoutInvoiceUstIdInputLayout = null;
    target.checkoutInvoiceNameTextInputEditText = null;
    target.checkoutInvoiceCompanyTextInputEditText = null;
    target.checkoutInvoiceStreetTextInputEditText = null;
    target.checkoutInvoicePostCodeTextInputEditText = null;
    target.checkoutInvoiceNoteTextInputEditText = null;
    target.checkoutInvoiceLastNameTextInputEditText = null;
    target.checkoutInvoiceEmailTextInputEditText = null;
    target.checkoutInvoiceStreetNumberInputEditText = null;
    target.checkoutInvoiceCityNumberEditText = null;
    target.checkoutInvoiceDueDateInputEditText = null;
    target.checkoutInvoiceUstIdInputEditText = null;
    target.checkoutInvoiceStreetAdditionalInputEditText = null;
    target.dueDateDatePicker = null;
    target.checkoutDateCalendarView = null;
    target.checkoutDatePickerHolder = null;
    target.CheckoutInvoiceActionBar = null;
    target.checkoutInvoiceFinishTransaction = null;
    target.checkoutInvoiceNewCustomer = null;

    // Each listener holds the activity through its captured target, so detaching it stops
    // callbacks into the unbound activity and drops that reference; the private field is then
    // nulled as well.
    nameEditTextView.setOnFocusChangeListener(null);
    nameEditTextView = null;
    companyEditTextView.setOnFocusChangeListener(null);
    companyEditTextView = null;
    streetEditTextView.setOnFocusChangeListener(null);
    streetEditTextView = null;
    postCodeEditTextView.setOnFocusChangeListener(null);
    postCodeEditTextView = null;
    noteEditTextView.setOnFocusChangeListener(null);
    noteEditTextView = null;
    lastNameEditTextView.setOnFocusChangeListener(null);
    lastNameEditTextView = null;
    emailEditTextView.setOnFocusChangeListener(null);
    emailEditTextView = null;
    streetNumberEditTextView.setOnFocusChangeListener(null);
    streetNumberEditTextView = null;
    cityNumberEditTextView.setOnFocusChangeListener(null);
    cityNumberEditTextView = null;
    dueDateEditTextView.setOnFocusChangeListener(null);
    dueDateEditTextView = null;
    ustIdEditTextView.setOnFocusChangeListener(null);
    ustIdEditTextView = null;
    // The three click listeners are removed the same way, ending with the cancel button that was
    // reachable only through cancelView.
    dueDatePickerView.setOnClickListener(null);
    dueDatePickerView = null;
    finishTransactionView.setOnClickListener(null);
    finishTransactionView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
