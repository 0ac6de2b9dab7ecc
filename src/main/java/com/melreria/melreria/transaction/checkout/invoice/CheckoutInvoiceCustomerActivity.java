/*
 * Collects the buyer details for a pay-by-invoice checkout, validates them and hands the result to
 * the shared checkout state. When started with a customer id, the form is pre-filled from that
 * loaded customer. Without one, users with CRM rights can have a new customer record created from
 * the form. The finish button validates every required field, then does optional customer creation
 * on a background thread. It then returns to the UI thread to store a Buyer and the invoice
 * payment in CheckoutViewModel and close. Subscriptions live in one CompositeDisposable that
 * onResume fills and onPause clears, so each resume re-creates them.
 */
package com.melreria.melreria.transaction.checkout.invoice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.calendar.CalendarView;
import com.melreria.melreria.customer.model.data.address.CustomerAddress;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.view_components.RennetroActionBar;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * Screen for entering invoice recipient data. Required fields carry a trailing " *" in their hint,
 * which is dropped while the field holds text; the sales tax id field is shown and required only
 * for the Spanish tenant.
 */
public class CheckoutInvoiceCustomerActivity extends AppCompatActivity {

    /**
     * Intent extra holding the id of an existing customer. When it is absent or empty the screen
     * works in new-customer mode.
     */
    public static final String CUSTOMER_ID_KEY = "CUSTOMER_ID_KEY";
    /**
     * Used only when the email field is non-empty, since email is not a required field.
     */
    private static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;
    /**
     * Set only once the customer for CUSTOMER_ID_KEY has loaded, or after a new customer is
     * inserted; stays null otherwise, and getBuyer then relies on the form alone.
     */
    @Nullable
    private Customer customer;
    /**
     * Source of the customer lookup used in setUpNewCustomerCheckBox.
     */
    private CheckoutInvoiceViewModel viewModel;

    private TextInputLayout checkoutInvoiceNameTextInputLayout;
    private TextInputLayout checkoutInvoiceStreetTextInputLayout;
    private TextInputLayout checkoutInvoicePostCodeTextInputLayout;
    private TextInputLayout checkoutInvoiceLastNameTextInputLayout;
    private TextInputLayout checkoutInvoiceEmailTextInputLayout;
    private TextInputLayout checkoutInvoiceStreetNumberInputLayout;
    private TextInputLayout checkoutInvoiceCityNumberInputLayout;
    private TextInputLayout checkoutInvoiceDueDateInputLayout;
    private TextInputLayout checkoutInvoiceUstIdInputLayout;

    private TextInputEditText checkoutInvoiceNameTextInputEditText;
    private TextInputEditText checkoutInvoiceCompanyTextInputEditText;
    private TextInputEditText checkoutInvoiceStreetTextInputEditText;
    private TextInputEditText checkoutInvoicePostCodeTextInputEditText;
    private TextInputEditText checkoutInvoiceNoteTextInputEditText;
    private TextInputEditText checkoutInvoiceLastNameTextInputEditText;
    private TextInputEditText checkoutInvoiceEmailTextInputEditText;
    private TextInputEditText checkoutInvoiceStreetNumberInputEditText;
    private TextInputEditText checkoutInvoiceCityNumberEditText;
    private TextInputEditText checkoutInvoiceDueDateInputEditText;
    private TextInputEditText checkoutInvoiceUstIdInputEditText;
    private TextInputEditText checkoutInvoiceStreetAdditionalInputEditText;

