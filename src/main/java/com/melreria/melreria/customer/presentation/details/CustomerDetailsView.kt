/*
 * Shows one customer's personal, contact, address and attribute data in a form that switches
 * between read-only and editable, and writes edited values back through the injected view model.
 * On attach it displays the view model's selected customer and listens for the view model's
 * add-customer events, which swap in a blank, editable customer. The customer on screen is held in
 * customer. Salutation, birthday and country are kept in separate fields: showCustomer fills them,
 * and the spinner and calendar callbacks update them. saveCustomerValues reads those fields rather
 * than the widgets. Attribute values live in the default attribute map, whose entries are
 * overwritten in place each time a customer is shown.
 */
package com.melreria.melreria.customer.presentation.details

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.commons.view.calendar.CalendarView
import com.melreria.melreria.customer.model.data.address.CustomerAddress
import com.melreria.melreria.customer.model.data.attributes.AttributeValue
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributes
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributesRepository
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.customer.presentation.create.CustomerDSVGODialog
import com.melreria.melreria.customer.presentation.create.CustomerDSVGOListener
import com.melreria.melreria.customer.presentation.create.CustomerEmailValidator
import com.melreria.melreria.customer.presentation.details.attributes.CustomerAttributesView
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyDetailsView
import com.melreria.melreria.db.entity.Salutation
import com.melreria.melreria.extensions.gone
import com.melreria.melreria.extensions.isVisible
import com.melreria.melreria.extensions.setInputEditTextUnderlineColor
import com.melreria.melreria.user.RightsRepository
import com.melreria.melreria.util.IllicitProductPermission

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

/**
 * Every lateinit view field is assigned in bindViews, so anything that touches a view must run
 * after setupView has bound them.
 */
class CustomerDetailsView : UIView, View.OnFocusChangeListener {

