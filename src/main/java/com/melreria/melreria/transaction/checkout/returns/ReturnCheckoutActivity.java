/*
 * Runs the checkout screen for returning items of an earlier transaction. The payment methods
 * allowed for the return become tabs, the selected tab sets the refund payment type, and the close
 * button saves the return and then opens the confirmation screen. onCreate restores state, injects
 * fields, binds views and sets up a card refund that goes through an intermediate-status screen;
 * it builds the view model only after that. Subscriptions are split by lifetime: disposables is
 * cleared on every pause, and onDestroyDisposables only on finish or destroy. The TransactionModel
 * and CheckoutViewModel singletons carry the transaction being returned and the basket-toggle
 * state.
 */
package com.melreria.melreria.transaction.checkout.returns;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.CardPaymentUtilsKt;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.view_components.RennetroActionBar;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class ReturnCheckoutActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this code, so only the refund screen's result reaches
     * rxActivityForResult.
     */
    private static final int RETURN_REQUEST_CODE = 1001;
    /**
     * Duration in milliseconds of the shadow fade run by animate.
     */
    private static final int BASKET_ANIMATION_DURATION = 150;

    @BindView(R.id.returnCheckoutPaymentTabLayout)
    protected TabLayout checkoutPaymentTabLayout;

    @BindView(R.id.checkoutShadowView)
    protected View checkoutShadowView;

    @BindView(R.id.returnCheckoutActionBar)
    protected RennetroActionBar actionBar;

    @BindView(R.id.returnCheckoutCloseButton)
    protected Button checkoutCloseButton;

    @BindView(R.id.returnCheckoutCaption)
    protected TextView caption;

    @BindView(R.id.returnCheckoutIllustration)
    protected ImageView illustration;

    protected ProgressDialog progressDialog;

    /**
     * Cleared in onPause. Holds the allowed-payments load started in onCreate and the
     * basket-toggle subscription that each onResume adds.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Cleared only through sanitize, on finish or destroy, so the tab listener and a running save
     * survive pauses such as the refund screen coming to the front.
     */
    protected CompositeDisposable onDestroyDisposables = new CompositeDisposable();
    protected CheckoutViewModel checkoutViewModel;
    protected ReturnCheckoutViewModel returnCheckoutViewModel;
    protected ReturnPaymentViewHolder viewHolder = new ReturnPaymentViewHolder();
    protected ReactiveTabSelectedListener tabSelectedListener = new ReactiveTabSelectedListener();
    private TransactionModel transactionModel;

    @Inject
    protected CardPayment cardPayment;

    @Inject
    protected InvoiceModel invoiceModel;

    @Inject
    protected FirebaseCrashlytics crashlytics;

    @Inject
    protected TransactionToFile transactionToFile;
    private RxActivityForResult rxActivityForResult;

    private Toast toast;

    /**
     * The singletons are fetched here, before onCreate, so they are already set when onCreate
     * reads transactionModel for the refund intent.
     */
    public ReturnCheckoutActivity() {
        checkoutViewModel = CheckoutViewModel.getInstance();
        transactionModel = TransactionModel.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Application state is restored before super.onCreate, ahead of any other restore step of
        // the activity.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_return_checkout);

        ((ApplicationState) getApplicationContext()).cardPaymentComponent().inject(this);
        // Binding must come before setUpTabsAndDefaultPaymentView, which uses the tab layout. The
        // injection just above must come before the view model, which takes invoiceModel; the
        // refund intent built below uses the first payment of the current transaction.
        ButterKnife.bind(this);

        //card payment activity for result
        rxActivityForResult = new RxActivityForResult(this,
                IntermediateStatusActivity.intentForReturnIntermediateStatus(this, transactionModel.getTransaction().getTransactionPayments().iterator().next()),
                RETURN_REQUEST_CODE);

        // The dialog is shown and hidden by updateViewState. It cannot be cancelled by back or by
        // an outside touch, so the user cannot leave while a save is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.InvoiceDownPaymentSyncingWithServer));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // refundCardPayment wraps rxActivityForResult into the Single<String> that the view model
        // passes to its return interactor. Its failure text is the return-failed string formatted
        // with an empty argument.
        returnCheckoutViewModel = new ReturnCheckoutViewModel(
                invoiceModel,
                CardPaymentUtilsKt.refundCardPayment(rxActivityForResult, getString(R.string.TransactionDetailsTransactionReturnFailed, "")));

        setUpTabsAndDefaultPaymentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no items left there is nothing to return, so long-lived subscriptions are dropped
        // and the screen is left before any events are subscribed.
        if (TransactionModel.getInstance().getTransaction().getTransactionItemsById().isEmpty()) {
            sanitize();
            onBackPressed();
            return;
        }

        subscribeToEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any open toast before the visible-period subscriptions are cleared.
        hideError();
        disposables.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialog from outliving the window when another screen, such
        // as the refund or confirmation screen, comes to the front.
        progressDialog.dismiss();
    }

    private void sanitizedFinish() {
        sanitize();
        finish();
    }

    private void sanitize() {
        onDestroyDisposables.clear();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether or not the return was saved, and points the shared
        // TransactionModel back at the selected basket.
        TransactionModel.getInstance().setTransactionToSelectedBasket();
        sanitize();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the refund request is forwarded; it delivers the result that the card-refund flow
        // in the view model waits for.
        if (requestCode == RETURN_REQUEST_CODE) {
            rxActivityForResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore call in onCreate.
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
    }

    @OnClick(R.id.checkoutShadowView)
    public void shadowViewClicked() {
        // The new basket state comes back through subscribeToEvents, which runs animate.
        checkoutViewModel.toggleViews();
    }

    @OnClick(R.id.returnCheckoutCloseButton)
    public void finishCheckoutPayment() {
        Retailer retailer = ((ApplicationState) getApplication()).getRetailer();
        // Added to onDestroyDisposables so the save keeps running while the refund screen pauses
        // this activity. Each emitted state drives updateViewState, and an error that reaches the
        // subscriber is shown and recorded in Crashlytics.
        onDestroyDisposables.add(
                returnCheckoutViewModel
                        .saveTransaction(this, retailer, transactionToFile)
                        .subscribe(this::updateViewState, this::showErrorOnTransactionSave)
        );
    }

    /**
     * Fades the shadow to 1 when the basket opens and to 0 when it closes. Visibility becomes
     * VISIBLE as a fade-in starts and GONE once a fade-out ends, so the shadow takes taps only
     * while it is shown.
     */
    private void animate(final float alpha) {
        checkoutShadowView.animate()
                .alpha(alpha)
                .setDuration(BASKET_ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (alpha == 1f) {
                            checkoutShadowView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (alpha == 0f) {
                            checkoutShadowView.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    private void showErrorOnTransactionSave(Throwable throwable) {
        showError(throwable.getMessage());
        crashlytics.recordException(throwable);
    }

    /**
     * Checks three cases in order. In progress shows the dialog. A failure with an error code
     * hides it and shows the error's message. Success sets RESULT_OK, opens the confirmation
     * screen with the transaction id and invoice status, then finishes. A state that is neither in
     * progress nor successful and has no error changes nothing.
     */
    private void updateViewState(ReturnViewState state) {
        if (state.isInProgress()) {
            progressDialog.show();
        } else if (!state.isSuccess() && state.getError() != null) {
            progressDialog.hide();
            if (state.getThrowable() != null) {
                // The error's message is a string resource with one format argument, filled with
                // the throwable's message, or with an empty string when there is no throwable.
                showError(getString(state.getError().message, state.getThrowable().getMessage()));
            } else {
                showError(getString(state.getError().message, ""));
            }
        } else if (state.isSuccess()) {
            setResult(RESULT_OK);
            Intent intentConfirmation = new Intent(this, ActivityConfirmation.class);
            intentConfirmation.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, state.getTransactionId());
            intentConfirmation.putExtra("PARAM_INVOICE_STATUS", state.getInvoiceStatus());
            startActivity(intentConfirmation);
            // sanitizedFinish clears onDestroyDisposables, which includes the save subscription
            // that delivered this state.
            sanitizedFinish();
        }
    }

    private void setUpTabsAndDefaultPaymentView() {
        // Each selection of a tab that has a tag is mapped from CheckoutTransactionPayment to
        // PaymentType. That type goes to the view holder and the view model, then the caption and
        // illustration are refreshed. Untagged tabs are ignored.
        onDestroyDisposables.add(
                tabSelectedListener.listenToTabSelected(checkoutPaymentTabLayout)
                        .filter(tab -> tab.getTag() != null)
                        .map(tab -> (CheckoutTransactionPayment) tab.getTag())
                        .map(this::checkoutTransactionPaymentToPaymentType)
                        .doOnNext(viewHolder::setPaymentType)
                        .doOnNext(returnCheckoutViewModel::updatePaymentType)
                        .subscribe(paymentType -> updateView(viewHolder))
        );

        // Adds one tab per allowed PaymentType, and on completion tabsInitialized preselects the
        // voucher tab. The selection listener above is subscribed first, so selections made while
        // tabs are added and by tabsInitialized reach it.
        disposables.add(
                returnCheckoutViewModel.getAllowedPayments()
                        .subscribe(this::addPaymentType, this::onError, this::tabsInitialized)
        );
    }

    private void tabsInitialized() {
        // Selects the first tab tagged VOUCHER and stops; if there is none, the current selection
        // stays. The == comparison is enough because enum constants are single instances.
        for (int i = 0; i < checkoutPaymentTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = checkoutPaymentTabLayout.getTabAt(i);
            if (tab != null && tab.getTag() != null && tab.getTag() == CheckoutTransactionPayment.VOUCHER) {
                tab.select();
                break;
            }
        }
    }

    private void onError(Throwable throwable) {
        showError(throwable.getMessage());
    }

    /**
     * The tag stores the CheckoutTransactionPayment, and the selection pipeline maps it back to a
     * PaymentType.
     */
    private void addPaymentType(PaymentType paymentType) {
        checkoutPaymentTabLayout.addTab(
                checkoutPaymentTabLayout.newTab()
                        .setText(paymentType.getDisplayNameId())
                        .setTag(paymentTypeToCheckoutPaymentType(paymentType))
        );
    }

    private void subscribeToEvents() {
        disposables.add(
                checkoutViewModel.getBasketToggleObservable()
                        .map(basket -> basket.equals(CheckoutViewModel.ToggleBasket.OPEN) ? 1f : 0f)
                        .subscribe(this::animate)
        );
    }

    private void updateView(final ReturnPaymentViewHolder viewHolder) {
        caption.setText(viewHolder.getCaption());
        illustration.setImageResource(viewHolder.getIllustration());
    }

    private void showError(String error) {
        toast = Toast.makeText(this, error, Toast.LENGTH_LONG);
        toast.show();
    }

    private void hideError() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * PAY_BY_INVOICE maps to INVOICE and the other four keep their names; any other constant
     * throws.
     */
    private PaymentType checkoutTransactionPaymentToPaymentType(CheckoutTransactionPayment checkoutTransactionPayment) {
        switch (checkoutTransactionPayment) {
            case CASH:
                return PaymentType.CASH;
            case VOUCHER:
                return PaymentType.VOUCHER;
            case EC_CARD:
                return PaymentType.EC_CARD;
            case CREDIT_CARD:
                return PaymentType.CREDIT_CARD;
            case PAY_BY_INVOICE:
                return PaymentType.INVOICE;
            default:
                throw new IllegalArgumentException("This transaction payment is not supported here: " + checkoutTransactionPayment);
        }
    }

    /**
     * Inverse of checkoutTransactionPaymentToPaymentType. A PaymentType outside these five throws,
     * so adding a payment type needs a case in both methods.
     */
    private CheckoutTransactionPayment paymentTypeToCheckoutPaymentType(PaymentType paymentType) {
        switch (paymentType) {
            case CASH:
                return CheckoutTransactionPayment.CASH;
            case VOUCHER:
                return CheckoutTransactionPayment.VOUCHER;
            case INVOICE:
                return CheckoutTransactionPayment.PAY_BY_INVOICE;
            case CREDIT_CARD:
                return CheckoutTransactionPayment.CREDIT_CARD;
            case EC_CARD:
                return CheckoutTransactionPayment.EC_CARD;
            default:
                throw new UnsupportedOperationException("Unsupported payment type: " + paymentType);
        }
    }
}