    private CalendarView checkoutDateCalendarView;
    private LinearLayout checkoutDatePickerHolder;
    private RennetroActionBar CheckoutInvoiceActionBar;
    private AppCompatButton checkoutInvoiceFinishTransaction;
    /**
     * Replaced on every resume; this is the instance handed to CheckoutViewModel when the form is
     * finished.
     */
    private TransactionPayment transactionPayment;
    private CheckBox checkoutInvoiceNewCustomer;
    /**
     * Becomes true only after checkForNewCustomerCreation inserts a customer, which suppresses the
     * "not updated in CRM" toast in getBuyer.
     */
    private Boolean isNewCustomer = Boolean.FALSE;
    /**
     * Makes the new-customer box be checked automatically only on the first resume. Later resumes
     * leave a user's choice to uncheck it alone.
     */
    private boolean newCustomerPreselected = false;
    /**
     * Cleared in onPause and refilled in onResume, so text watchers and the payment-finished
     * listener are active only while the screen is in the foreground.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Sets up views and defaults once. Customer loading and subscriptions are left to onResume
     * because they must be redone after every pause.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores application state before the superclass runs; saveApplicationStateData in
        // onSaveInstanceState writes the matching data.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_customer_form);
        bindViews();

        viewModel = new CheckoutInvoiceViewModel();

        CheckoutInvoiceActionBar.setOnBackButtonClickedAction(v -> super.onBackPressed());
        CheckoutInvoiceActionBar.setTitle(getString(R.string.pay_by_invoice_title));

        // Default due date is two weeks from now, e.g. 14 days after the moment the screen opens,
        // including the current time of day.
        Calendar c = new GregorianCalendar();
        c.add(Calendar.WEEK_OF_YEAR, 2);
        setDueDateToTextView(c.getTime());
        // The Date object in the tag, not the formatted text, is what getBuyer passes on as the
        // due date.
        checkoutInvoiceDueDateInputEditText.setTag(c.getTime());

        // Must run after bindViews, because it reads the sales tax layout and the email field.
        showOrHideSalesTaxIdInput();
        checkoutDateCalendarView.hideYearPicker();

        if (LocaLocale.isSpanishTenant()) {
            checkoutInvoiceUstIdInputLayout.setHint(getResources().getString(R.string.pbi_sales_tax_id) + " *");
        }

        // Gives every always-required field its starred hint before any text watcher exists;
        // watchers added in onResume then keep the star in step with the content.
        setEditTextHints();
    }

    /**
     * Looks up all views and wires click and focus listeners. Every field used elsewhere in the
     * class is assigned here, so this must run right after setContentView.
     */
    private void bindViews() {
        checkoutInvoiceNameTextInputLayout = findViewById(R.id.checkoutInvoiceNameTextInputLayout);
        checkoutInvoiceStreetTextInputLayout = findViewById(R.id.checkoutInvoiceStreetTextInputLayout);
        checkoutInvoicePostCodeTextInputLayout = findViewById(R.id.checkoutInvoicePostCodeTextInputLayout);
        checkoutInvoiceLastNameTextInputLayout = findViewById(R.id.checkoutInvoiceLastNameTextInputLayout);
        checkoutInvoiceEmailTextInputLayout = findViewById(R.id.checkoutInvoiceEmailTextInputLayout);
        checkoutInvoiceStreetNumberInputLayout = findViewById(R.id.checkoutInvoiceStreetNumberInputLayout);
        checkoutInvoiceCityNumberInputLayout = findViewById(R.id.checkoutInvoiceCityNumberInputLayout);
        checkoutInvoiceDueDateInputLayout = findViewById(R.id.checkoutInvoiceDueDateInputLayout);
        checkoutInvoiceUstIdInputLayout = findViewById(R.id.checkoutInvoiceUstIdInputLayout);

        checkoutInvoiceNameTextInputEditText = findViewById(R.id.checkoutInvoiceNameTextInputEditText);
        checkoutInvoiceCompanyTextInputEditText = findViewById(R.id.checkoutInvoiceCompanyTextInputEditText);
        checkoutInvoiceStreetTextInputEditText = findViewById(R.id.checkoutInvoiceStreetTextInputEditText);
        checkoutInvoicePostCodeTextInputEditText = findViewById(R.id.checkoutInvoicePostCodeTextInputEditText);
        checkoutInvoiceNoteTextInputEditText = findViewById(R.id.checkoutInvoiceNoteTextInputEditText);
        checkoutInvoiceLastNameTextInputEditText = findViewById(R.id.checkoutInvoiceLastNameTextInputEditText);
        checkoutInvoiceEmailTextInputEditText = findViewById(R.id.checkoutInvoiceEmailTextInputEditText);
        checkoutInvoiceStreetNumberInputEditText = findViewById(R.id.checkoutInvoiceStreetNumberInputEditText);
        checkoutInvoiceCityNumberEditText = findViewById(R.id.checkoutInvoiceCityNumberEditText);
        checkoutInvoiceDueDateInputEditText = findViewById(R.id.checkoutInvoiceDueDateInputEditText);
        checkoutInvoiceUstIdInputEditText = findViewById(R.id.checkoutInvoiceUstIdInputEditText);
        checkoutInvoiceStreetAdditionalInputEditText = findViewById(R.id.checkoutInvoiceStreetAdditionalInputEditText);

        checkoutDateCalendarView = findViewById(R.id.checkoutDatePicker);
        checkoutDatePickerHolder = findViewById(R.id.checkoutDatePickerHolder);
        CheckoutInvoiceActionBar = findViewById(R.id.CheckoutInvoiceActionBar);

        checkoutInvoiceFinishTransaction = findViewById(R.id.checkoutInvoiceFinishTransaction);
        checkoutInvoiceNewCustomer = findViewById(R.id.checkoutInvoiceNewCustomer);
        // The picker button toggles the calendar panel rather than opening a dialog.
        findViewById(R.id.checkoutInvoiceDueDateDatePicker)
                .setOnClickListener(v -> onViewClicked());
        findViewById(R.id.checkoutInvoiceCancel).setOnClickListener(v -> goBack());
        checkoutInvoiceFinishTransaction.setOnClickListener(v -> finishTransaction());

        // Focus listeners only clear validation errors. Company and note have no error handling,
        // so focus on them matches no branch in onFocusChange.
        checkoutInvoiceNameTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceLastNameTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceUstIdInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceEmailTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceStreetTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceStreetNumberInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoicePostCodeTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceCityNumberEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceDueDateInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceNoteTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
        checkoutInvoiceCompanyTextInputEditText.setOnFocusChangeListener(this::onFocusChange);
    }

