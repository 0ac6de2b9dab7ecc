/*
 * Binds the customer details form view to its views. The constructor finds every edit text,
 * spinner, separator, date picker, attribute and loyalty subview, plus two clickable date-picker
 * views, and stores each on the form's field. The two clickable views get debouncing listeners
 * calling onCalendarHolderClick and onCalendarOpen. Thirteen of the edit texts are looked up a
 * second time as TextInputEditText and collected into the inputFields array. unbind nulls all of
 * these fields and removes both listeners, and it may run only once.
 */
package com.melreria.melreria.customer.presentation.details;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.calendar.CalendarView;
import com.melreria.melreria.customer.presentation.details.attributes.CustomerAttributesView;
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyDetailsView;

public final class CustomerDetailsView_ViewBinding implements Unbinder {
  private CustomerDetailsView target;

  /**
   * Each stored view keeps a clickable view so unbind can remove its listener after the form's
   * field for it has been nulled.
   */
  private View view7f0a011a;

  private View view7f0a011b;

  /**
   * Uses the form view as its own source, so all ids must be found within its descendants.
   */
  public CustomerDetailsView_ViewBinding(CustomerDetailsView target) {
    this(target, target);
  }

  /**
   * target is final so the two anonymous listeners can capture it and call its methods on later
   * clicks.
   */
  public CustomerDetailsView_ViewBinding(final CustomerDetailsView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // missing or the view's type does not match.
    target.customerNameEditText = Utils.findRequiredViewAsType(source, R.id.customerNameEditText, "field 'customerNameEditText'", EditText.class);
    target.customerLastNameEditText = Utils.findRequiredViewAsType(source, R.id.customerLastNameEditText, "field 'customerLastNameEditText'", EditText.class);
    target.customerCompanyEditText = Utils.findRequiredViewAsType(source, R.id.customerCompanyEditText, "field 'customerCompanyEditText'", EditText.class);
    target.customerPersonalBirthDateEditText = Utils.findRequiredViewAsType(source, R.id.customerPersonalBirthDateEditText, "field 'customerPersonalBirthDateEditText'", EditText.class);
    target.customerTelephoneEditText = Utils.findRequiredViewAsType(source, R.id.customerTelephoneEditText, "field 'customerTelephoneEditText'", EditText.class);
    target.customerMobilTelephoneEditText = Utils.findRequiredViewAsType(source, R.id.customerMobilTelephoneEditText, "field 'customerMobilTelephoneEditText'", EditText.class);
    target.customerEmailEditText = Utils.findRequiredViewAsType(source, R.id.customerEmailEditText, "field 'customerEmailEditText'", EditText.class);
    // Only the VAT input layout is bound; the other edit texts are bound without their layouts.
    target.customerUstIdTextInputLayout = Utils.findRequiredViewAsType(source, R.id.customerUstIdTextInputLayout, "field 'customerUstIdTextInputLayout'", TextInputLayout.class);
    target.customerUstIdEditText = Utils.findRequiredViewAsType(source, R.id.customerUstIdEditText, "field 'customerUstIdEditText'", EditText.class);
    target.customerStreetEditText = Utils.findRequiredViewAsType(source, R.id.customerStreetEditText, "field 'customerStreetEditText'", EditText.class);
    target.customerNumberEditText = Utils.findRequiredViewAsType(source, R.id.customerNumberEditText, "field 'customerNumberEditText'", EditText.class);
    target.customerAddressAdditionalEditText = Utils.findRequiredViewAsType(source, R.id.customerAddressAdditionalEditText, "field 'customerAddressAdditionalEditText'", EditText.class);
    target.customerCodeEditText = Utils.findRequiredViewAsType(source, R.id.customerCodeEditText, "field 'customerCodeEditText'", EditText.class);
    target.customerPlaceEditText = Utils.findRequiredViewAsType(source, R.id.customerPlaceEditText, "field 'customerPlaceEditText'", EditText.class);
    target.customerPersonalDataSalutationSpinner = Utils.findRequiredViewAsType(source, R.id.customerPersonalDataSalutationSpinner, "field 'customerPersonalDataSalutationSpinner'", Spinner.class);
    // The view is fetched once and then cast to ConstraintLayout, so the same instance is both the
    // field and the click source for onCalendarHolderClick.
    view = Utils.findRequiredView(source, R.id.customerDetailsBirthDatePickerHolder, "field 'customerDetailsBirthDatePickerHolder' and method 'onCalendarHolderClick'");
    target.customerDetailsBirthDatePickerHolder = Utils.castView(view, R.id.customerDetailsBirthDatePickerHolder, "field 'customerDetailsBirthDatePickerHolder'", ConstraintLayout.class);
    view7f0a011a = view;
    // The debouncing listener skips clicks that arrive before the main thread re-enables it, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarHolderClick();
      }
    });
    target.customerDatePicker = Utils.findRequiredViewAsType(source, R.id.customerDatePicker, "field 'customerDatePicker'", CalendarView.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.separatorCountry = Utils.findRequiredView(source, R.id.separatorCountry, "field 'separatorCountry'");
    // The field separatorSalutation is bound to the view with id separator, whose field name
    // differs from its id.
    target.separatorSalutation = Utils.findRequiredView(source, R.id.separator, "field 'separatorSalutation'");
    target.customerCountrySpinner = Utils.findRequiredViewAsType(source, R.id.customerCountrySpinner, "field 'customerCountrySpinner'", Spinner.class);
    // The view is kept as a plain View with no cast, and it gets its own listener calling
    // onCalendarOpen.
    view = Utils.findRequiredView(source, R.id.customerDetailsBirthDatePicker, "field 'customerDetailsBirthDatePicker' and method 'onCalendarOpen'");
    target.customerDetailsBirthDatePicker = view;
    view7f0a011b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarOpen();
      }
    });
    target.customerAttributesView = Utils.findRequiredViewAsType(source, R.id.customerAttributesView, "field 'customerAttributesView'", CustomerAttributesView.class);
    target.customerLoyaltyDetailsView = Utils.findRequiredViewAsType(source, R.id.customerLoyaltyDetailsView, "field 'customerLoyaltyDetailsView'", CustomerLoyaltyDetailsView.class);
    // The thirteen ids are looked up again as TextInputEditText, so each of those views must
    // really be that type even though the single fields above accept any EditText. Required
    // lookups never return null, so arrayFilteringNull keeps all thirteen. The array runs from
    // name through place, with the additional address field last, not in its place among the
    // fields above.
    target.inputFields = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.customerNameEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerLastNameEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerCompanyEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerPersonalBirthDateEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerTelephoneEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerMobilTelephoneEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerEmailEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerUstIdEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerStreetEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerNumberEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerCodeEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerPlaceEditText, "field 'inputFields'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.customerAddressAdditionalEditText, "field 'inputFields'", TextInputEditText.class));
  }

  @Override
  public void unbind() {
    CustomerDetailsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above and throw.
    this.target = null;

    target.customerNameEditText = null;
    target.customerLastNameEditText = null;
    target.customerCompanyEditText = null;
    target.customerPersonalBirthDateEditText = null;
    target.customerTelephoneEditText = null;
    target.customerMobilTelephoneEditText = null;
    target.customerEmailEditText = null;
    target.customerUstIdTextInputLayout = null;
    target.customerUstIdEditText = null;
    target.customerStreetEditText = null;
    target.customerNumberEditText = null;
    target.customerAddressAdditionalEditText = null;
    target.customerCodeEditText = null;
    target.customerPlaceEditText = null;
    target.customerPersonalDataSalutationSpinner = null;
    target.customerDetailsBirthDatePickerHolder = null;
    target.customerDatePicker = null;
    target.separatorCountry = null;
    target.separatorSalutation = null;
    target.customerCountrySpinner = null;
    target.customerDetailsBirthDatePicker = null;
    target.customerAttributesView = null;
    target.customerLoyaltyDetailsView = null;
    // Nulling inputFields drops the array along with the single fields, so the form keeps no
    // reference to these views.
    target.inputFields = null;

    // Listeners are removed through the stored views because the form's fields for them were
    // already nulled above.
    view7f0a011a.setOnClickListener(null);
    view7f0a011a = null;
    view7f0a011b.setOnClickListener(null);
    view7f0a011b = null;
  }
}
