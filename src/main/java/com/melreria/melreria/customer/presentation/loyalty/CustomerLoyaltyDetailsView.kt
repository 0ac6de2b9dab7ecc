/*
 * A custom view that shows a customer's loyalty card code and discount, and opens a dialog to add
 * a new card or edit the existing one. Every constructor injects the view model and presenter and
 * takes a shared loyalty-change observable. On attach, the view subscribes to that observable and,
 * if a customer is selected, gives the presenter the customer id and this view. When the
 * observable delivers new card data, the view shows a spinner and asks the presenter to save it.
 * loadView hides the spinner and switches the layout between the empty and filled states, and on
 * detach the view closes its dialogs and unsubscribes.
 */
package com.melreria.melreria.customer.presentation.loyalty

import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.textfield.TextInputLayout
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.ObervableCreater
import com.melreria.melreria.commons.Observable
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.presentation.CustomerViewModel

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

import javax.inject.Inject

class CustomerLoyaltyDetailsView : UIView {

    //region private variables

    private val observable = object : Observable<LoyaltyData> {
        override fun fail(error: String) {
            // not needed
        }

        // Shows the progress dialog only while the hosting activity is not finishing, but always
        // passes the data to the presenter to save; the next loadView call hides the spinner.
        override fun success(data: LoyaltyData) {
            if (!activity.isFinishing) {
                showLoading()
            }

            presenter.saveLoyaltyCard(data)
        }
    }

    /**
     * Only showLoading assigns this, so hideLoading checks isInitialized before dismissing it.
     */
    private lateinit var progressDialog: ProgressDialog

    private lateinit var loyaltyCardDialog: AddLoyaltyCardDialog

    /**
     * Holds the last data given to loadView and stays null until then, so openLoyaltyCard falls
     * back to an empty code and zero discounts.
     */
    private var loyaltyCardData: LoyaltyData? = null

    @Inject
    lateinit var viewModel: CustomerViewModel

    /**
     * A shared instance, not one per view; the observer is added on attach and removed on detach
     * so a detached view gets no save callbacks.
     */
    private lateinit var loyaltyChangeObservable: ObervableCreater<LoyaltyData>

    @Inject
    lateinit var presenter: CustomerLoyaltyPresenter

    //endregion

    //region constructors

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Every constructor calls this, so viewModel and presenter are injected before
     * onAttachedToWindow uses them.
     */
    private fun init() {
        loyaltyChangeObservable =
            LoyaltyChangeObservable.getInstance()
        inject()
    }

    private fun inject() {
        (context.applicationContext as ApplicationState)
            .customerComponent()
            .inject(this)
    }

    //endregion

    //region butterknife views

    @BindView(R.id.ButtonLoyaltyCardEdit)
    lateinit var buttonLoyaltyCardEdit: AppCompatButton

    @BindView(R.id.ButtonLoyaltyCardNew)
    lateinit var buttonLoyaltyCardNew: AppCompatButton

    @BindView(R.id.barcodeTextInputLayout)
    lateinit var barcodeTextInputLayout: TextInputLayout

    @BindView(R.id.barcodeEditText)
    lateinit var barcodeEditText: EditText

    @BindView(R.id.discountNameTextInputLayout)
    lateinit var discountNameTextInputLayout: TextInputLayout

    @BindView(R.id.discountEditText)
    lateinit var discountEditText: EditText

    //endregion

    override fun setupView() {
        ButterKnife.bind(this, this)
    }

    @OnClick(R.id.ButtonLoyaltyCardEdit)
    fun editLoyaltyCard() {
        openLoyaltyCard(true)
    }

    @OnClick(R.id.ButtonLoyaltyCardNew)
    fun addLoyaltyCard() {
        openLoyaltyCard(false)
    }

    /**
     * Both buttons open the same dialog prefilled from loyaltyCardData, and only the editable flag
     * differs. Each call replaces the field with a new dialog, so hideDialog can dismiss only the
     * latest one.
     */
    private fun openLoyaltyCard(editable: Boolean) {
        val cardCode = loyaltyCardData?.code ?: ""
        val percentDiscount = loyaltyCardData?.discountPercentage ?: BigDecimal.ZERO
        val absoluteDiscount = loyaltyCardData?.discountAbsolute ?: BigDecimal.ZERO

        loyaltyCardDialog = AddLoyaltyCardDialog.newInstance(
            cardCode,
            percentDiscount,
            absoluteDiscount,
            editable
        )

        loyaltyCardDialog.show(activity.supportFragmentManager, "LoyaltyCardDialog")
    }

    override fun layout(): Int = R.layout.customer_loyalty_layout

    fun loadView(data: LoyaltyData) {
        hideLoading()
        loyaltyCardData = data

        // Null or empty data shows only the New button; any other data shows the fields and the
        // Edit button and fills them in.
        if (loyaltyCardData == null || loyaltyCardData!!.isEmpty) {
            barcodeTextInputLayout.visibility = View.GONE
            discountNameTextInputLayout.visibility = View.GONE
            buttonLoyaltyCardEdit.visibility = View.GONE
            buttonLoyaltyCardNew.visibility = View.VISIBLE
        } else {
            barcodeTextInputLayout.visibility = View.VISIBLE
            discountNameTextInputLayout.visibility = View.VISIBLE
            buttonLoyaltyCardEdit.visibility = View.VISIBLE
            buttonLoyaltyCardNew.visibility = View.GONE

            showLoyalCardData(loyaltyCardData!!)
        }
    }

    private fun showLoyalCardData(loyaltyCardData: LoyaltyData) {
        this.barcodeEditText.setText(loyaltyCardData.code)

        // A percentage takes precedence over an absolute discount when both are set; for example,
        // 12.5 appears as "12.5 %" under an English default locale. When neither is set, zero is
        // shown as money.
        when {
            !loyaltyCardData.isDiscountPercentEmpty -> this.discountEditText.setText(
                DecimalFormat.getNumberInstance(
                    Locale.getDefault()
                ).format(loyaltyCardData.discountPercentage) + " %"
            )
            !loyaltyCardData.isDiscountAbsoluteEmpty -> this.discountEditText.setText(
                LocaLocale.moneyAsString(loyaltyCardData.discountAbsolute)
            )
            else -> this.discountEditText.setText(
                LocaLocale.moneyAsString(
                    BigDecimal.ZERO
                )
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        loyaltyChangeObservable.addObserver(observable)

        // If no customer is selected, the presenter never receives this view, and the layout keeps
        // whatever state it already had.
        viewModel.selectedCustomer?.run {
            loadPresenter(this)
        }
    }

    private fun loadPresenter(customer: Customer) {
        presenter.customerId = customer.customerId
        presenter.takeView(this)
    }

    /**
     * Dismisses any earlier spinner first, so repeated saves replace it instead of stacking
     * several dialogs.
     */
    private fun showLoading() {
        hideLoading()
        progressDialog =
            ProgressDialog.show(context, "", resources.getString(R.string.please_wait), true)
        progressDialog.show()
    }

    fun hideLoading() {
        if (this::progressDialog.isInitialized) {
            progressDialog.dismiss()
        }
    }

    fun hideDialog() {
        if (this::loyaltyCardDialog.isInitialized) {
            loyaltyCardDialog.dismiss()
        }
    }

    /**
     * Closes both dialogs and stops observing before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        hideDialog()
        hideLoading()

        loyaltyChangeObservable.removeObserver(observable)
    }

    fun showLoyaltyCardExists() {
        Toast.makeText(
            context,
            resources.getText(R.string.loyaltyCardNumberAlreadyExists),
            Toast.LENGTH_LONG
        ).show()
    }

}
