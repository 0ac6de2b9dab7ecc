/*
 * Invoice payment screen of the checkout that lets the cashier choose the invoice recipient either
 * from a new customer form or from the customer database. setupView wires the four click targets
 * and greys out the database option when the user lacks CRM rights. It also registers an invoice
 * payment for the full amount with the shared CheckoutViewModel. Both routes start activities
 * through the launcher passed to the constructor, so results return to that launcher's owner. The
 * database route may first show an encryption dialog.
 */
package com.melreria.melreria.transaction.checkout.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.DialogUtils;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.user.RightsRepository;

import io.reactivex.disposables.CompositeDisposable;

public class CheckoutInvoicePaymentView extends UIView {

    TextView checkoutPayByInvoiceFromCustomerDb;
    ImageView checkoutPayByInvoiceFromCustomerDbImageView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null for views inflated from XML, in which case both navigation actions do nothing.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    public CheckoutInvoicePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutInvoicePaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutInvoicePaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CheckoutInvoicePaymentView(Context context, ActivityResultLauncher<Intent> activityResultLauncher) {
        super(context);
        this.activityResultLauncher = activityResultLauncher;
    }

    @Override
    public void setupView() {
        // Runs before the rights check, because setOnClickListener marks a view clickable and
        // would undo setClickable(false) if called afterwards.
        bindViews();
        disableGetCustomerFromDbOptionIfNoCrmRights();
        // The given amount equals the payment amount from the start, and nothing on this screen
        // changes it.
        TransactionPayment payment = CheckoutViewModel.getInstance().createInvoiceTransactionPayment();
        CheckoutViewModel.getInstance().setGivenAmount(payment, payment.getAmount());
    }

    private void bindViews(){
        checkoutPayByInvoiceFromCustomerDb = findViewById(R.id.CheckoutPayByInvoiceFromCustomerDb);
        checkoutPayByInvoiceFromCustomerDbImageView = findViewById(R.id.CheckoutPayByInvoiceFromCustomerDbImageView);
        findViewById(R.id.CheckoutPayByInvoiceRecipient).setOnClickListener(v -> moveToCustomerForm());
        findViewById(R.id.CheckoutPayByInvoiceRecipientImageView).setOnClickListener(v -> moveToCustomerForm());
        findViewById(R.id.CheckoutPayByInvoiceFromCustomerDb).setOnClickListener(view -> openCRM());
        findViewById(R.id.CheckoutPayByInvoiceFromCustomerDbImageView).setOnClickListener(view -> openCRM());
    }

    /**
     * Without CRM rights this does nothing, which guards the database route in addition to the
     * disabled click targets.
     */
    void openCRM() {
        if (hasCrmRights()) {
            // The encryption dialog appears until the config string dontShowEncryptMessage exists.
            // Once it is non-null, the CRM opens directly; the dialog's callback leads to the same
            // goToCrm.
            if(ConfigRepository.getInstance().getString("dontShowEncryptMessage") == null) {
                showEncryptTabletDialog();
            } else {
                goToCrm();
            }
        }
    }

    private void showEncryptTabletDialog() {
        DialogUtils.showCrmEncryptionDialog(getActivity(), this::goToCrm);
    }

    private void goToCrm() {
        if(activityResultLauncher != null)
            activityResultLauncher.launch(new Intent(getContext(), CustomerListActivity.class));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the view is attached, the second display shows the generic processing screen
        // labelled with the invoice payment name.
        SecondDisplayManager.showGenericPaymentProcessing(
                getContext(),
                getContext().getResources().getString(R.string.PaymentTypeDisplayNameInvoice));
    }

    @Override
    protected void onDetachedFromWindow() {
        disposables.clear();
        super.onDetachedFromWindow();
    }

    void moveToCustomerForm(){
        // Requires the view's context to be an Activity; otherwise this cast throws
        // ClassCastException.
        Activity currentActivity = (Activity) getContext();

        Intent moveToInvoiceActivity = new Intent(currentActivity, CheckoutInvoiceCustomerActivity.class);

        moveToInvoiceActivity.putExtra("CUSTOMER_ID_KEY", "");
        if(activityResultLauncher != null)
            activityResultLauncher.launch(moveToInvoiceActivity);
    }

    private boolean hasCrmRights() {
        return RightsRepository.getInstance().hasCrmRights();
    }

    /**
     * Both branches update clickability, text color, icon and tag together, so the option never
     * looks enabled while it cannot be tapped.
     */
    private void disableGetCustomerFromDbOptionIfNoCrmRights() {
        if (!hasCrmRights()) {
            checkoutPayByInvoiceFromCustomerDb.setClickable(false);
            checkoutPayByInvoiceFromCustomerDbImageView.setClickable(false);
            checkoutPayByInvoiceFromCustomerDb.setTextColor(ContextCompat.getColor(getContext(), R.color.colorHint));
            checkoutPayByInvoiceFromCustomerDbImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_circle_disabled));
            // The tag holds the resource id of the drawable now shown, because the ImageView
            // itself does not expose that id.
            checkoutPayByInvoiceFromCustomerDbImageView.setTag(R.drawable.ic_circle_disabled);
        } else {
            checkoutPayByInvoiceFromCustomerDb.setClickable(true);
            checkoutPayByInvoiceFromCustomerDbImageView.setClickable(true);
            checkoutPayByInvoiceFromCustomerDb.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultDbCustomerOptionColor));
            checkoutPayByInvoiceFromCustomerDbImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_circle));
            checkoutPayByInvoiceFromCustomerDbImageView.setTag(R.drawable.ic_circle);
        }
    }

    @Override
    public int layout() {
        return R.layout.checkout_invoice_payment_layout;
    }
}