    /**
     * Required fields are first name, last name, street, house number, post code and city; the
     * sales tax id hint is starred separately in onCreate for the Spanish tenant.
     */
    private void setEditTextHints() {
        checkoutInvoiceNameTextInputLayout.setHint(getResources().getString(R.string.pbi_first_name) + " *");
        checkoutInvoiceLastNameTextInputLayout.setHint(getResources().getString(R.string.pbi_last_name) + " *");
        checkoutInvoiceStreetTextInputLayout.setHint(getResources().getString(R.string.pbi_street) + " *");
        checkoutInvoiceStreetNumberInputLayout.setHint(getResources().getString(R.string.pbi_street_number) + " *");
        checkoutInvoicePostCodeTextInputLayout.setHint(getResources().getString(R.string.pbi_post_code) + " *");
        checkoutInvoiceCityNumberInputLayout.setHint(getResources().getString(R.string.pbi_city) + " *");
    }

    /**
     * Called from onResume because onPause disposes the previous watchers.
     */
    private void setTextWatchers() {
        textChangesWatcher(checkoutInvoiceNameTextInputLayout, checkoutInvoiceNameTextInputEditText, R.string.pbi_first_name);
        textChangesWatcher(checkoutInvoiceLastNameTextInputLayout, checkoutInvoiceLastNameTextInputEditText, R.string.pbi_last_name);
        textChangesWatcher(checkoutInvoiceStreetTextInputLayout, checkoutInvoiceStreetTextInputEditText, R.string.pbi_street);
        textChangesWatcher(checkoutInvoiceStreetNumberInputLayout, checkoutInvoiceStreetNumberInputEditText, R.string.pbi_street_number);
        textChangesWatcher(checkoutInvoicePostCodeTextInputLayout, checkoutInvoicePostCodeTextInputEditText, R.string.pbi_post_code);
        textChangesWatcher(checkoutInvoiceCityNumberInputLayout, checkoutInvoiceCityNumberEditText, R.string.pbi_city);
        // The sales tax id only gets a watcher where it is required, so elsewhere its hint never
        // gains a star.
        if (LocaLocale.isSpanishTenant()) {
            textChangesWatcher(checkoutInvoiceUstIdInputLayout, checkoutInvoiceUstIdInputEditText, R.string.pbi_sales_tax_id);
        }
    }