    private lateinit var separatorCountry: View
    private lateinit var separatorSalutation: View
    private lateinit var customerNameEditText: EditText
    private lateinit var customerLastNameEditText: EditText
    private lateinit var customerCompanyEditText: EditText
    private lateinit var customerPersonalBirthDateEditText: EditText
    private lateinit var customerTelephoneEditText: EditText
    private lateinit var customerMobilTelephoneEditText: EditText
    private lateinit var customerEmailEditText: EditText
    private lateinit var customerUstIdTextInputLayout: TextInputLayout
    private lateinit var customerUstIdEditText: EditText
    private lateinit var customerStreetEditText: EditText
    private lateinit var customerNumberEditText: EditText
    private lateinit var customerAddressAdditionalEditText: EditText
    private lateinit var customerCodeEditText: EditText
    private lateinit var customerPlaceEditText: EditText
    private lateinit var customerPersonalDataSalutationSpinner: Spinner
    private lateinit var customerDetailsBirthDatePickerHolder: ConstraintLayout
    private lateinit var customerDatePicker: CalendarView
    private lateinit var customerCountrySpinner: Spinner
    private lateinit var customerDetailsBirthDatePicker: View
    private lateinit var customerLoyaltyDetailsView: CustomerLoyaltyDetailsView
    private lateinit var customerAttributesView: CustomerAttributesView
    private lateinit var customerActivationDate: EditText
    private lateinit var customerActivationDateInput: TextInputLayout
    /**
     * Holds the text fields that get the focus listener and have their underline reset. The
     * spinners and the activation date field are not in it.
     */
    private lateinit var inputFields: Array<EditText>
    private lateinit var defaultEditTextBackground: Drawable
    /**
     * Country codes, indexed in parallel with the countries spinner: the spinner position is used
     * directly as an index into this array.
     */
    private lateinit var countryCodes: Array<String>
    /**
     * Wraps the same AttributeValue objects as attributes, after loadAttributesView has filled
     * them for the current customer. saveCustomerValues and reloadView read from it.
     */
    private lateinit var changedCustomerAttributes: CustomerAttributes
    /**
     * Default attribute definitions keyed by string. loadAttributesView and addNewCustomer mutate
     * their values, so these objects always carry the data of the last customer shown.
     */
    private lateinit var attributes: Map<String, AttributeValue>
    @Inject
    lateinit var viewModel: CustomerViewModel
    private var customer: Customer? = null
    private var salutationType: Salutation? = null
    /**
     * Spinner position for the salutation: 0 is MS, 1 is MR and 2 is none. The starting value 2
     * matches Salutation.NONE.
     */
    private var salutationPosition = 2
    /**
     * Birth date in milliseconds, as set by showCustomer or the calendar. It is null when no date
     * is known.
     */
    private var birthday: Long? = null
    private var countryCodeIso: String? = null
    /**
     * Index into countryCodes and the country spinner. It keeps its last value when
     * setAddressFields finds no matching code.
     */
    private var countryCodeIsoPosition = 0

    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inject()
    }

    /**
     * Every constructor calls this, so injection and default attributes are in place before the
     * view is set up or attached.
     */
    private fun inject() {
        val applContext = context.applicationContext
        // viewModel is injected only when the application context is an ApplicationState.
        if (applContext is ApplicationState) {
            applContext.customerComponent().inject(this)
        }
        // Loads the default attribute map once per view instance; later customers reuse and
        // overwrite these same objects.
        attributes = CustomerAttributesRepository.getDefaultAttributes(applContext)
    }

    override fun layout(): Int {
        return R.layout.customer_details_view_layout
    }

    /**
     * bindViews must come first because every later step reads the lateinit views. countryCodes is
     * loaded before the country spinner's listener can index into it.
     */
    override fun setupView() {
        bindViews()
        countryCodes = resources.getStringArray(R.array.country_codes)
        setupBirthDatePickerFocusListener()
        setupSalutationSpinner()
        setupCountrySpinner()
        defaultEditTextBackground = customerNameEditText.background
        customerPlaceEditText.nextFocusDownId = 0
        // The loyalty section is shown only when the rights repository grants loyalty rights.
        customerLoyaltyDetailsView.visibility = if (!RightsRepository.getInstance().hasLoyaltyRights()) View.GONE else View.VISIBLE
        setupOnFocusListenerToEditTexts()
        // Starts every input field with its unfocused underline colour.
        resetFocusToAllInputFields()
    }

    private fun bindViews() {
        customerNameEditText = findViewById(R.id.customerNameEditText)
        customerLastNameEditText = findViewById(R.id.customerLastNameEditText)
        customerCompanyEditText = findViewById(R.id.customerCompanyEditText)
        customerPersonalBirthDateEditText = findViewById(R.id.customerPersonalBirthDateEditText)
        customerTelephoneEditText = findViewById(R.id.customerTelephoneEditText)
        customerMobilTelephoneEditText = findViewById(R.id.customerMobilTelephoneEditText)
        customerEmailEditText = findViewById(R.id.customerEmailEditText)
        customerUstIdTextInputLayout = findViewById(R.id.customerUstIdTextInputLayout)
        customerUstIdEditText = findViewById(R.id.customerUstIdEditText)
        customerStreetEditText = findViewById(R.id.customerStreetEditText)
        customerNumberEditText = findViewById(R.id.customerNumberEditText)
        customerAddressAdditionalEditText = findViewById(R.id.customerAddressAdditionalEditText)
        customerCodeEditText = findViewById(R.id.customerCodeEditText)
        customerPlaceEditText = findViewById(R.id.customerPlaceEditText)
        customerPersonalDataSalutationSpinner = findViewById(R.id.customerPersonalDataSalutationSpinner)
        customerDetailsBirthDatePickerHolder = findViewById(R.id.customerDetailsBirthDatePickerHolder)
        customerDatePicker = findViewById(R.id.customerDatePicker)
        separatorCountry = findViewById(R.id.separatorCountry)
        separatorSalutation = findViewById(R.id.separator)
        customerCountrySpinner = findViewById(R.id.customerCountrySpinner)
        customerDetailsBirthDatePicker = findViewById(R.id.customerDetailsBirthDatePicker)
        customerAttributesView = findViewById(R.id.customerAttributesView)
        customerLoyaltyDetailsView = findViewById(R.id.customerLoyaltyDetailsView)
        customerActivationDate = findViewById(R.id.customerActivationDateEditText)
        customerActivationDateInput = findViewById(R.id.customerActivationDateInputLayout)
        // The activation date field is shown only when the permission allows selling cannabis.
        customerActivationDateInput.visibility = if (IllicitProductPermission.get().canSellCannabis()) View.VISIBLE else View.GONE

        // Clicking the birth date picker toggles the calendar, the same as gaining focus does in
        // setupBirthDatePickerFocusListener.
        customerDetailsBirthDatePicker.setOnClickListener { onCalendarOpen() }
        // A click on the holder around the calendar closes it without picking a date.
        customerDetailsBirthDatePickerHolder.setOnClickListener { customerDetailsBirthDatePickerHolder.visibility = View.GONE }

        // Order matters only for iteration. This array drives the focus listener and the underline
        // reset, not validation or saving.
        inputFields = arrayOf(customerNameEditText,
                customerLastNameEditText,
                customerCompanyEditText,
                customerPersonalBirthDateEditText,
                customerTelephoneEditText,
                customerMobilTelephoneEditText,
                customerEmailEditText,
                customerUstIdEditText,
                customerStreetEditText,
                customerNumberEditText,
                customerCodeEditText,
                customerPlaceEditText,
                customerAddressAdditionalEditText)
    }

    /**
     * Called from outside to turn the read-only form into an editable one and put the cursor, with
     * the keyboard, on the first name.
     */
    fun enableEditingMode() {
        setFieldsEditable()
        requestFocusFirstName()
    }

    private fun setupOnFocusListenerToEditTexts() {
        for (inputField in inputFields) {
            inputField.onFocusChangeListener = this
        }
    }

    /**
     * Passing false applies the unfocused underline colour to every input field.
     */
    private fun resetFocusToAllInputFields() {
        for (inputField in inputFields) {
            inputField.setInputEditTextUnderlineColor(false)
        }
    }

    /**
     * Each attach shows whatever customer the view model has selected. If none is selected, the
     * form keeps its current content.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription is added to disposables on each attach, and each add event replaces the
        // form with a blank customer.
        viewModel.selectedCustomer?.let { showCustomer(it) }
        disposables.add(
                viewModel.observableAddCustomerDetails.subscribe { addNewCustomer() }
        )
    }

    /**
     * The filter keeps only focus gains. Losing focus does nothing, while gaining it opens the
     * calendar and hides the soft keyboard.
     */
    private fun setupBirthDatePickerFocusListener() {
        disposables.add(
                RxView.focusChanges(customerDetailsBirthDatePicker)
                        .filter { focused -> focused }
                        .subscribe {
                            onCalendarOpen()
                            Keyboard.closeKeyboard(customerDetailsBirthDatePicker)
                        }
        )
    }

    /**
     * A null customer leaves the form and the current customer unchanged. Otherwise every field is
     * overwritten, so no value of an earlier customer remains.
     */
    private fun showCustomer(customer: Customer?, enableEditing: Boolean = false) {
        if (customer == null) {
            return
        }
        this.customer = customer
        if (enableEditing) {
            setFieldsEditable()
        } else {
            setFieldsNotEditable()
        }
        // The sales tax id field is shown only for the Spanish tenant, but its text is filled in
        // every case.
        customerUstIdTextInputLayout.visibility = if (LocaLocale.isSpanishTenant()) View.VISIBLE else View.GONE
        customerUstIdEditText.setText(customer.salesTaxId)
        customerNameEditText.setText(customer.name)
        customerLastNameEditText.setText(customer.lastname)
        // This fixed pattern is only an intermediate value: setBirthDateText at the end rewrites
        // the birth date text in the locale's short format.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        customer.birthDate?.let {
            customerPersonalBirthDateEditText.setText(dateFormat.format(customer.birthDate))
        }
        customer.activationDate?.let {
            // The elvis branch runs only when activationDate is null, clearing the previous
            // customer's date.
            customerActivationDate.setText(dateFormat.format(customer.activationDate))
        } ?: customerActivationDate.setText("")
        // Without an address the fields are blank and the first country is chosen, as in a new
        // form, instead of keeping the previous customer's.
        setAddressFields(customer.customerAddress ?: CustomerAddress().apply { countryCodeIso = countryCodes[0] })
        setContactFields(customer)
        loadAttributesView()

        // Keeps salutationType, salutationPosition and the spinner in step. For example, MR gives
        // position 1, while NONE, any other value or null give position 2 and NONE.
        customer.salutationType?.let {
            this.salutationType = it
            when (this.salutationType) {
                Salutation.MS -> salutationPosition = 0
                Salutation.MR -> salutationPosition = 1
                else -> {
                    // Set to empty in case of missing or NONE
                    salutationPosition = 2
                    this.salutationType = Salutation.NONE
                }
            }
            customerPersonalDataSalutationSpinner.setSelection(salutationPosition)
        } ?: kotlin.run {
            salutationPosition = 2
            this.salutationType = Salutation.NONE
            customerPersonalDataSalutationSpinner.setSelection(salutationPosition)
        }

        // Copies the stored birth date so that saving keeps it even if the calendar is never
        // opened.
        birthday = if (customer.birthDate != null) customer.birthDate else null
        setBirthDateText()
    }

    /**
     * Each call toggles the calendar and replaces its pick callback. A pick stores the birthday,
     * shows it and closes the calendar.
     */
    private fun onCalendarOpen() {
        customerDetailsBirthDatePickerHolder.visibility = if (customerDetailsBirthDatePickerHolder.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        customerDatePicker.setOnDatePicked { d: Calendar ->
            // Add 10hrs (on milliseconds = 10 x 60 x 60 x 1000 = 36000000)
            birthday = d.timeInMillis + 36000000
            setBirthDateText()
            customerDetailsBirthDatePickerHolder.visibility = View.GONE
        }
    }

    /**
     * A null birthday clears the text. Any other value is formatted in the default locale's short
     * date style, and the error left by a failed save is removed.
     */
    private fun setBirthDateText() {
        if (birthday == null) {
            customerPersonalBirthDateEditText.setText("")
        } else {
            customerPersonalBirthDateEditText.setText(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(birthday!!))
            customerPersonalBirthDateEditText.error = null
        }
    }

    private fun setContactFields(customer: Customer) {
        customerTelephoneEditText.setText(customer.phone)
        customerMobilTelephoneEditText.setText(customer.mobilePhone)
        customerEmailEditText.setText(customer.email)
    }

    /**
     * Fills the address fields. The country spinner is moved only when the address has a country
     * code, and the position is looked up by comparing against countryCodes. For example, a code
     * at index 3 selects spinner position 3.
     */
    private fun setAddressFields(customerAddress: CustomerAddress?) {
        customerAddress?.apply {
            customerCompanyEditText.setText(customerAddress.company)
            customerStreetEditText.setText(customerAddress.street)
            customerNumberEditText.setText(customerAddress.houseNr)
            customerAddressAdditionalEditText.setText(customerAddress.additionalInfo)
            customerCodeEditText.setText(customerAddress.zipCode)
            customerPlaceEditText.setText(customerAddress.city)
            if (customerAddress.countryCodeIso != null) {
                try {
                    countryCodeIso = customerAddress.countryCodeIso
                    // Stops at the first match. If there is no match, countryCodeIsoPosition keeps
                    // its previous value.
                    for (i in countryCodes.indices) {
                        if (countryCodeIso == countryCodes[i]) {
                            countryCodeIsoPosition = i
                            break
                        }
                    }
                    customerCountrySpinner.setSelection(countryCodeIsoPosition)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Locks this form's fields and the attributes view together, so both stay in the same mode.
     */
    private fun setFieldsNotEditable() {
        setFieldsEditable(false)
        customerAttributesView.setFieldsNotEditable()
    }

    private fun setFieldsEditable() {
        setFieldsEditable(true)
        customerAttributesView.setFieldsEditable()
    }

    /**
     * Enables or disables every input. Read-only mode gives the fields a transparent tint and
     * hides the separators; edit mode colours both with nonActiveField.
     */
    private fun setFieldsEditable(value: Boolean) {
        customerNameEditText.isEnabled = value
        customerLastNameEditText.isEnabled = value
        customerPersonalDataSalutationSpinner.isEnabled = value
        customerPersonalBirthDateEditText.isEnabled = value
        customerTelephoneEditText.isEnabled = value
        customerMobilTelephoneEditText.isEnabled = value
        customerEmailEditText.isEnabled = value
        customerCompanyEditText.isEnabled = value
        customerStreetEditText.isEnabled = value
        customerNumberEditText.isEnabled = value
        customerAddressAdditionalEditText.isEnabled = value
        customerCodeEditText.isEnabled = value
        customerPlaceEditText.isEnabled = value
        customerCountrySpinner.isEnabled = value
        customerDetailsBirthDatePicker.isEnabled = value
        val colorStateList = ContextCompat.getColorStateList(context,
                if (!value) R.color.transparent else R.color.nonActiveField)
        customerNameEditText.backgroundTintList = colorStateList
        customerLastNameEditText.backgroundTintList = colorStateList
        customerTelephoneEditText.backgroundTintList = colorStateList
        customerMobilTelephoneEditText.backgroundTintList = colorStateList
        customerEmailEditText.backgroundTintList = colorStateList
        customerCompanyEditText.backgroundTintList = colorStateList
        customerStreetEditText.backgroundTintList = colorStateList
        customerNumberEditText.backgroundTintList = colorStateList
        customerAddressAdditionalEditText.backgroundTintList = colorStateList
        customerCodeEditText.backgroundTintList = colorStateList
        customerPlaceEditText.backgroundTintList = colorStateList
        customerPersonalBirthDateEditText.backgroundTintList = colorStateList
        val backgroundColor = ContextCompat.getColor(context,
                if (value) R.color.nonActiveField else R.color.transparent)
        separatorCountry.setBackgroundColor(backgroundColor)
        separatorSalutation.setBackgroundColor(backgroundColor)
        // Leaving edit mode clears the validation errors that saveCustomerValues may have set on
        // name, last name and birth date.
        if (!value) {
            customerNameEditText.error = null
            customerLastNameEditText.error = null
            customerPersonalBirthDateEditText.error = null
        }
    }

    /**
     * Requires customer to be set, as showCustomer does first. Each default attribute gets the
     * current customer's id and the customer's stored value for the same id. Missing or blank
     * values become a single space.
     */
    private fun loadAttributesView() {
        changedCustomerAttributes = CustomerAttributes()
        val customerAttributes = attributes.values.toList()

        for (customerAttribute in customerAttributes) {
            customerAttribute.customerId = customer!!.customerId
            // Starts without a value, so one the customer lacks doesn't keep the value of the
            // customer shown before.
            var stringValue: String? = null
            for (attribute in customer!!.customerAttributes?.attributes.orEmpty()) {
                if (customerAttribute.id == attribute.id) {
                    stringValue = attribute.stringValue
                }
            }
            customerAttribute.stringValue = stringValue
            if (customerAttribute.stringValue.isNullOrBlank()) {
                // For example, with defaults A and B and a stored A of x, A shows x and B shows a
                // space. At save, the blank filter drops B, so placeholder spaces are not stored.
                customerAttribute.stringValue = " "
            }
        }
        changedCustomerAttributes.attributes = customerAttributes
        // Attributes are shown only when the customer has an attributes object. addNewCustomer
        // always gives one, so new customers see the attribute fields.
        if (customer!!.customerAttributes != null) {
            customerAttributesView.showCustomerAttributes(changedCustomerAttributes)
            customerAttributesView.visibility = View.VISIBLE
        } else {
            customerAttributesView.visibility = View.GONE
        }
    }

    /**
     * Spinner positions map to salutations in the same order showCustomer uses: 0 is MS, 1 is MR
     * and anything else is NONE.
     */
    private fun setupSalutationSpinner() {
        val adapter = ArrayAdapter.createFromResource(context, R.array.salutation, R.layout.country_spinner_textview)
        adapter.setDropDownViewResource(R.layout.country_spinner_textview)
        customerPersonalDataSalutationSpinner.adapter = adapter
        customerPersonalDataSalutationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                salutationType = when (position) {
                    0 -> {
                        Salutation.MS
                    }
                    1 -> {
                        Salutation.MR
                    }
                    else -> {
                        Salutation.NONE
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    /**
     * Every selection stores both the position and the code at the same index in countryCodes,
     * which the save then writes to the address.
     */
    private fun setupCountrySpinner() {
        val adapter = ArrayAdapter.createFromResource(context, R.array.countries, R.layout.country_spinner_textview)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        customerCountrySpinner.adapter = adapter
        customerCountrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                countryCodeIsoPosition = position
                countryCodeIso = countryCodes[countryCodeIsoPosition]
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    /**
     * Lets callers close an open birth date calendar, for example before leaving the form.
     */
    fun hideCalendarViewIfIsVisible() {
        if (customerDetailsBirthDatePickerHolder.isVisible()) {
            customerDetailsBirthDatePickerHolder.gone()
        }
    }

    /**
     * Replaces the in-memory customer with the repository copy when one exists for its id. A
     * customer without an id, or with no stored copy, stays as it is.
     */
    private fun refreshCustomer() {
        customer?.customerId?.let { customerId ->
            CustomerRepository.getById(customerId)?.let { customer_ ->
                customer = customer_
            }
        }
    }

    /**
     * Refreshes the customer, validates the form and copies every field into it, then saves
     * through the view model. savingListener gets false on a missing customer or failed
     * validation, and true once a save has been subscribed to.
     */
    fun saveCustomerValues(newCustomer: Boolean, savingListener: (Boolean) -> Unit) {
        refreshCustomer()

        if (customer == null) {
            savingListener(false)
            return
        }
        // customerToSave is the same object as customer, so the assignments below also change what
        // is saved.
        val customerToSave = customer!!

        // Checks do not stop at the first failure, so every invalid field gets its error shown in
        // one pass before returning.
        var validationFails = false
        var first = customerNameEditText.text.toString()
        var last = customerLastNameEditText.text.toString()
        val email = customerEmailEditText.text.toString()
        // The birthday counts only while the text field is not empty. A stored birthday with
        // cleared text is saved as null.
        val birthdate = if (customerPersonalBirthDateEditText.text.isNotEmpty()) birthday else null

        if (!CustomerValidation.firstNameValid(first)) {
            customerNameEditText.error = context.getString(R.string.CustomerSignUpNameError)
            validationFails = true
        } else {
            first = CustomerValidation.sanitizeFirstName(first)
        }

        if (!CustomerValidation.lastNameValid(last)) {
            customerLastNameEditText.error = context.getString(R.string.CustomerSignUpLastnameError)
            validationFails = true
        } else {
            last = CustomerValidation.sanitizeLastName(last)
        }

        if (!CustomerEmailValidator().validateEmail(email)) {
            customerEmailEditText.error = context.getString(R.string.CustomerSignUpEmailError)
            validationFails = true
        }

        // The birth date is validated only when the permission grants the cannabis token.
        if (IllicitProductPermission.get().hasCannabisTokenPermission()) {
            if (!CustomerValidation.birthDateValid(birthdate)) {
                customerPersonalBirthDateEditText.error = context.getString(R.string.CustomerSignUpEmailError)
                validationFails = true
            }
        }

        if (validationFails) {
            savingListener(false)
            return
        }

        val firstName = CustomerValidation.sanitizeFirstName(first)
        val lastName = CustomerValidation.sanitizeLastName(last)
        customer!!.name = firstName
        customer!!.lastname = lastName
        customer!!.birthDate = birthdate
        customer!!.salutation = salutationType?.textId?.let { context.getString(it) }
        customer!!.salutationType = salutationType
        customer!!.phone = customerTelephoneEditText.text.toString()
        customer!!.mobilePhone = customerMobilTelephoneEditText.text.toString()
        customer!!.email = customerEmailEditText.text.toString()
        customer!!.salesTaxId = customerUstIdEditText.text.toString()
        // An address-less customer gets a new address, and its id is linked to the customer before
        // the fields are filled.
        var customerAddress = customer!!.customerAddress
        if (customerAddress == null) {
            customerAddress = CustomerAddress()
            customer!!.customerAddressId = customerAddress.addressId
        }
        // The address repeats the customer's sanitised name and the chosen salutation, so both
        // records hold the same person data.
        customerAddress.name = customer!!.name
        customerAddress.lastname = customer!!.lastname
        customerAddress.salutation = salutationType
        customerAddress.company = customerCompanyEditText.text.toString()
        customerAddress.street = customerStreetEditText.text.toString()
        customerAddress.houseNr = customerNumberEditText.text.toString()
        customerAddress.additionalInfo = customerAddressAdditionalEditText.text.toString()
        customerAddress.zipCode = customerCodeEditText.text.toString()
        customerAddress.city = customerPlaceEditText.text.toString()
        // Takes the country chosen in the spinner, not a value read from a text field.
        customerAddress.countryCodeIso = countryCodeIso
        customer!!.customerAddress = customerAddress
        // Only saves flagged as new mark the customer active; edits leave the active flag
        // untouched.
        if (newCustomer) {
            customer!!.isActive = true
        }

        val cAttributes = CustomerAttributes()
        // Drops attributes whose value is blank, including the single-space placeholders added by
        // loadAttributesView.
        cAttributes.attributes = changedCustomerAttributes.attributes.filterNot { it.stringValue.isBlank() }
        customer!!.customerAttributes = cAttributes

        // When acknowledgement is needed, the save runs only if the dialog reports permission. A
        // refusal calls neither the save nor savingListener.
        if (CustomerDSVGODialog.requiresDSVGOAcknowledgement(customerToSave)) {
            CustomerDSVGODialog(context, object : CustomerDSVGOListener {
                override fun dsvgoAcknowleded(permitted: Boolean) {
                    if (permitted) {
                        // The customer the save emits is shown again read-only, replacing the
                        // edited form.
                        disposables.add(viewModel.saveCustomer(customerToSave).subscribe { customerSaved -> showCustomer(customerSaved.customer, false) }
                        )
                        savingListener(true)
                    }
                }
            }).show()
        } else {
            // Same save path as the dialog branch, without asking first.
            disposables.add(viewModel.saveCustomer(customerToSave).subscribe { customerSaved -> showCustomer(customerSaved.customer, false) }
            )
            savingListener(true)
        }
    }

    /**
     * Discards unsaved edits by showing the current customer again read-only. This also rebuilds
     * its attributes from the default map.
     */
    fun reloadView() {
        showCustomer(customer)
        // The fields the save reads, so what is entered after discarding changes is saved.
        val attributes = changedCustomerAttributes
        customerAttributesView.reloadView(attributes)
    }

    /**
     * Runs on the view model's add-customer event. It builds an empty customer with no salutation
     * and an empty attributes object, then shows it in edit mode.
     */
    private fun addNewCustomer() {
        val customer = Customer()
        customer.salutationType = Salutation.NONE
        customer.customerAttributes = CustomerAttributes()
        // The defaults still hold the values of the customer shown before; a new one has none.
        attributes.values.forEach { it.stringValue = null }
        // The new customer's attribute list holds the same shared default objects, now cleared.
        customer.customerAttributes.attributes = attributes.values.toList()
        this.customer = customer
        showCustomer(customer, true)
        val attributes = this.customer!!.customerAttributes
        customerAttributesView.reloadView(attributes)
    }

    /**
     * Only TextInputEditText fields get the focus underline colour; other views in inputFields are
     * left alone.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (view is TextInputEditText) {
            view.setInputEditTextUnderlineColor(hasFocus)
        }
    }

    /**
     * Focuses the first name field and opens the soft keyboard for it, using activity cast to
     * Activity.
     */
    private fun requestFocusFirstName() {
        customerNameEditText.requestFocus()
        Keyboard.showKeyboard(activity as Activity, customerNameEditText)
    }

}
