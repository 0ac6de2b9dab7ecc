/*
 * A custom view that hosts customer details, transaction history and, when cannabis sales are
 * allowed, a credit tab, and swaps the matching child view into a frame as tabs are selected. It
 * moves between a read-only mode (cancel, add to basket, edit icon) and an editing mode (save,
 * cancel-save) by toggling button visibility. setupView binds views, reads the edit permission and
 * builds the tabs. On attach it shows the view model's selected customer and listens for requests
 * to add a new customer, which remove the history tabs and open editing. cancelClicked emits
 * whether the customer list should refresh.
 */
package com.melreria.melreria.customer.presentation.details

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.tabs.TabLayout
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.customer.presentation.credit.CustomerCreditView
import com.melreria.melreria.customer.presentation.transactions.CustomerTransactionsView
import com.melreria.melreria.extensions.getTabWithTag
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.util.IllicitProductPermission
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class CustomerDetailsTabsHolder : UIView {

    @Inject
    lateinit var viewModel: CustomerViewModel

    /**
     * Emits when the holder is closed by the cancel button or by discarding a new customer; the
     * value is true only if a save succeeded since the previous emission.
     */
    var cancelClicked: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Read by setFieldsNonEditable to decide whether the edit icon comes back when editing ends.
     */
    private var fromEditView = true
    /**
     * True from addNewCustomer until a successful save, a discard in the cancel dialog, or
     * showCustomerDetails. It is passed to saveCustomerValues and makes the cancel dialog close
     * the holder instead of reverting.
     */
    private var isAddingNewCustomer = false
    private var permissionToEditCustomer = false
    /**
     * Set by a successful save and cleared after each cancelClicked emission, so one save triggers
     * at most one list refresh.
     */
    private var updateCustomerList = false

    private lateinit var tabsFrameLayout: FrameLayout
    private lateinit var customerDetailsEditImageView: ImageView
    private lateinit var customerDetailsTabLayout: TabLayout
    private lateinit var customerDetailsCancel: AppCompatButton
    private lateinit var customerDetailsAddToBasketButton: AppCompatButton
    private lateinit var customerDetailsSaveButton: AppCompatButton
    private lateinit var customerDetailsCancelSaveButton: AppCompatButton
    private lateinit var customerDetailsNameAndLastNameTextView: TextView
    /**
     * Each child view is created on the first selection of its tab and then reused, so its state
     * survives tab switches.
     */
    private var customerCreditView: CustomerCreditView? = null
    private var customerDetailsView: CustomerDetailsView? = null
    private var customerTransactionsView: CustomerTransactionsView? = null

    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        inject()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inject()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inject()
    }

    /**
     * Injection happens only when the application object is an ApplicationState. Otherwise
     * viewModel stays uninitialised, and the first access throws
     * UninitializedPropertyAccessException.
     */
    private fun inject() {
        val applicationContext = context.applicationContext
        if (applicationContext is ApplicationState) {
            applicationContext.customerComponent().inject(this)
        }
    }

    private fun bindViews() {
        customerDetailsTabLayout = findViewById(R.id.customerDetailsTabLayout)
        tabsFrameLayout = findViewById(R.id.tabsFrameLayout)
        customerDetailsEditImageView = findViewById(R.id.customerDetailsEditImageView)
        customerDetailsCancel = findViewById(R.id.customerDetailsCancel)
        customerDetailsAddToBasketButton = findViewById(R.id.customerDetailsAddToBasketButton)
        customerDetailsSaveButton = findViewById(R.id.customerDetailsSaveButton)
        customerDetailsCancelSaveButton = findViewById(R.id.customerDetailsCancelSaveButton)
        customerDetailsNameAndLastNameTextView =
            findViewById(R.id.customerDetailsNameAndLastNameTextView)

        // The flag is sent before it is cleared. After one save the emission is true, and the next
        // one is false.
        customerDetailsCancel.setOnClickListener {
            cancelClicked.onNext(updateCustomerList)
            updateCustomerList = false
        }
        customerDetailsAddToBasketButton.setOnClickListener {
            viewModel.addCustomerToBasket()
        }
        customerDetailsEditImageView.setOnClickListener {
            enableEditing()
        }
        customerDetailsCancelSaveButton.setOnClickListener {
            showCancelDialog()
        }
        customerDetailsSaveButton.setOnClickListener {
            saveCustomer()
        }
    }

    override fun setupView() {
        // bindViews must run first, because setDefaultViews touches the lateinit views. The
        // permission must be read before setDefaultViews so that the edit icon starts with the
        // right visibility.
        bindViews()
        permissionToEditCustomer = SecurityService.getInstance().userHasRole(SecurityRoleName.EDIT_CUSTOMER_WRITE)
        setDefaultViews()
    }

    override fun layout(): Int = R.layout.customer_tabs_holder

    /**
     * Does nothing until the details view exists. The label makes the call go to the holder's
     * setFieldsEditable, not to a method of the details view.
     */
    private fun enableEditing() {
        customerDetailsView?.run {
            enableEditingMode()
            this@CustomerDetailsTabsHolder.setFieldsEditable()
        }
    }

    /**
     * Offers three choices when editing is cancelled: discard, keep editing (the dialog just
     * closes), or save.
     */
    private fun showCancelDialog() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.save_changes_dialog)
        dialog.show()

        val btnCancelSave = dialog.findViewById<Button>(R.id.ButtonCustomerCancelSave)
        val btnCancel = dialog.findViewById<Button>(R.id.ButtonCustomerCancel)
        val btnSave = dialog.findViewById<Button>(R.id.ButtonCustomerSave)

        btnCancelSave.setOnClickListener {
            // A new customer has nothing to revert to, so discarding closes the holder through
            // cancelClicked. An existing customer is reloaded from its stored values and goes back
            // to read-only mode.
            if (isAddingNewCustomer) {
                dialog.dismiss()
                cancelClicked.onNext(updateCustomerList)
                updateCustomerList = false
            } else {
                customerDetailsView!!.reloadView()
                setFieldsNonEditable()
                dialog.dismiss()
            }
            isAddingNewCustomer = false
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        btnSave.setOnClickListener {
            // The adding flag is reset by saveCustomer only after a successful save.
            saveCustomer()
            // The dialog closes right away whatever the save result. If the callback reports
            // failure, the fields stay editable.
            dialog.dismiss()
        }

        // The width comes from a dimension resource and the height wraps the content.
        dialog.window!!.setLayout(
            resources.getDimensionPixelSize(R.dimen.DialogSmallWidth),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Only on success does the holder leave editing mode, mark the list for refresh and stop
     * treating the customer as new. On failure all three stay unchanged, so the user can correct
     * the fields and save again.
     */
    private fun saveCustomer() {
        customerDetailsView!!.saveCustomerValues(isAddingNewCustomer) { success ->
            if (success) {
                setFieldsNonEditable()
                updateCustomerList = true
                isAddingNewCustomer = false
            }
        }
    }

    /**
     * Editing mode: only the save and cancel-save buttons are shown.
     */
    private fun setFieldsEditable() {
        customerDetailsCancel.visibility = GONE
        customerDetailsAddToBasketButton.visibility = GONE
        customerDetailsSaveButton.visibility = VISIBLE
        customerDetailsCancelSaveButton.visibility = VISIBLE
        customerDetailsEditImageView.visibility = GONE
    }

    /**
     * Read-only mode. The edit icon comes back only when the details tab is current, because the
     * other tabs have nothing to edit.
     */
    private fun setFieldsNonEditable() {
        customerDetailsCancel.visibility = VISIBLE
        customerDetailsAddToBasketButton.visibility = VISIBLE

        customerDetailsSaveButton.visibility = GONE
        customerDetailsCancelSaveButton.visibility = GONE

        customerDetailsView?.hideCalendarViewIfIsVisible()

        // fromEditView starts true, turns false once the transactions or credit tab is shown, and
        // turns true again when the details tab is shown.
        customerDetailsEditImageView.visibility =
            if (fromEditView) VISIBLE
            else GONE
    }

    /**
     * Rebuilds the tab strip from scratch: details and transactions always, and credit last when
     * allowed. The order is therefore details, transactions, credit.
     */
    private fun setDefaultViews() {
        tabsFrameLayout.removeAllViews()
        customerDetailsTabLayout.removeAllTabs()
        customerDetailsTabLayout.addTab(
            customerDetailsTabLayout
                .newTab()
                .setText(R.string.CustomerDetailDialogCustomerInfo)
                .setTag(Tabs.DETAILS)
        )
        customerDetailsTabLayout.addTab(
            customerDetailsTabLayout
                .newTab()
                .setText(R.string.CustomerDetailDialogTransactionHistory)
                .setTag(Tabs.TRANSACTIONS)
        )
        if (customerDetailsView == null) {
            customerDetailsView = CustomerDetailsView(context)
        }

        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setMainView(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Not implemented
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Not implemented
            }
        }
        customerDetailsTabLayout.removeOnTabSelectedListener(listener)
        customerDetailsTabLayout.addOnTabSelectedListener(listener)

        // The details tab becomes selected when it is added first, before this listener is
        // registered, so setMainView is not called for it. Its view is placed in the frame here
        // instead.
        tabsFrameLayout.removeView(customerDetailsView)
        tabsFrameLayout.addView(customerDetailsView)

        // Users without the edit-customer role never see the edit icon, so they cannot enter
        // editing mode.
        customerDetailsEditImageView.visibility =
            if (permissionToEditCustomer) VISIBLE
            else GONE

        if (IllicitProductPermission.get().canSellCannabis()) {
            customerDetailsTabLayout.addTab(
                customerDetailsTabLayout
                    .newTab()
                    .setText(R.string.CustomerDetailDialogCredit)
                    .setTag(Tabs.CREDIT)
            )
        }
    }

    /**
     * Every tab tag is a Tabs value set in setDefaultViews, so the cast holds. The frame is
     * cleared so that it holds only the child view for the chosen tab.
     */
    private fun setMainView(tab: TabLayout.Tab) {
        val currentTab: Tabs = tab.tag as Tabs
        tabsFrameLayout.removeAllViews()

        when (currentTab) {
            Tabs.DETAILS -> {
                fromEditView = true
                // Without the permission the icon is left untouched, and it stays hidden.
                if (permissionToEditCustomer) customerDetailsEditImageView.visibility = VISIBLE
                if (customerDetailsView == null) {
                    customerDetailsView = CustomerDetailsView(context)
                }
                tabsFrameLayout.addView(customerDetailsView)
            }
            Tabs.TRANSACTIONS -> {
                fromEditView = false
                customerDetailsEditImageView.visibility = GONE
                if (customerTransactionsView == null) {
                    customerTransactionsView = CustomerTransactionsView(context)
                }
                tabsFrameLayout.addView(customerTransactionsView)
            }
            Tabs.CREDIT -> {
                fromEditView = false
                customerDetailsEditImageView.visibility = GONE
                if (customerCreditView == null) {
                    customerCreditView = CustomerCreditView(context)
                }
                tabsFrameLayout.addView(customerCreditView)
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Shows the name of the customer the view model has selected at attach time. If none is
        // selected, the title is left as it is.
        viewModel.selectedCustomer?.run { showCustomerDetails(this) }
        // The subscription lives from attach to detach. Clearing the disposables on detach stops a
        // detached holder from reacting to add requests.
        disposables.addAll(
            viewModel.observableAddCustomerDetails.subscribe {
                addNewCustomer()
            }
        )
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Transactions and credit tabs are removed because a new customer has neither. A tab that is
     * already absent yields null from getTabWithTag and is skipped.
     */
    private fun addNewCustomer() {
        customerDetailsNameAndLastNameTextView.text =
            context.getText(R.string.CustomerSignUpSubtitle)
        customerDetailsTabLayout.getTabWithTag(Tabs.TRANSACTIONS)?.run {
            customerDetailsTabLayout.removeTab(this)
        }
        customerDetailsTabLayout.getTabWithTag(Tabs.CREDIT)?.run {
            customerDetailsTabLayout.removeTab(this)
        }
        enableEditing()
        isAddingNewCustomer = true
    }

    /**
     * Resetting the flag keeps an earlier add-customer flow from making the cancel dialog close
     * the holder. The title joins name and lastname with a space, for example "Jo" and "Lee" give
     * "Jo Lee".
     */
    private fun showCustomerDetails(customer: Customer) {
        isAddingNewCustomer = false
        customerDetailsNameAndLastNameTextView.text =
            "${customer.name} ${customer.lastname}"
    }

}