    /**
     * Toggles the required-star on the hint to track whether the field is empty.
     * RxTextView.textChanges emits the current text on subscribe, so the hint is corrected at once
     * after a resume.
     */
    public void textChangesWatcher(TextInputLayout textInputLayout, TextInputEditText textInputEditText, int resourceId) {
        disposables.add(RxTextView.textChanges(textInputEditText).
                subscribe(charSequence -> {
                    // Reads the field itself instead of the emitted sequence; both hold the same
                    // text. Empty gives "Label *", non-empty gives "Label".
                    if (textInputEditText.getText().toString().isEmpty()) {
                        textInputLayout.setHint(getResources().getString(resourceId) + " *");
                    } else {
                        textInputLayout.setHint(getResources().getString(resourceId));
                    }
                }));
    }

    /**
     * Hides the sales tax field outside the Spanish tenant and re-routes "next" focus from email.
     * Otherwise keyboard navigation would land on the hidden field instead of the street field.
     */
    private void showOrHideSalesTaxIdInput() {
        if (!LocaLocale.isSpanishTenant()) {
            checkoutInvoiceUstIdInputLayout.setVisibility(View.GONE);
            checkoutInvoiceEmailTextInputEditText.setNextFocusDownId(R.id.checkoutInvoiceStreetTextInputEditText);
        } else {
            checkoutInvoiceUstIdInputLayout.setVisibility(View.VISIBLE);
            checkoutInvoiceEmailTextInputEditText.setNextFocusDownId(R.id.checkoutInvoiceUstIdInputEditText);
        }
    }

    /**
     * Decides between new-customer mode and loading an existing customer, based on the
     * CUSTOMER_ID_KEY extra. Runs on every resume.
     */
    private void setUpNewCustomerCheckBox() {
        // With no extras at all the box keeps its layout defaults and no customer is loaded.
        if (getIntent().getExtras() == null) {
            return;
        }
        String customerId = getIntent().getExtras().getString(CUSTOMER_ID_KEY);
        // New-customer mode: the checkbox is offered only with CRM rights. Without them it is
        // hidden and unchecked, so checkForNewCustomerCreation never inserts anything.
        if (customerId == null || customerId.isEmpty()) {
            if (RightsRepository.getInstance().hasCrmRights()) {
                checkoutInvoiceNewCustomer.setVisibility(View.VISIBLE);
                // Pre-check just once; after that the flag keeps a later resume from overriding
                // the user.
                if (!newCustomerPreselected) {
                    checkoutInvoiceNewCustomer.setChecked(true);
                    newCustomerPreselected = true;
                }
            } else {
                checkoutInvoiceNewCustomer.setVisibility(View.INVISIBLE);
                checkoutInvoiceNewCustomer.setChecked(false);
            }
            return;
        }

        // An existing customer is being used, so creating a new one is turned off.
        checkoutInvoiceNewCustomer.setVisibility(View.INVISIBLE);
        checkoutInvoiceNewCustomer.setChecked(false);

        // Loads the customer asynchronously and fills the form when it arrives. Errors are only
        // printed, leaving the form empty. Because this runs on every resume, returning to the
        // screen refills fields from the stored customer.
        disposables.add(viewModel.getCustomer(customerId).subscribe(customer -> {
            this.customer = customer;
            fillFormWithCustomer(customer);
        }, Throwable::printStackTrace));
    }

    /**
     * Re-creates everything onPause tore down, and builds a fresh invoice payment for the current
     * checkout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpNewCustomerCheckBox();

        // The given amount is set equal to the payment's own amount, so the invoice is recorded as
        // covering the full sum.
        transactionPayment = CheckoutViewModel.getInstance().createInvoiceTransactionPayment();
        CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, transactionPayment.getAmount());

        // Closes this screen as soon as the shared checkout reports any finished payment, whatever
        // its type.
        disposables.add(
                CheckoutViewModel.getInstance()
                        .checkoutPaymentTypeFinishedObservable()
                        .map(TransactionPayment::getPaymentType)
                        .subscribe(this::paymentComplete)
        );

        setTextWatchers();
    }

    /**
     * The payment type is received but not inspected; any completion finishes the activity.
     */
    private void paymentComplete(PaymentType paymentType) {
        finish();
    }

