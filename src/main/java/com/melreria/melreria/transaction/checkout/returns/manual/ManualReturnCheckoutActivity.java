/*
 * Screen for settling a manual return. It shows the allowed payment types as tabs, and each
 * selection updates the view model, the caption and the card refund interactor. The close button
 * saves the return, after an optional refund acknowledgement dialog or a cash recycler payout.
 * onCreate injects dependencies, builds the view model and subscribes to tab selection before any
 * tab is added. The save emits ReturnViewStates that drive the progress dialog, an error toast, or
 * the move to the confirmation screen. The TransactionModel and CheckoutViewModel singletons are
 * shared with other screens.
 */
package com.melreria.melreria.transaction.checkout.returns.manual;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.CardPaymentUtilsKt;
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sumup.NoCardRefundAcknowledgementDialog;
import com.melreria.melreria.sumup.NoCardRefundDialogType;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerDialog;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerListener;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOperationFailedException;
import com.melreria.melreria.transaction.checkout.returns.ReactiveTabSelectedListener;
import com.melreria.melreria.transaction.checkout.returns.ReturnPaymentViewHolder;
import com.melreria.melreria.transaction.checkout.returns.ReturnViewState;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.view_components.RennetroActionBar;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;

import javax.inject.Inject;

public class ManualReturnCheckoutActivity extends AppCompatActivity {
    /**
     * Milliseconds for the shadow fade; ViewPropertyAnimator.setDuration takes milliseconds.
     */
    private static final int BASKET_ANIMATION_DURATION = 150;
    private static final int RETURN_REQUEST_CODE = 1001;

    @SuppressWarnings({"squid:S3052", "squid:S1444", "WeakerAccess"})
    @Inject
    protected CardPayment cardPayment;

    @SuppressWarnings({"squid:S3052", "squid:S1444", "WeakerAccess"})
    @Inject
    protected TransactionToFile transactionToFile;

    @SuppressWarnings({"squid:S3052", "squid:S1444", "WeakerAccess"})
    @Inject
    protected SumUpConfigRepository sumUpConfigRepository;

    @SuppressWarnings({"squid:S3052", "squid:S1444", "WeakerAccess"})
    @Inject
    protected BasketRepository basketRepository;

    /**
     * Created in onCreate only after injection, because it needs basketRepository.
     */
    protected ManualReturnCheckoutViewModel manualReturnCheckoutViewModel;

    /**
     * Rebuilt on each tab selection. The launcher callback forwards results to whichever instance
     * is current.
     */
    private RxActivityForResult rxActivityForResult;
    private ActivityResultLauncher<Intent> manualReturnLauncher;

    /**
     * The last toast shown, kept so hideError can cancel it on pause.
     */
    private Toast toast;

    /**
     * disposables is cleared on every pause. onDestroyDisposables holds the save and tab
     * subscriptions and is cleared only by sanitize, so a running save and tab selection outlive a
     * pause.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected CompositeDisposable onDestroyDisposables = new CompositeDisposable();
    private SavingTransactionDialog savingTransactionDialog = null;
    /**
     * Shared singleton. A shadow click toggles it, and its basket-toggle stream drives the shadow
     * animation.
     */
    protected CheckoutViewModel checkoutViewModel = CheckoutViewModel.getInstance();

    protected ReturnPaymentViewHolder viewHolder = new ReturnPaymentViewHolder();

    /**
     * REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking a
     * new one.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ManualReturnCheckoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    protected ReactiveTabSelectedListener tabSelectedListener = new ReactiveTabSelectedListener();

    protected TabLayout checkoutPaymentTabLayout;

    protected View checkoutShadowView;
    protected RennetroActionBar actionBar;
    protected Button checkoutCloseButton;
    protected TextView caption;
    protected ImageView illustration;

    /**
     * Runs on every tab selection. It wraps the launcher with an intent for the intermediate
     * status screen built from the transaction's first payment, so the transaction must hold at
     * least one payment.
     */
    private void setRxActivityForResultForReturnType(PaymentType paymentType) {
        rxActivityForResult = new RxActivityForResult(manualReturnLauncher, IntermediateStatusActivity.intentForManualReturnIntermediateStatus(this
        , TransactionModel.getInstance().getTransaction().getTransactionPayments().getAllPayments().get(0)));
        // The order matters: rxActivityForResult must be assigned first, because the refund Single
        // captures the current instance.
        manualReturnCheckoutViewModel.updateCardInteractor(createIteratorForReturnType());
    }

