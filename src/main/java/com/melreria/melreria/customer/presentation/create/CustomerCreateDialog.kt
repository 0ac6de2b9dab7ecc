/*
 * Presents a form for a new customer's first name, last name and email, and saves the result
 * through the injected view model. onCreateDialog injects dependencies, inflates and binds the
 * layout, and wires the buttons. The save button marks each invalid field, then re-checks all
 * three with CustomerValidation and builds a Customer only if they all pass. When the customer has
 * an email, the acknowledgement dialog must return true before saving. saveCustomer keeps its
 * subscription in a CompositeDisposable that onDestroy clears, and onStart sizes the window
 * relative to the screen.
 */
package com.melreria.melreria.customer.presentation.create

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.customer.presentation.details.CustomerValidation
import io.reactivex.disposables.CompositeDisposable
import java.util.regex.Pattern
import javax.inject.Inject

class CustomerCreateDialog : DialogFragment() {

    /**
     * Filled by the customer component in onCreateDialog; it is lateinit, so reading it before
     * injection, or when injection was skipped, throws.
     */
    @Inject
    lateinit var viewModel: CustomerViewModel

    /**
     * Holds every save subscription so onDestroy can release them; clear() leaves the container
     * usable, unlike dispose().
     */
    private val disposables = CompositeDisposable()


    // xml defined views
    private lateinit var customerCreateNameTextInputLayout: TextInputLayout
    private lateinit var customerCreateNameEditText: TextInputEditText
    private lateinit var customerCreateLastNameTextInputLayout: TextInputLayout
    private lateinit var customerCreateLastNameEditText: TextInputEditText
    private lateinit var customerCreateEmailTextInputLayout: TextInputLayout
    private lateinit var customerCreateEmailEditText: TextInputEditText
    private lateinit var customerCreateCancelDialog: AppCompatButton
    private lateinit var customerCreateSaveDialog: AppCompatButton