    /**
     * Copies a loaded customer into the form. Each required field gets a plain hint and its value
     * when the customer has one, or the starred hint and is left as is when the value is null or
     * empty.
     */
    private void fillFormWithCustomer(@NonNull Customer customer) {
        CustomerAddress customerAddress = customer.getCustomerAddress();
        // Called again so the sales tax field and focus order are right before tax data is filled
        // in.
        showOrHideSalesTaxIdInput();
        checkoutInvoiceEmailTextInputEditText.setText(customer.getEmail());

        // Name and last name accept null as well as empty; both show the starred hint.
        if (customer.getName() == null || customer.getName().isEmpty()) {
            checkoutInvoiceNameTextInputLayout.setHint(getResources().getString(R.string.pbi_first_name) + " *");
        } else {
            checkoutInvoiceNameTextInputLayout.setHint(getResources().getString(R.string.pbi_first_name));
            checkoutInvoiceNameTextInputEditText.setText(customer.getName());
        }

        if (customer.getLastname() == null || customer.getLastname().isEmpty()) {
            checkoutInvoiceLastNameTextInputLayout.setHint(getResources().getString(R.string.pbi_last_name) + " *");
        } else {
            checkoutInvoiceLastNameTextInputLayout.setHint(getResources().getString(R.string.pbi_last_name));
            checkoutInvoiceLastNameTextInputEditText.setText(customer.getLastname());
        }

        if (LocaLocale.isSpanishTenant()) {
            if (customer.getSalesTaxId() == null || customer.getSalesTaxId().isEmpty()) {
                checkoutInvoiceUstIdInputLayout.setHint(getResources().getString(R.string.pbi_sales_tax_id) + " *");
            } else {
                checkoutInvoiceUstIdInputLayout.setHint(getResources().getString(R.string.pbi_sales_tax_id));
                checkoutInvoiceUstIdInputEditText.setText(customer.getSalesTaxId());
            }
        }

        // Without an address, all four address fields get starred hints; company and street
        // addition are left untouched.
        if (customerAddress != null) {
            checkoutInvoiceCompanyTextInputEditText.setText(customerAddress.getCompany());
            checkoutInvoiceStreetAdditionalInputEditText.setText(customerAddress.getAdditionalInfo());

            if (customerAddress.getStreet().isEmpty()) {
                checkoutInvoiceStreetTextInputLayout.setHint(getResources().getString(R.string.pbi_street) + " *");
            } else {
                checkoutInvoiceStreetTextInputLayout.setHint(getResources().getString(R.string.pbi_street));
                checkoutInvoiceStreetTextInputEditText.setText(customerAddress.getStreet());
            }

            if (customerAddress.getHouseNr().isEmpty()) {
                checkoutInvoiceStreetNumberInputLayout.setHint(getResources().getString(R.string.pbi_street_number) + " *");
            } else {
                checkoutInvoiceStreetNumberInputLayout.setHint(getResources().getString(R.string.pbi_street_number));
                checkoutInvoiceStreetNumberInputEditText.setText(customerAddress.getHouseNr());
            }

            if (customerAddress.getZipCode().isEmpty()) {
                checkoutInvoicePostCodeTextInputLayout.setHint(getResources().getString(R.string.pbi_post_code) + " *");
            } else {
                checkoutInvoicePostCodeTextInputLayout.setHint(getResources().getString(R.string.pbi_post_code));
                checkoutInvoicePostCodeTextInputEditText.setText(customerAddress.getZipCode());
            }

            if (customerAddress.getCity().isEmpty()) {
                checkoutInvoiceCityNumberInputLayout.setHint(getResources().getString(R.string.pbi_city) + " *");
            } else {
                checkoutInvoiceCityNumberInputLayout.setHint(getResources().getString(R.string.pbi_city));
                checkoutInvoiceCityNumberEditText.setText(customerAddress.getCity());
            }
        } else {
            // Same starred hints as setEditTextHints, for a customer whose address is null.
            checkoutInvoiceStreetTextInputLayout.setHint(getResources().getString(R.string.pbi_street) + " *");
            checkoutInvoiceStreetNumberInputLayout.setHint(getResources().getString(R.string.pbi_street_number) + " *");
            checkoutInvoicePostCodeTextInputLayout.setHint(getResources().getString(R.string.pbi_post_code) + " *");
            checkoutInvoiceCityNumberInputLayout.setHint(getResources().getString(R.string.pbi_city) + " *");
        }
    }