    private Single<ZvtPaymentInfo> createIteratorForReturnType() {
        // The failure message is formatted with an empty argument.
        return CardPaymentUtilsKt.refundCardPayment(rxActivityForResult, getString(R.string.TransactionDetailsTransactionReturnFailed, ""));
    }

    @Override
    @SuppressWarnings("squid:MaximumInheritanceDepth")
    protected void onCreate(Bundle savedInstanceState) {
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_checkout);
        ((ApplicationState) getApplicationContext()).cardPaymentComponent().inject(this);
        // AndroidX requires registerForActivityResult before the activity reaches STARTED, so it
        // runs in onCreate.
        registerForActivityResults();
        manualReturnCheckoutViewModel = new ManualReturnCheckoutViewModel(basketRepository);

        bindWidgets();
        configureInteractions();

        // Must come after bindWidgets, since it reads the tab layout.
        setUpTabsAndDefaultPaymentView();
    }


    private void registerForActivityResults() {
        manualReturnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // rxActivityForResult is assigned by the first tab selection, which happens
                    // during setup, before any launch.
                    if (result != null) {
                        rxActivityForResult.onActivityResult(result.getResultCode(), result.getData());
                    }
                });
    }

    private void bindWidgets() {
        checkoutPaymentTabLayout = findViewById(R.id.returnCheckoutPaymentTabLayout);
        checkoutShadowView = findViewById(R.id.checkoutShadowView);
        actionBar = findViewById(R.id.returnCheckoutActionBar);
        checkoutCloseButton = findViewById(R.id.returnCheckoutCloseButton);
        caption = findViewById(R.id.returnCheckoutCaption);
        illustration = findViewById(R.id.returnCheckoutIllustration);
    }

    private void configureInteractions() {
        checkoutShadowView.setOnClickListener(view -> shadowViewClicked());

        checkoutCloseButton.setOnClickListener(v -> finishCheckoutPayment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty transaction clears long-lived subscriptions, resets the card payment and
        // leaves. Otherwise the basket-toggle subscription, cleared by onPause, is restored.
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
        // Clears only the basket-toggle and allowed-payments subscriptions; the save and tab
        // pipeline live in onDestroyDisposables.
        disposables.clear();
    }
    @Override
    protected void onStop() {
        super.onStop();
        showProgress(false);  // progress should be dismissed when this activity is no longer visible
    }

    /**
     * Clears the long-lived subscriptions and resets the card payment before finishing, so nothing
     * reacts after the confirmation screen opens.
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
        // Points the transaction model back at the selected basket when the screen is destroyed.
        TransactionModel.getInstance().setTransactionToSelectedBasket();
        sanitize();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
    }

    /**
     * true always creates and shows a new dialog. false dismisses it and drops the reference, and
     * does nothing if none is shown.
     */
    private void showProgress(boolean show) {
        if (show) {
            savingTransactionDialog = new SavingTransactionDialog(this);
            savingTransactionDialog.show();
        } else if (savingTransactionDialog != null) {
            savingTransactionDialog.dismiss();
            savingTransactionDialog = null;
        }
    }

    private void shadowViewClicked() {
        checkoutViewModel.toggleViews();
    }

    private void finishCheckoutPayment() {
        // Three paths: if an acknowledgement dialog type applies, the save runs only as its
        // callback; cash with an active recycler pays out through the recycler first; otherwise
        // the transaction is saved at once.
        final NoCardRefundDialogType noCardRefundDialogType = NoCardRefundAcknowledgementDialog.cardRefundDialogTypeToShow(TransactionModel.getInstance().getTransaction());
        if(noCardRefundDialogType != null) {
            NoCardRefundAcknowledgementDialog.createNoCardRefundAcknowledgementDialog(noCardRefundDialogType, this::saveTransaction)
                    .show(getSupportFragmentManager(), ManualReturnCheckoutActivity.class.getName() + ".NoCardRefundAcknowledgementDialog");
        } else if(manualReturnCheckoutViewModel.getPaymentType() == PaymentType.CASH && cashRecyclerEnabled()) {
            returnCashViaRecycler();
        } else {
            saveTransaction();
        }
    }

    private boolean cashRecyclerEnabled() {
        final CashRecyclerService cashRecyclerService = CashRecyclerService.getInstance();
        // Both allowed and enabled are required.
        return cashRecyclerService.isAllowed() && cashRecyclerService.isEnabled();
    }

    private void returnCashViaRecycler() {
        // abs() turns the transaction amount into a positive payout whatever its sign, e.g. -12.50
        // becomes 12.50.
        CashRecyclerDialog.refund(this, manualReturnCheckoutViewModel.getTransactionAmount().abs(), new CashRecyclerListener() {
            @Override
            public void successfullyFinished(String cashCheckId, BigDecimal confirmedAmount, BigDecimal recycledAmount) {
                // The recycler's cash check id is recorded as the external transaction id before
                // saving, so the saved return references the payout.
                manualReturnCheckoutViewModel.setExternalTransactionIdAndPaymentProvider(cashCheckId, PaymentProvider.CASH_RECYCLER);
                saveTransaction();
            }

            @Override
            public void errorNotFinished(CashRecyclerOperationFailedException e) {
                // do not save the transaction
            }
        }).show();
    }

    private void saveTransaction() {
        final Retailer retailer = ((ApplicationState) getApplication()).getRetailer();
        final User currentUser = ((ApplicationState) getApplication()).getLoggedInUser();

        // Without a logged-in user nothing is saved; the failure is logged and the app goes to
        // login.
        if (currentUser == null) {
            new LogglyLogger().write(
                    this.getApplication(),
                    LogTag.TransactionSaveFailed,
                    "ManualReturnCheckoutActivity.saveTransaction: no logged-in user at capture time",
                    null
            );
            ((ApplicationState) getApplication()).goToActivityLogin();
            return;
        }

        // Kept in onDestroyDisposables so a save in flight survives onPause. Each emitted
        // ReturnViewState goes to updateViewState.
        onDestroyDisposables.add(
                manualReturnCheckoutViewModel.saveTransaction(this, retailer, transactionToFile, currentUser)
                .subscribe(this::updateViewState, this::showErrorOnTransactionSave)
        );
    }

    /**
     * alpha 1 makes the view visible as the fade-in starts, and alpha 0 sets it GONE once the
     * fade-out ends, so the hidden shadow takes no clicks. Other values leave visibility
     * unchanged.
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
                })
                .start();
    }

    /**
     * Dismisses progress before showing the message, then reports the exception.
     */
    private void showErrorOnTransactionSave(Throwable throwable) {
        showProgress(false);
        showError(throwable.getMessage());

        ExceptionReporter.recordException(throwable);
    }

    /**
     * Checked in order: in progress shows the dialog, failure shows the formatted error, and
     * success opens the confirmation. A state with none of these does nothing. For example,
     * withError(RETURN_SERVER_ERROR, e) dismisses progress and shows getString(message,
     * e.getMessage()).
     */
    private void updateViewState(ReturnViewState returnViewState) {
        if (returnViewState.isInProgress()) {
            showProgress(true);
        } else if (!returnViewState.isSuccess() && returnViewState.getError() != null) {
            showProgress(false);
            if(returnViewState.getThrowable() != null)
                showError(getString(returnViewState.getError().message, returnViewState.getThrowable().getMessage()));
            else
                showError(getString(returnViewState.getError().message, ""));
        } else if (returnViewState.isSuccess()) {
            setResult(Activity.RESULT_OK);
            final Intent intent = new Intent(this, ActivityConfirmation.class);
            intent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, returnViewState.getTransactionId());
            // Null when the state came from successful(String).
            intent.putExtra("PARAM_INVOICE_STATUS", returnViewState.getInvoiceStatus());
            startActivity(intent);
            // Runs after startActivity so the confirmation screen is already launched when this
            // one finishes.
            sanitizedFinish();
        }
    }

    /**
     * The tab pipeline subscribes before any tab is added. TabLayout selects the first tab added
     * to an empty layout, and that selection must reach the pipeline. Each tag is read back as a
     * CheckoutTransactionPayment and mapped to a PaymentType. The view holder, view model and card
     * interactor are updated in that order before the view refreshes.
     */
    private void setUpTabsAndDefaultPaymentView() {
        onDestroyDisposables.add(
                tabSelectedListener.listenToTabSelected(checkoutPaymentTabLayout)
                        .filter(tab -> tab.getTag() != null)
                        .map(tab -> (CheckoutTransactionPayment) tab.getTag())
                        .map(this::checkoutTransactionPaymentToPaymentType)
                        .doOnNext(viewHolder::setPaymentType)
                        .doOnNext(manualReturnCheckoutViewModel::updatePaymentType)
                        .doOnNext(this::setRxActivityForResultForReturnType)
                        .subscribe(type -> updateView(viewHolder))
        );

        //The below is the entry point into notifying the tabSelectedListener above.
        disposables.add(
                manualReturnCheckoutViewModel
                        .getAllowedPayments()
                        .subscribe(
                                this::addPaymentType,
                                this::onError,
                                this::tabsInitialized
                        )
        );
    }

    /**
     * Runs after every allowed payment has been added. It selects the voucher-redemption tab if
     * one exists; otherwise the first tab, selected automatically, stays.
     */
    private void tabsInitialized() {
        for (int i = 0; i < checkoutPaymentTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = checkoutPaymentTabLayout.getTabAt(i);
            if (tab != null && tab.getTag() != null) {
                if (tab.getTag() == CheckoutTransactionPayment.VOUCHER_REDEMPTION) {
                    tab.select();
                    break;
                }
            }
        }
    }

    private void onError(Throwable throwable) {
        showError(throwable.getMessage());
    }

    /**
     * The tag stores the CheckoutTransactionPayment that the selection pipeline reads back.
     */
    private void addPaymentType(PaymentType paymentType) {
        checkoutPaymentTabLayout.addTab(
                checkoutPaymentTabLayout.newTab()
                        .setText(paymentType.getDisplayNameId())
                        .setTag(paymentTypeToCheckoutPaymentType(paymentType))
        );
    }

    /**
     * OPEN maps to alpha 1, and every other toggle value maps to 0.
     */
    private void subscribeToEvents() {
        disposables.add(checkoutViewModel
                .getBasketToggleObservable()
                .map(basket -> basket.equals(CheckoutViewModel.ToggleBasket.OPEN) ? 1.0f : 0.00f)
                .subscribe(this::animate)
        );
    }

    private void updateView(ReturnPaymentViewHolder viewHolder) {
        caption.setText(viewHolder.getCaption());
        illustration.setImageResource(viewHolder.getIllustration());
    }

    /**
     * Replaces the stored reference, so hideError cancels only the most recent toast.
     */
    private void showError(String text) {
        toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    private void hideError() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Reverses paymentTypeToCheckoutPaymentType for four types only; any other constant,
     * PAY_BY_INVOICE included, throws IllegalArgumentException.
     */
    private PaymentType checkoutTransactionPaymentToPaymentType(CheckoutTransactionPayment ctp) {
        switch (ctp) {
            case CASH:
                return PaymentType.CASH;
            case VOUCHER_REDEMPTION:
                return PaymentType.VOUCHER;
            case EC_CARD:
                return PaymentType.EC_CARD;
            case CREDIT_CARD:
                return PaymentType.CREDIT_CARD;
            default:
                throw new IllegalArgumentException("This transaction payment is not supported here: " + ctp);
        }
    }

    /**
     * Supports all five payment types that ReturnPaymentViewHolder handles. Any other value throws
     * UnsupportedOperationException.
     */
    private CheckoutTransactionPayment paymentTypeToCheckoutPaymentType(PaymentType paymentType) {
        switch (paymentType) {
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
                throw new UnsupportedOperationException("Unsupported payment type: " + paymentType);
        }
    }
}