    companion object {
        /**
         * Built from the fully qualified class name, so it gives a stable tag when the fragment is
         * shown or looked up.
         */
        val TAG: String = CustomerCreateDialog::class.java.name + ".TAG"

        private val PATTERN_NAME = Pattern.compile("^[\\p{L} .'-]+$")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val app = context?.applicationContext
        // Injection only happens when the application is an ApplicationState; otherwise viewModel
        // stays uninitialised.
        if (app is ApplicationState) {
            app.customerComponent().inject(this)
        }
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater

        // Inflated with a null parent because AlertDialog supplies the container, so the inflater
        // ignores layout params on the root element.
        val rootView = inflater.inflate(R.layout.customer_create_dialog, null)

        bindViews(rootView)

        builder.setView(rootView)
        // Back presses and outside touches cannot close the dialog, so it ends only through a
        // button or an explicit dismiss.
        setCancelable(false)

        customerCreateCancelDialog.setOnClickListener {
            dismiss()
        }

        // Every field is checked on each click, so all invalid fields show their messages at once
        // rather than only the first one.
        customerCreateSaveDialog.setOnClickListener {
            val firstName: String = customerCreateNameEditText.text.toString()
            val lastName: String = customerCreateLastNameEditText.text.toString()
            val email: String = customerCreateEmailEditText.text.toString()
            if(!CustomerValidation.firstNameValid(firstName)) {
                customerCreateNameEditText.error = getString(R.string.CustomerSignUpNameError)
            }
            else {
                // A field that is now valid loses its earlier tint and error, so a corrected entry
                // stops showing the old message.
                customerCreateNameEditText.background.clearColorFilter()
                customerCreateNameTextInputLayout.error = null
            }
            if(!CustomerValidation.lastNameValid(lastName)) {
                customerCreateLastNameEditText.error = getString(R.string.CustomerSignUpLastnameError)
            }
            else{
                customerCreateLastNameEditText.background.clearColorFilter()
                customerCreateLastNameEditText.error = null
            }
            if(!CustomerEmailValidator().validateEmail(email)) {
                customerCreateEmailTextInputLayout.error = getString(R.string.CustomerSignUpEmailError)
            }
            else{
                customerCreateEmailEditText.background.clearColorFilter()
                customerCreateEmailTextInputLayout.error = null
            }
            // All three checks must pass before anything is built; for example, a valid first name
            // with an invalid last name leaves the dialog open with only the last-name error.
            if(CustomerValidation.firstNameValid(firstName) &&
                    CustomerValidation.lastNameValid(lastName) &&
                    CustomerValidation.emailValid(email)) {

                // valid customer data, create a new customer object
                val customer = Customer()
                // The names are stored in sanitized form, while the email is read from the field
                // again exactly as typed.
                val sanitizedFirstName = CustomerValidation.sanitizeFirstName(firstName)
                val sanitizedLastName = CustomerValidation.sanitizeLastName(lastName)

                customer.name = sanitizedFirstName
                customer.lastname = sanitizedLastName
                customer.email = customerCreateEmailEditText.text.toString()
                // New customers start active and are stamped with the current wall-clock time in
                // milliseconds.
                customer.isActive = true
                customer.createdTimestamp = System.currentTimeMillis()

                // With a non-empty email, the customer is saved only if the acknowledgement dialog
                // reports true; declining drops it unsaved and leaves this form open.
                if (CustomerDSVGODialog.requiresDSVGOAcknowledgement(customer)) {

                    val dsgvoListener = object : CustomerDSVGOListener {
                        override fun dsvgoAcknowleded(permitted: Boolean) {
                            // save customer if user acknowledged the terms
                            if (permitted) {
                                saveCustomer(customer)
                            }
                        }
                    }
                    val customerDSVGODialog = CustomerDSVGODialog(requireContext(), dsgvoListener)
                    customerDSVGODialog.show()
                }
                else {
                    saveCustomer(customer)
                }
            }
        }

        // Touching the dialog's root view hides the soft keyboard; returning false leaves the
        // event unconsumed so normal handling continues.
        rootView.setOnTouchListener { view, motionEvent ->
            context?.let {
                val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
            false
        }
        return builder.create()
    }

    /**
     * Each call adds one subscription. On success the customer from the result, not the argument,
     * goes to customerWasSaved; on failure a long toast appears. This dialog does not dismiss
     * itself here.
     */
    internal fun saveCustomer(customer: Customer) {
        disposables.add(viewModel.saveCustomer(customer).subscribe {
            when(it.success) {
                true -> {
                    viewModel.customerWasSaved(it.customer)
                }
                false -> {
                    Toast.makeText(context, getString(R.string.CustomerSignUpSaveError), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun bindViews(rootView: View) {
        customerCreateNameTextInputLayout = rootView.findViewById(R.id.customerCreateNameTextInputLayout)
        customerCreateNameEditText = rootView.findViewById(R.id.customerCreateNameEditText)
        customerCreateLastNameTextInputLayout = rootView.findViewById(R.id.customerCreateLastNameTextInputLayout)
        customerCreateLastNameEditText = rootView.findViewById(R.id.customerCreateLastNameEditText)
        customerCreateEmailTextInputLayout = rootView.findViewById(R.id.customerCreateEmailTextInputLayout)
        customerCreateEmailEditText = rootView.findViewById(R.id.customerCreateEmailEditText)
        customerCreateCancelDialog = rootView.findViewById(R.id.customerCreateCancelDialog)
        customerCreateSaveDialog = rootView.findViewById(R.id.customerCreateSaveDialog)
    }

    /**
     * The size is applied in onStart, after the window exists. It is 43% of the screen width and
     * 86% of the height, so a 1920x1200 screen gives 825x1032 pixels after truncation.
     */
    override fun onStart() {
        super.onStart()
        // A DialogFragment that is not shown as a dialog has no dialog, so there is no window to
        // size.
        dialog ?: return
        val outMetrics = DisplayMetrics()
        (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(outMetrics)
        val width = 0.43 * outMetrics.widthPixels
        val height = 0.86 * outMetrics.heightPixels
        dialog?.window!!.setLayout(width.toInt(), height.toInt())
    }

    override fun onDestroy() {
        // Clearing before super drops any pending save callback, so it cannot reach the context of
        // a destroyed fragment.
        disposables.clear()
        super.onDestroy()
    }
}