    /**
     * Toggles the calendar panel. A picked date updates the due-date field and closes the panel.
     */
    private void onViewClicked() {
        if (checkoutDatePickerHolder.getVisibility() == View.VISIBLE) {
            checkoutDatePickerHolder.setVisibility(View.GONE);
        } else {
            checkoutDatePickerHolder.setVisibility(View.VISIBLE);
        }

        // The listener is set anew on each toggle; the latest one replaces the earlier one, and a
        // pick always hides the panel.
        checkoutDateCalendarView.setOnDatePicked(newDue -> {
            setDueDateToTextView(newDue.getTime());
            checkoutDatePickerHolder.setVisibility(View.GONE);
        });
    }

    /**
     * Shows the date in the device's short date format and keeps the exact Date in the tag for
     * getBuyer.
     */
    private void setDueDateToTextView(@NonNull Date newDue) {
        checkoutInvoiceDueDateInputEditText.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(newDue));
        checkoutInvoiceDueDateInputEditText.setTag(newDue);
    }

    /**
     * Clears the error on a field as soon as it gains focus, so messages from allFieldsValid
     * disappear while the user corrects input. Losing focus changes nothing.
     */
    private void onFocusChange(View view, boolean focused) {
        if (focused) {
            if (view.getId() == R.id.checkoutInvoiceNameTextInputEditText) {
                checkoutInvoiceNameTextInputLayout.setError(null);
                checkoutInvoiceNameTextInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceLastNameTextInputEditText) {
                checkoutInvoiceLastNameTextInputLayout.setError(null);
                checkoutInvoiceLastNameTextInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceUstIdInputEditText) {
                checkoutInvoiceUstIdInputLayout.setError(null);
                checkoutInvoiceUstIdInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceEmailTextInputEditText) {
                checkoutInvoiceEmailTextInputLayout.setError(null);
                checkoutInvoiceEmailTextInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceStreetTextInputEditText) {
                checkoutInvoiceStreetTextInputLayout.setError(null);
                checkoutInvoiceStreetTextInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceStreetNumberInputEditText) {
                checkoutInvoiceStreetNumberInputLayout.setError(null);
                checkoutInvoiceStreetNumberInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoicePostCodeTextInputEditText) {
                checkoutInvoicePostCodeTextInputLayout.setError(null);
                checkoutInvoicePostCodeTextInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceCityNumberEditText) {
                checkoutInvoiceCityNumberInputLayout.setError(null);
                checkoutInvoiceCityNumberInputLayout.setErrorEnabled(false);
            } else if (view.getId() == R.id.checkoutInvoiceDueDateInputEditText) {
                checkoutInvoiceDueDateInputLayout.setError(null);
                checkoutInvoiceDueDateInputLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Assembles a Buyer from the loaded customer plus the current form. Shows a toast and reads
     * views, so it must run on the UI thread, as afterCustomerCreationCheck ensures.
     */
    public Buyer getBuyer() {
        // Warns only when an existing customer was loaded and no new one was created, since form
        // edits are not written back to that record.
        if (customer != null && !isNewCustomer) {
            Toast.makeText(this, R.string.CustomerDataHaveNotBeenUpdatedInCrm, Toast.LENGTH_SHORT).show();
        }
        // Null when no customer is known or the customer has no address; in that case country and
        // stored street addition are not set.
        CustomerAddress customerAddress = customer != null ? customer.getCustomerAddress() : null;
        Buyer.Builder buyerBuilder = new Buyer.Builder();
        if (customer != null) {
            buyerBuilder
                    .phone(customer.getPhone())
                    .salesTaxId(customer.getSalesTaxId());
        }
        if (customerAddress != null) {
            buyerBuilder
                    .streetAddition(customerAddress.getAdditionalInfo())
                    .country(customerAddress.getCountryCodeIso());
        }
        // Form values are applied after the customer's stored values, so sales tax id and street
        // addition are passed again from the fields; phone and country come only from the stored
        // customer.
        buyerBuilder
                .name(checkoutInvoiceNameTextInputEditText.getText().toString())
                .lastName(checkoutInvoiceLastNameTextInputEditText.getText().toString())
                .company(checkoutInvoiceCompanyTextInputEditText.getText().toString())
                .email(checkoutInvoiceEmailTextInputEditText.getText().toString())
                .street(checkoutInvoiceStreetTextInputEditText.getText().toString())
                .salesTaxId(checkoutInvoiceUstIdInputEditText.getText().toString())
                .houseNumber(checkoutInvoiceStreetNumberInputEditText.getText().toString())
                .streetAddition(checkoutInvoiceStreetAdditionalInputEditText.getText().toString())
                .city(checkoutInvoiceCityNumberEditText.getText().toString())
                .dueDate((Date) checkoutInvoiceDueDateInputEditText.getTag())
                .zipCode(checkoutInvoicePostCodeTextInputEditText.getText().toString())
                .note(checkoutInvoiceNoteTextInputEditText.getText().toString());

        return buyerBuilder.build();
    }

    /**
     * Returns true only when every required field is filled and the email, if given, matches the
     * pattern.
     */
    public boolean allFieldsValid() {
        // Every field is checked so that all errors are shown at once.
        boolean invalid = validateEmptyField(checkoutInvoiceNameTextInputEditText, checkoutInvoiceNameTextInputLayout);
        // The validate call comes before "|| invalid" so it always runs. With the operands
        // swapped, the first error would short-circuit the rest and their error messages would
        // never appear. Example: empty name gives true, then a filled last name gives false ||
        // true, still true.
        invalid = validateEmptyField(checkoutInvoiceLastNameTextInputEditText, checkoutInvoiceLastNameTextInputLayout) || invalid;

        if (LocaLocale.isSpanishTenant()) {
            invalid = validateEmptyField(checkoutInvoiceUstIdInputEditText, checkoutInvoiceUstIdInputLayout) || invalid;
        }

        invalid = validateEmptyField(checkoutInvoiceStreetTextInputEditText, checkoutInvoiceStreetTextInputLayout) || invalid;
        invalid = validateEmptyField(checkoutInvoiceStreetNumberInputEditText, checkoutInvoiceStreetNumberInputLayout) || invalid;
        invalid = validateEmptyField(checkoutInvoicePostCodeTextInputEditText, checkoutInvoicePostCodeTextInputLayout) || invalid;
        invalid = validateEmptyField(checkoutInvoiceCityNumberEditText, checkoutInvoiceCityNumberInputLayout) || invalid;
        invalid = validateEmptyField(checkoutInvoiceDueDateInputEditText, checkoutInvoiceDueDateInputLayout) || invalid;

        if (!TextUtils.isEmpty(checkoutInvoiceEmailTextInputEditText.getText()) && !EMAIL_PATTERN.matcher(checkoutInvoiceEmailTextInputEditText.getText()).matches()) {
            checkoutInvoiceEmailTextInputLayout.setErrorEnabled(true);
            checkoutInvoiceEmailTextInputLayout.setError(getString(R.string.pbi_form_invalid_value));
            invalid = true;
        }

        // The accumulated flag means "something is wrong", so it is negated for the caller.
        return !invalid;
    }

    /**
     * Returns true when the field is empty, which is the opposite of "valid", and shows a
     * required-field error on the wrapper as a side effect.
     */
    private boolean validateEmptyField(TextView field, TextInputLayout wrapper) {
        if (TextUtils.isEmpty(field.getText())) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(getString(R.string.pbi_form_required_field));
            return true;
        }
        return false;
    }

    private void goBack() {
        finish();
    }

    /**
     * Validation errors keep the screen open with messages shown. A valid form starts the
     * background step.
     */
    private void finishTransaction() {
        if (allFieldsValid()) {
            // Disabled before the background work starts so another tap cannot start a second run
            // or a second customer insert. Nothing here enables it again; the screen finishes
            // afterwards.
            checkoutInvoiceFinishTransaction.setEnabled(false);
            // Customer insertion runs off the main thread; its continuation switches back in
            // afterCustomerCreationCheck.
            AsyncTask.execute(this::checkForNewCustomerCreation);
        }
    }

    /**
     * Returns to the UI thread, since getBuyer shows a toast and reads views, and finish must run
     * there. The buyer and the payment created in onResume are stored before the screen closes.
     */
    private void afterCustomerCreationCheck() {
        runOnUiThread(() -> {
            CheckoutViewModel.getInstance().setBuyer(getBuyer());
            CheckoutViewModel.getInstance().setTransactionPayment(transactionPayment);
            finish();
        });
    }

    /**
     * Returns null only when the field has no Editable; otherwise the text, possibly empty.
     */
    String stringFromEditText(EditText field) {
        if (field.getText() == null) {
            return null;
        }
        return field.getText().toString();
    }

    /**
     * Runs on the AsyncTask thread. When the box is checked it inserts a customer built from the
     * form and adopts it as the current customer, so getBuyer uses it and skips the CRM toast.
     */
    void checkForNewCustomerCreation() {
        if (checkoutInvoiceNewCustomer.isChecked()) {
            Customer customer = buildCustomer();
            CustomerRepository.insert(customer);
            this.customer = customer;
            isNewCustomer = true;
            CheckoutViewModel.getInstance().updateCustomer(customer);
        }
        // Called in both branches, so the checkout continues whether or not a customer was
        // created.
        afterCustomerCreationCheck();
    }

    /**
     * Builds an active customer with no salutation and a creation time of now from the name, email
     * and address fields; sales tax id and note are not copied.
     */
    Customer buildCustomer() {
        Customer customer = new Customer();

        customer.setName(stringFromEditText(checkoutInvoiceNameTextInputEditText));
        customer.setLastname(stringFromEditText(checkoutInvoiceLastNameTextInputEditText));
        customer.setEmail(stringFromEditText(checkoutInvoiceEmailTextInputEditText));

        customer.setCustomerAddress(buildCustomerAddress());
        // Links the customer to its address through the id the newly built address reports.
        customer.setCustomerAddressId(customer.getCustomerAddress().getAddressId());

        customer.setActive(true);
        customer.setSalutationType(Salutation.NONE);
        customer.setCreatedTimestamp(System.currentTimeMillis());

        return customer;
    }

    /**
     * Fills the address from the form; name, last name and company are duplicated here from the
     * customer-level fields.
     */
    CustomerAddress buildCustomerAddress() {
        CustomerAddress customerAddress = new CustomerAddress();
        customerAddress.setStreet(stringFromEditText(checkoutInvoiceStreetTextInputEditText));
        customerAddress.setHouseNr(stringFromEditText(checkoutInvoiceStreetNumberInputEditText));
        customerAddress.setAdditionalInfo(stringFromEditText(checkoutInvoiceStreetAdditionalInputEditText));
        customerAddress.setZipCode(stringFromEditText(checkoutInvoicePostCodeTextInputEditText));
        customerAddress.setCity(stringFromEditText(checkoutInvoiceCityNumberEditText));

        customerAddress.setName(stringFromEditText(checkoutInvoiceNameTextInputEditText));
        customerAddress.setLastname(stringFromEditText(checkoutInvoiceLastNameTextInputEditText));
        customerAddress.setCompany(stringFromEditText(checkoutInvoiceCompanyTextInputEditText));
        customerAddress.setSalutation(Salutation.NONE);

        return customerAddress;
    }

    /**
     * Clearing disposes all current subscriptions but keeps the container usable, which onResume
     * relies on when it adds new ones.
     */
    @Override
    protected void onPause() {
        disposables.clear();
        super.onPause();
    }

    /**
     * Writes the application state that onCreate reads back through restoreApplicationStateData.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
    }

}
