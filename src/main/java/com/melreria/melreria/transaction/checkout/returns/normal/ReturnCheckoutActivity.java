/*
 * Screen for completing a return. Payment tabs are built from the view model's allowed payments,
 * and selecting a tab updates the view model plus the caption and illustration. The close button
 * saves the return, first through an acknowledgement dialog or the cash recycler when those apply.
 * The save stream drives a progress dialog, error toasts and, on success, the confirmation screen.
 * Card refunds go through an intermediate status activity started via paymentLauncher and
 * RxActivityForResult. Two subscription sets are kept: disposables is cleared on pause, while
 * onDestroyDisposables lives until sanitize.
 */
package com.melreria.melreria.transaction.checkout.returns.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.CardPaymentUtilsKt;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sumup.NoCardRefundAcknowledgementDialog;
import com.melreria.melreria.sumup.NoCardRefundDialogType;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerDialog;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerListener;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOp;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOperationFailedException;
import com.melreria.melreria.transaction.checkout.returns.ReactiveTabSelectedListener;
import com.melreria.melreria.transaction.checkout.returns.ReturnPaymentViewHolder;
import com.melreria.melreria.transaction.checkout.returns.ReturnViewState;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.view_components.RennetroActionBar;

import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;

import javax.inject.Inject;

public class ReturnCheckoutActivity extends AppCompatActivity {

    /**
     * Milliseconds for the shadow fade.
     */
    private static final int BASKET_ANIMATION_DURATION = 150;

    /**
     * Non-null only while showProgress(true) has a dialog on screen.
     */
    SavingTransactionDialog savingTransactionDialog = null;

    /**
     * Cleared in onPause; holds the allowed payments and basket toggle subscriptions.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the tab and save subscriptions so a running save survives onPause. It is cleared only
     * by sanitize, which runs on finish, on destroy and when the basket is empty on resume.
     */
    protected CompositeDisposable onDestroyDisposables = new CompositeDisposable();
    protected CheckoutViewModel checkoutViewModel = CheckoutViewModel.getInstance();

    protected ReturnCheckoutViewModel returnCheckoutViewModel;
    protected ReturnPaymentViewHolder viewHolder = new ReturnPaymentViewHolder();
    protected ReactiveTabSelectedListener tabSelectedListener = new ReactiveTabSelectedListener();

    private Toast toast;

    /**
     * The injected fields stay null until the card payment component injects them in onCreate.
     */
    @Inject
    protected CardPayment cardPayment;
    @Inject
    protected SumUpConfigRepository sumUpConfigRepository;
    @Inject
    protected ZvtConfigRepository zvtConfigRepository;
    @Inject
    protected TransactionToFile transactionToFile;
    @Inject
    protected InvoiceModel invoiceModel;

    private final TransactionModel transactionModel = TransactionModel.getInstance();
    private ActivityResultLauncher<Intent> paymentLauncher;
    /**
     * Bridges the launcher's result into the refund flow handed to the view model; created in
     * onCreate.
     */
    private RxActivityForResult rxActivityForResult;

    protected TabLayout checkoutPaymentTabLayout;
    protected View checkoutShadowView;
    protected RennetroActionBar actionBar;
    protected Button checkoutCloseButton;
    protected TextView caption;
    protected ImageView illustration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restores application state from the bundle ahead of super.onCreate and every step that
        // reads the shared transaction.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_checkout);
        ((ApplicationState) getApplicationContext()).cardPaymentComponent().inject(this);

        // The Activity Result API requires launchers to be registered before the activity is
        // started, so this runs during creation.
        registerForActivityResults();
        bindViews();
        setOnClicks();

        // Uses the first payment; iterator().next() throws when the transaction has no payments.
        TransactionPayment transactionPayment = transactionModel.getTransaction().getTransactionPayments().iterator().next();
        // A connected ZVT terminal with a positive amount uses the payment intermediate status. A
        // zero or negative amount, such as -5.00, uses the return intermediate status instead.
        if (zvtConfigRepository.isZvtConnected()
                && BigDecimalExtensionsKt.greaterThan(transactionPayment.getAmount(), BigDecimal.ZERO)) {
            rxActivityForResult = new RxActivityForResult(paymentLauncher,
                    IntermediateStatusActivity.intentForPaymentIntermediateStatus(this,
                    transactionModel.getTransaction(),
                    transactionPayment,
                    null));
        } else {
            rxActivityForResult = new RxActivityForResult(paymentLauncher,
                    IntermediateStatusActivity.intentForReturnIntermediateStatus(this,
                    transactionPayment));
        }

        // The view model gets a refund function built on rxActivityForResult, with the failure
        // text formatted with an empty argument.
        returnCheckoutViewModel = new ReturnCheckoutViewModel(
                invoiceModel,
                CardPaymentUtilsKt.refundCardPayment(
                        rxActivityForResult,
                        getString(R.string.TransactionDetailsTransactionReturnFailed, "")
                )
        );
        // Must follow view model creation, because the tab stream calls returnCheckoutViewModel.
        setUpTabsAndDefaultPaymentView();
    }

    private void bindViews() {
        checkoutPaymentTabLayout = findViewById(R.id.returnCheckoutPaymentTabLayout);
        checkoutShadowView = findViewById(R.id.checkoutShadowView);
        actionBar = findViewById(R.id.returnCheckoutActionBar);
        checkoutCloseButton = findViewById(R.id.returnCheckoutCloseButton);
        caption = findViewById(R.id.returnCheckoutCaption);
        illustration = findViewById(R.id.returnCheckoutIllustration);
    }

    /**
     * true creates a new dialog every time and overwrites the reference. false dismisses the
     * current dialog only if one exists.
     */
    private void showProgress(boolean show) {
        if (show) {
            this.savingTransactionDialog = new SavingTransactionDialog(this);
            this.savingTransactionDialog.show();
        } else {
            if (this.savingTransactionDialog != null) {
                this.savingTransactionDialog.dismiss();
                this.savingTransactionDialog = null;
            }
        }
    }

    private void registerForActivityResults() {

        paymentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only RESULT_OK is forwarded. The progress dialog appears before the result
                    // is passed on, and other result codes are not handed to rxActivityForResult.
                    if (result.getResultCode() == RESULT_OK) {
                        showProgress(true);
                        rxActivityForResult.onActivityResult(result.getResultCode(), result.getData());
                    }
                });
    }


    private void setOnClicks() {
        checkoutShadowView.setOnClickListener((v) -> checkoutViewModel.toggleViews());

        // The order of checks: an acknowledgement dialog whenever one applies (it saves on
        // confirm), else the cash recycler for cash when enabled, else a direct save.
        checkoutCloseButton.setOnClickListener(v -> {
            NoCardRefundDialogType dialogType = NoCardRefundAcknowledgementDialog.cardRefundDialogTypeToShow(transactionModel.getTransaction());
            if (dialogType != null) {
                NoCardRefundAcknowledgementDialog.createNoCardRefundAcknowledgementDialog(dialogType, this::saveTransaction)
                        .show(getSupportFragmentManager(), ReturnCheckoutActivity.class.getName()+".NoCardRefundAcknowledgementDialog");
            } else {
                if (returnCheckoutViewModel.getPaymentType() == PaymentType.CASH && cashRecyclerEnabled()) {
                    returnCashViaRecycler();
                } else {
                    saveTransaction();
                }
            }
        });
    }
    
    private void saveTransaction() {
        Retailer retailer = ((ApplicationState) getApplication()).getRetailer();
        User loggedInUser = ((ApplicationState) getApplication()).getLoggedInUser();

        if (loggedInUser == null) {
            // Without a logged-in user the return is not saved: log why and go back to login.
            new LogglyLogger().write(getApplication(), LogTag.TransactionSaveFailed,
                    "ReturnCheckoutActivity.saveTransaction: no logged-in user at capture time",
                    null);
            ((ApplicationState) getApplication()).goToActivityLogin();
            return;
        }

        // Kept in onDestroyDisposables so a pause does not cancel a running save.
        onDestroyDisposables.add(
                returnCheckoutViewModel.saveTransaction(
                        this,
                        retailer,
                        transactionToFile,
                        loggedInUser
                ).subscribe(this::updateViewState, this::showErrorOnTransactionSave)
        );
    }

    private boolean cashRecyclerEnabled() {
        CashRecyclerService cashRecyclerService = CashRecyclerService.getInstance();
        // Both flags must be set for the recycler to be used.
        return cashRecyclerService.isAllowed() && cashRecyclerService.isEnabled();
    }

    private void returnCashViaRecycler() {
        BigDecimal transactionAmount = returnCheckoutViewModel.getTransactionAmount();
        // The amount's sign picks the operation, and the device gets the magnitude. For example,
        // -20.00 becomes REFUND of 20.00, while 15.00 becomes PAYMENT of 15.00.
        CashRecyclerDialog.operation(this,
                BigDecimalExtensionsKt.lessThanZero(transactionAmount) ? CashRecyclerOp.REFUND : CashRecyclerOp.PAYMENT,
                transactionAmount.abs(), new CashRecyclerListener() {

            // A failed recycler operation saves nothing and leaves the screen as it is.
            @Override
            public void errorNotFinished(CashRecyclerOperationFailedException e) {
                // noop
            }

            @Override
            public void successfullyFinished(String externalRefNumber, BigDecimal moneyIn, BigDecimal moneyOut) {
                // The reference is written onto the cash payments before saving, so the saved
                // transaction carries it.
                returnCheckoutViewModel.setExternalTransactionIdAndPaymentProvider(
                        externalRefNumber,
                        PaymentProvider.CASH_RECYCLER);
                saveTransaction();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An emptied basket ends the screen. Otherwise the basket toggle subscription is recreated
        // on every resume, because onPause clears disposables.
        if (TransactionModel.getInstance().getTransaction().getTransactionItemsById().isEmpty()) {
            sanitize();
            cardPayment.resetPayment();
            onBackPressed();
        } else {
            subscribeToEvents();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideError();
        // Drops the toggle and allowed-payments subscriptions; the save keeps running.
        disposables.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is not left on screen while the activity is stopped.
        showProgress(false);
    }

    /**
     * Cancels pending work and resets the card payment before closing.
     */
    private void sanitizedFinish() {
        sanitize();
        cardPayment.resetPayment();
        finish();
    }

    private void sanitize() {
        onDestroyDisposables.clear();
    }

    @Override
    protected void onDestroy() {
        // Points the shared model back at the selected basket's transaction when this screen goes
        // away.
        TransactionModel.getInstance().setTransactionToSelectedBasket();
        sanitize();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
    }

    /**
     * Fading to 1 makes the shadow visible at the start, and fading to 0 hides it with GONE at the
     * end. Any other alpha leaves visibility unchanged.
     */
    private void animate(float alpha) {
        checkoutShadowView.animate()
                .alpha(alpha)
                .setDuration(BASKET_ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (alpha == 1.0f) {
                            checkoutShadowView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (alpha == 0.0f) {
                            checkoutShadowView.setVisibility(View.GONE);
                        }
                    }
                }).start();
    }

    private void showErrorOnTransactionSave(Throwable error) {
        showError(error.getMessage());
        ExceptionReporter.recordException(error);
    }

    /**
     * Handles three cases. In progress shows the dialog. An error hides it and formats the error's
     * message resource with the throwable's message, or with "" when there is none. Success
     * returns RESULT_OK, opens the confirmation with transaction id and invoice status, then
     * finishes.
     */
    private void updateViewState(ReturnViewState returnViewState) {

        if (returnViewState.isInProgress()) {
            showProgress(true);
        } else if (!returnViewState.isSuccess() && returnViewState.getError() != null) {
            showProgress(false);

            if (returnViewState.getThrowable() != null) {
                showError(getString(returnViewState.getError().message, returnViewState.getThrowable().getMessage()));
            } else {
                showError(getString(returnViewState.getError().message, ""));
            }
        } else if (returnViewState.isSuccess()) {
            setResult(RESULT_OK);
            Intent intent = new Intent(this, ActivityConfirmation.class);
            intent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, returnViewState.getTransactionId());
            intent.putExtra("PARAM_INVOICE_STATUS", returnViewState.getInvoiceStatus());
            startActivity(intent);
            sanitizedFinish();
        }
    }

    private void setUpTabsAndDefaultPaymentView() {

        // Tabs without a tag are skipped. For each selection, the view holder is updated first,
        // then the view model, then the caption and illustration.
        onDestroyDisposables.add(tabSelectedListener.listenToTabSelected(
                checkoutPaymentTabLayout)
                .filter(selectedTab -> selectedTab.getTag() != null)
                .map(selectedTab -> (CheckoutTransactionPayment) selectedTab.getTag())
                .map(this::checkoutTransactionPaymentToPaymentType)
                .doOnNext(viewHolder::setPaymentType)
                .doOnNext(returnCheckoutViewModel::updatePaymentType)
                .subscribe(paymentType -> updateView(viewHolder))
        );

        // Each allowed type becomes a tab, and completion triggers tabsInitialized. Because the
        // selection listener is already subscribed, selecting the first added tab also updates the
        // view model.
        disposables.add(returnCheckoutViewModel
                .getAllowedPayments()
                .subscribe(this::addPaymentType, this::onError, this::tabsInitialized));
    }

    private void tabsInitialized() {
        for (int i = 0; i < checkoutPaymentTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = checkoutPaymentTabLayout.getTabAt(i);
            // The reference comparison works because the tag is an enum constant. When a voucher
            // tab exists it wins over the default selection.
            if (tab != null && tab.getTag() != null && tab.getTag() == CheckoutTransactionPayment.VOUCHER_REDEMPTION) {
                tab.select();
                break;
            }
        }
    }

    private void onError(Throwable error) {
        showError(error.getMessage());
    }

    private void addPaymentType(PaymentType paymentType) {
        // The tag holds the CheckoutTransactionPayment that the selection stream maps back to a
        // PaymentType. Material TabLayout selects the first tab added, so CASH starts selected.
        checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab()
                .setText(paymentType.getDisplayNameId())
                .setTag(paymentTypeToCheckoutPaymentType(paymentType)));
    }

    private void subscribeToEvents() {
        // OPEN fades the shadow in (1f), and any other value fades it out (0f).
        disposables.add(checkoutViewModel.getBasketToggleObservable()
                .map(value -> value.equals(CheckoutViewModel.ToggleBasket.OPEN) ? 1f : 0f)
                .subscribe(this::animate));
    }

    private void updateView(ReturnPaymentViewHolder viewHolder) {
        caption.setText(viewHolder.getCaption());
        illustration.setImageResource(viewHolder.getIllustration());
    }

    private void showError(String message) {
        // Keeps the latest toast so hideError can cancel it; an earlier toast's reference is
        // overwritten.
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void hideError() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private PaymentType checkoutTransactionPaymentToPaymentType(CheckoutTransactionPayment type) {

        // Inverse of paymentTypeToCheckoutPaymentType for these five constants, so tab tags
        // round-trip.
        switch (type) {
            case CASH:
                return PaymentType.CASH;
            case VOUCHER_REDEMPTION:
                return PaymentType.VOUCHER;
            case EC_CARD:
                return PaymentType.EC_CARD;
            case CREDIT_CARD:
                return PaymentType.CREDIT_CARD;
            case PAY_BY_INVOICE:
                return PaymentType.INVOICE;
            default:
                throw new IllegalArgumentException("This transaction payment is not supported here: " + type);
        }
    }

    private CheckoutTransactionPayment paymentTypeToCheckoutPaymentType(PaymentType type) {

        switch (type) {
            case CASH:
                return CheckoutTransactionPayment.CASH;
            case VOUCHER:
                return CheckoutTransactionPayment.VOUCHER_REDEMPTION;
            case INVOICE:
                return CheckoutTransactionPayment.PAY_BY_INVOICE;
            case CREDIT_CARD:
                return CheckoutTransactionPayment.CREDIT_CARD;
            case EC_CARD:
                return CheckoutTransactionPayment.EC_CARD;
            default:
                throw new UnsupportedOperationException("Unsupported payment type: " + type);
        }
    }
}
