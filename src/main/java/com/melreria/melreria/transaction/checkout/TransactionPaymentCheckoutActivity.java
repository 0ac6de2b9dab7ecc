/*
 * Runs the payment-selection step of checkout. It builds one tab for each payment type the shared
 * CheckoutViewModel allows, shows that type's payment view below the tabs, and lets the close
 * button finish checkout through the view. Results come back as Rx observables subscribed in
 * subscribeToEvents. A finished cash, voucher, invoice or credit payment is saved directly on a
 * worker thread. Card types with card payment enabled first open an intermediate status activity,
 * and card state then arrives from cardPayment. Split payment and the invoice customer choice run
 * in child activities started through result launchers, and paymentStarted, kept across
 * recreation, stops checkout or the TseService transaction from starting twice.
 */
package com.melreria.melreria.transaction.checkout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsEventProperty;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.extensions.ViewExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.data.CardPaymentState;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.cart.model.data.Basket;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.cash.CheckoutCashPaymentView;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoiceCustomerActivity;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoicePaymentView;
import com.melreria.melreria.transaction.checkout.model.CashPaymentViewState;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.tse.tse_service.TseService;
import com.melreria.melreria.util.Barcode;
import com.melreria.melreria.util.LocaThread;
import com.melreria.melreria.view_components.RennetroActionBar;
import com.fenvevo.merchant.reader.api.SumUpAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransactionPaymentCheckoutActivity extends AppCompatActivity {
    @Inject
    SumUpConfigRepository sumUpConfigRepository;
    @Inject
    BasketRepository basketRepository;
    @Inject
    RennetroPrintService printer;
    @Inject
    Logger logger;
    @Inject
    LogglyLogger logglyLogger;
    @Inject
    TransactionToFile transactionToFile;
    @Inject
    CardPayment cardPayment;
    @Inject
    CheckoutClientDisplay checkoutClientDisplay;

    RennetroActionBar actionBar;

    /**
     * The view model comes from getInstance rather than being owned by the activity, so its
     * selected payment type, its payments and its streams outlive this screen. That is why the
     * back and cancel paths call clearTransactionPayments before leaving.
     */
    private final CheckoutViewModel checkoutViewModel = CheckoutViewModel.getInstance();
    private ActivityResultLauncher<Intent> cardPaymentLauncher;
    private ActivityResultLauncher<Intent> splitPaymentLauncher;
    private ActivityResultLauncher<Intent> payByInvoiceLauncher;
    /**
     * Holds every Rx subscription made by the activity. subscribeToEvents,
     * goToSplitPaymentCheckoutActivity and sanitize each clear it. The first clear also disposes
     * the tab subscriptions added in setUpTabsAndDefaultPaymentView, because both sets live in
     * this one container.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Non-null only between showLoadingIndicator(true), or a direct show, and the next dismissal.
     * startCardPaymentTask and showLoadingIndicator(false) both null it after dismissing.
     */
    SavingTransactionDialog savingTransactionDialog = null;

    Button checkoutCloseButton;
    FrameLayout tabOverlay;

    TabLayout checkoutPaymentTabLayout;
    FrameLayout checkoutPaymentsViewHolder;
    private CheckoutCashPaymentView checkoutCashPaymentView;
    View checkoutShadowView;
    ConstraintLayout mainLayout;

    /**
     * Pixel value read from R.dimen.button_elevation. The close button gets it back when
     * showClosePaymentView enables the button, and hideClosePaymentView sets the elevation to 0
     * while the button is disabled.
     */
    int elevation;
    /**
     * Set to true once checkout has begun from the close button, and reset by
     * showLoadingIndicator(false) or a failed finish. It is written into the saved state, so a
     * recreated activity neither restarts the TseService transaction nor accepts a second close
     * tap.
     */
    private boolean paymentStarted = false;
    private static final String RESTORE_KEY_PAYMENT_STARTED = "paymentStarted";
    private ProgressDialog progressDialog;

    // to handle return from PayByInvoice.
    private CheckoutTransactionPayment lastPayment = CheckoutTransactionPayment.CASH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Puts application-wide data saved in onSaveInstanceState back in place first, so the
        // repository and view-model reads below see the restored state after process recreation.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_payment_checkout);
        bindViews();
        ApplicationState applicationState = (ApplicationState) getApplicationContext();
        // Injection has to come before setUpTabsAndDefaultPaymentView, because the tab subscribers
        // call cardPayment.isEnabled() when they build payment views.
        applicationState.cardPaymentComponent().inject(this);
        setUpTabsAndDefaultPaymentView();
        // The overlay swallows every touch on the tab strip while it is visible. enableTabs(false)
        // shows it during a card payment so the payment type cannot change mid-payment.
        tabOverlay.setOnTouchListener((v, event) -> true);
        registerActivityResultLaunchers();
        subscribeToEvents();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        checkoutViewModel.setOnPaymentSelectionScreen(true);
        // The start time is set only once per transaction, so coming back to this screen keeps the
        // time of the first visit.
        if (basketRepository.getSelectedBasket().getTransaction().getInitialStartTime() == null) {
            basketRepository.getSelectedBasket().getTransaction().setInitialStartTime(System.currentTimeMillis());
        }
        if (savedInstanceState != null) {
            paymentStarted = savedInstanceState.getBoolean(RESTORE_KEY_PAYMENT_STARTED, false);
        }
        // On first creation paymentStarted is false and the transaction is started in TseService,
        // keyed by the basket id as a string. After a recreation with a payment under way, the
        // restored true value skips a second start.
        if (!paymentStarted) {
            Transaction transaction = basketRepository.getSelectedBasket().getTransaction();
            TseService.get().startTransaction(String.valueOf(basketRepository.getSelectedBasket().getId()), transaction);
        }
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.checkPaymentMainLayout);
        checkoutPaymentsViewHolder = findViewById(R.id.checkoutPaymentsViewHolder);
        checkoutPaymentTabLayout = findViewById(R.id.checkoutPaymentTabLayout);
        tabOverlay = findViewById(R.id.CheckoutPaymentTabLayoutOverlay);
        checkoutShadowView = findViewById(R.id.checkoutShadowView);
        actionBar = findViewById(R.id.CheckoutActionBar);
        checkoutCloseButton = findViewById(R.id.checkoutCloseButton);
        elevation = (int) getResources().getDimension(R.dimen.button_elevation);

        // Tapping the shadow asks the view model to toggle. The resulting OPEN or CLOSED state
        // returns through getBasketToggleObservable and drives toggleShadowView.
        checkoutShadowView.setOnClickListener((v) -> checkoutViewModel.toggleViews());
        checkoutCloseButton.setOnClickListener((v) -> {
            // The current payment view is found by its tag, lastPayment. The tap does nothing
            // while a checkout is already running or while that view reports no valid payments.
            if (!paymentStarted && ((PaymentProcessorView) checkoutPaymentsViewHolder.findViewWithTag(lastPayment)).hasValidPayments()) {
                // The button is disabled and the flag set before finishCheckout is called, so a
                // second tap during the asynchronous finish cannot start another checkout.
                hideClosePaymentView();//disable button while executing payments
                paymentStarted = true;
                ((PaymentProcessorView) checkoutPaymentsViewHolder.findViewWithTag(lastPayment)).finishCheckout(new FinishedCheckoutListener() {
                    @Override
                    public void successfullyFinished() {
                        // After success the saving dialog is shown and the view model finishes.
                        // The next step arrives through checkoutPaymentTypeFinishedObservable or
                        // splitPaymentPlanningFinishedObservable, both handled in
                        // subscribeToEvents.
                        showLoadingIndicator(true);
                        checkoutViewModel.finishCheckout();
                    }

                    @Override
                    public void errorNotFinished() {
                        // A failed finish releases the guard and re-enables the button, so the
                        // cashier can correct the input and tap again.
                        paymentStarted = false;
                        showClosePaymentView();
                    }
                });
            }
        });
    }

    /**
     * All three launchers are registered during onCreate, because Android requires
     * registerForActivityResult to be called before the activity reaches STARTED.
     */
    private void registerActivityResultLaunchers() {
        cardPaymentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only a cancelled card activity is handled here; it hides the saving dialog and
            // resets paymentStarted. Success and other outcomes reach the activity through
            // cardPayment.paymentStateObservable instead.
            if(result.getResultCode() == Activity.RESULT_CANCELED) {
                showLoadingIndicator(false);
            }
        });

        splitPaymentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == Activity.RESULT_OK) {
                sanitizedFinish();
            }else{
                // goToSplitPaymentCheckoutActivity cleared every subscription before launching, so
                // a return without RESULT_OK must subscribe again, or the screen would stop
                // reacting to amount, save and card events.
                subscribeToEvents();
                showLoadingIndicator(false);
            }
        });

        payByInvoiceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only a CUSTOMER_FOR_BASKET result with extras carries a customer id. A missing, empty
            // or blank id leaves the basket unchanged.
            if(result.getResultCode() == CustomerListActivity.CUSTOMER_FOR_BASKET && result.getData()!=null&&result.getData().getExtras()!=null){
                final Bundle extras = result.getData().getExtras();
                String customerId = extras.getString("customerId");
                if (customerId != null && !customerId.trim().isEmpty()) {
                    // The id passed on is non-blank. addCustomerToBasket still ignores an id that
                    // CustomerRepository cannot resolve.
                    addCustomerToBasket(customerId);
                }
            }
        });
    }

    private void showLoadingIndicator(Boolean value) {
        // Hiding the indicator also resets paymentStarted, so every path that dismisses the saving
        // dialog (cancel, save error, missing user) makes the close button usable again.
        if (!value) {
            paymentStarted = false;
            if (null != savingTransactionDialog) {
                savingTransactionDialog.dismiss();
                savingTransactionDialog = null;
            }
        } else {
            // A new dialog instance is created on each show.
            savingTransactionDialog = new SavingTransactionDialog(this);
            savingTransactionDialog.show();
        }
    }

    private void addCustomerToBasket(String customerId) {
        // An unknown id returns null and leaves the basket as it is. For a known customer, the
        // invoice customer form opens, and the customer is then set on the selected basket and its
        // transaction stored locally.
        Customer customer = CustomerRepository.getById(customerId);
        if (null != customer) {
            moveToCustomerForm(customer.getCustomerId());
            Basket basket = basketRepository.getSelectedBasket();
            TransactionUtils.setCustomerToBasket(customer, basket, logger);
            basketRepository.updateLocalSelectedBasketTransaction(basket.getTransaction());
        }
    }

    private void moveToCustomerForm(String customerId) {
        Intent intent = new Intent(TransactionPaymentCheckoutActivity.this, CheckoutInvoiceCustomerActivity.class);
        intent.putExtra("CUSTOMER_ID_KEY", customerId);
        startActivity(intent);
    }

    private void showErrorOnTransactionSave(Throwable error) {
        showLoadingIndicator(false);
        // Errors without a message produce an empty snackbar. The exception is reported either
        // way, and the loading state is reset first so the button can be used again.
        Snackbar.make(mainLayout, error.getMessage() == null ? "" : error.getMessage(), Snackbar.LENGTH_LONG).show();
        ExceptionReporter.recordException(error);
    }

    /**
     * Decides whether the close button is enabled. Pay-by-invoice never enables it here. A zero
     * amount defers to the view's allowTransactionsWithNoValue. Any other amount needs a
     * sufficient given amount. compareTo ignores scale, so an amount of 0.00 counts as zero,
     * whereas equals(BigDecimal.ZERO) would be false for it.
     */
    private boolean shouldShowPaymentCloseView() {
        if (lastPayment == CheckoutTransactionPayment.PAY_BY_INVOICE) {
            return false;
        }
        PaymentProcessorView processorView = (PaymentProcessorView) checkoutPaymentsViewHolder.findViewWithTag(lastPayment);
        if (processorView.getTransactionAmount().compareTo(BigDecimal.ZERO) == 0) {
            return processorView.allowTransactionsWithNoValue();
        }
        return processorView.paymentGivenAmountSufficient();
    }

    private void showPaymentCloseViewIfNeeded() {
        if (shouldShowPaymentCloseView()) {
            showClosePaymentView();
        } else {
            hideClosePaymentView();
        }
    }

    /**
     * The confirmation screen is started with the saved transaction id before this activity tears
     * down its subscriptions and card state and finishes, so the user lands on the confirmation.
     */
    private void moveToTransactionConfirmation(String id) {
        Intent confirmationActivity = new Intent(TransactionPaymentCheckoutActivity.this, ActivityConfirmation.class);
        confirmationActivity.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, id);
        startActivity(confirmationActivity);
        sanitizedFinish();
    }

    private void showClosePaymentView() {
        checkoutCloseButton.setEnabled(true);
        checkoutCloseButton.setElevation(elevation);
    }

    private void hideClosePaymentView() {
        checkoutCloseButton.setEnabled(false);
        checkoutCloseButton.setElevation(0);
    }

    private void setUpTabsAndDefaultPaymentView() {

        // Titles are resolved up front because the subscriber lambdas below only build tabs and
        // cannot throw checked lookups. Each type's title comes from the same factory that builds
        // its view.
        String pagerCash = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.CASH, this);
        String pagerEcCard = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.EC_CARD, this);
        String pagerCreditCard = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.CREDIT_CARD, this);
        String pagerVoucherRedeem = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.VOUCHER_REDEMPTION, this);
        String pagerVoucherSale = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.VOUCHER_SALE, this);
        String pagerSplitPayment = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.SPLIT_PAYMENT,this);
        String pagerInvoice = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.PAY_BY_INVOICE,this);
        String pagerCredit = CheckoutPaymentTitleViewPairFactory.getPagerTitle(CheckoutTransactionPayment.CREDIT, this);


        disposables.addAll(
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.CASH, false).subscribe(cashIsAllowed -> {
                    // Cash and credit are the only types that can create the default view. The
                    // cash subscriber adds its tab only while the layout is still empty; it then
                    // selects cash in the view model, attaches its view and records it as
                    // lastPayment.
                    if (checkoutPaymentTabLayout.getTabCount() == 0) {
                        TabLayout.Tab cashTab = checkoutPaymentTabLayout.newTab().setText(pagerCash).setTag(CheckoutTransactionPayment.CASH);
                        checkoutViewModel.setCheckoutTransactionPayment(CheckoutTransactionPayment.CASH);
                        checkoutPaymentTabLayout.addTab(cashTab);
                        //hardcoded given that it is first item in the ui
                        Pair pairCashPayment = CheckoutPaymentTitleViewPairFactory.getPagerTitleViewPair(CheckoutTransactionPayment.CASH, this,
                                cardPayment.isEnabled(), payByInvoiceLauncher);
                        checkoutPaymentsViewHolder.addView((View) pairCashPayment.second);
                        logPaymentTypeSelected(cashTab);
                        // Keeps the cash view so the cash view-state events in subscribeToEvents
                        // can update it. addPaymentViewFromTab replaces this reference when cash
                        // is picked again.
                        checkoutCashPaymentView = (CheckoutCashPaymentView) pairCashPayment.second;
                        lastPayment = CheckoutTransactionPayment.CASH;
                    }
                }),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.EC_CARD, false).subscribe(ecCard -> checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerEcCard).setTag(CheckoutTransactionPayment.EC_CARD))),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.CREDIT_CARD, false).subscribe(creditCard -> checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerCreditCard).setTag(CheckoutTransactionPayment.CREDIT_CARD))),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.VOUCHER_REDEMPTION, false).subscribe(voucherRedeem -> checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerVoucherRedeem).setTag(CheckoutTransactionPayment.VOUCHER_REDEMPTION))),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.VOUCHER_SALE, false).subscribe(voucherSale -> checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerVoucherSale).setTag(CheckoutTransactionPayment.VOUCHER_SALE))),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.SPLIT_PAYMENT, false).subscribe(splitPayment -> checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerSplitPayment).setTag(CheckoutTransactionPayment.SPLIT_PAYMENT))),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.PAY_BY_INVOICE, false).subscribe(invoice -> checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerInvoice).setTag(CheckoutTransactionPayment.PAY_BY_INVOICE))),
                checkoutViewModel.isPaymentAllowed(CheckoutTransactionPayment.CREDIT, false).subscribe(credit -> {
                    // Credit always gets a tab. It becomes the default selection and view only
                    // when no tab exists yet, for example when cash is not allowed.
                    if (checkoutPaymentTabLayout.getTabCount() == 0) {
                        TabLayout.Tab creditTab = checkoutPaymentTabLayout.newTab().setText(pagerCredit).setTag(CheckoutTransactionPayment.CREDIT);
                        checkoutViewModel.setCheckoutTransactionPayment(CheckoutTransactionPayment.CREDIT);
                        checkoutPaymentTabLayout.addTab(creditTab);
                        //hardcoded given that it is first item in the ui
                        Pair pairCreditPayment = CheckoutPaymentTitleViewPairFactory.getPagerTitleViewPair(CheckoutTransactionPayment.CREDIT, this,
                                cardPayment.isEnabled(), payByInvoiceLauncher);
                        checkoutPaymentsViewHolder.addView((View) pairCreditPayment.second);
                        logPaymentTypeSelected(creditTab);
                        lastPayment = CheckoutTransactionPayment.CREDIT;
                    }else{
                        checkoutPaymentTabLayout.addTab(checkoutPaymentTabLayout.newTab().setText(pagerCredit).setTag(CheckoutTransactionPayment.CREDIT));
                    }
                }),
                checkoutViewModel.allowedPaymentsCount().subscribe(allowedPayments -> {
                    // With exactly one allowed type the layout is scrollable. Otherwise the tabs
                    // are fixed and share the full width through GRAVITY_FILL.
                    if (allowedPayments == 1) {
                        checkoutPaymentTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        checkoutPaymentTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                        checkoutPaymentTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    }
                })
        );
        checkoutPaymentTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the type that is already current does not rebuild its view or reset
                // payments; the selection is still logged for analytics below.
                if (tab.getTag() != lastPayment) {
                    checkoutViewModel.setCheckoutTransactionPayment((CheckoutTransactionPayment) tab.getTag());
                    addPaymentViewFromTab(tab);

                    // Switching to an EC or credit card tab while the card reader API reports a
                    // login prepares the reader for a checkout ahead of time.
                    if (isOnCardView() && SumUpAPI.isLoggedIn()) {
                        SumUpAPI.prepareForCheckout();
                    }
                }
                logPaymentTypeSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    void logPaymentTypeSelected(TabLayout.Tab tab) {
        HashMap<String, String> params = new HashMap<>();
        // The tag's toString is sent as the payment type property. A tab without a tag sends an
        // empty string.
        params.put(AnalyticsEventProperty.PaymentType.name(), tab.getTag() == null ? "" : tab.getTag().toString());
        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.PaymentTypeSelected, params);
    }

    void addPaymentViewFromTab(TabLayout.Tab tab) {
        String customerId = TransactionModel.getInstance().getTransaction().getCustomerId();
        CheckoutTransactionPayment value = (CheckoutTransactionPayment) tab.getTag();
        // Pay-by-invoice for a transaction that already has a customer opens the customer form
        // instead of switching views. The previous tab is reselected, and since its tag equals
        // lastPayment, onTabSelected then only logs.
        if (value == CheckoutTransactionPayment.PAY_BY_INVOICE && customerId != null) {
            Intent intent = new Intent(TransactionPaymentCheckoutActivity.this, CheckoutInvoiceCustomerActivity.class);
            intent.putExtra("CUSTOMER_ID_KEY", customerId);
            startActivity(intent);
            TabLayout.Tab tabToSelect = ViewExtensionsKt.getTabWithTag(checkoutPaymentTabLayout, lastPayment);
            if (tabToSelect != null) {
                tabToSelect.select();
            }
        } else {
            // lastPayment changes before the new view is attached, because the close button and
            // shouldShowPaymentCloseView look up the view by this tag.
            lastPayment = value;
            Pair selected = CheckoutPaymentTitleViewPairFactory.getPagerTitleViewPair(value, this, cardPayment.isEnabled(), payByInvoiceLauncher);
            if (selected.second instanceof CheckoutCashPaymentView) {
                checkoutCashPaymentView = (CheckoutCashPaymentView) selected.second;
            } else if (selected.second instanceof CheckoutInvoicePaymentView) {
                // The factory creates the invoice view without dependencies, so it is injected
                // from the application component before it is attached.
                ActivityExtensionsKt.getApplicationState(this)
                        .getApplicationComponent().inject((CheckoutInvoicePaymentView) selected.second);
            }
            // Only one payment view is kept in the holder at a time. Payments are recreated after
            // the new view is attached, so the view model starts from empty payments for the
            // chosen type.
            checkoutPaymentsViewHolder.removeAllViews();
            checkoutPaymentsViewHolder.addView((View) selected.second);
            checkoutViewModel.reCreateTransactionPayments();

            // Split payment only plans the split here; the actual payments happen in
            // SplitPaymentCheckoutActivity, so the button reads as a continue step.
            if (value == CheckoutTransactionPayment.SPLIT_PAYMENT) {
                checkoutCloseButton.setText(R.string.splitPaymentContinue);
            } else {
                checkoutCloseButton.setText(R.string.checkoutBtnContinue);
            }
        }
    }

    /**
     * Any toggle state other than OPEN or CLOSED leaves the shadow as it is.
     */
    private void toggleShadowView(CheckoutViewModel.ToggleBasket toggleBasket) {
        if (toggleBasket == CheckoutViewModel.ToggleBasket.OPEN) {
            animate(1f);
        } else if (toggleBasket == CheckoutViewModel.ToggleBasket.CLOSED) {
            animate(0f);
        }
    }

    private void animate(float alpha) {
        // The animation starts from the current alpha, so reversing mid-fade continues from where
        // the shadow is instead of jumping.
        ValueAnimator basketValueAnimator = ValueAnimator.ofFloat(checkoutShadowView.getAlpha(), alpha);
        basketValueAnimator.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            checkoutShadowView.setAlpha(value);
        });

        basketValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fading in makes the shadow visible at the start, and fading out hides it only at
                // the end. Its clicks therefore work only while it is on screen.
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

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        basketValueAnimator.setInterpolator(new DecelerateInterpolator());
        basketValueAnimator.setDuration(checkoutViewModel.getBasketAnimationDuration());
        basketValueAnimator.start();
    }

    /**
     * Used as the error handler of every subscription. Once an Rx stream delivers an error it is
     * terminated, so the affected event stays silent until subscribeToEvents runs again.
     */
    private void errorWithRx(Throwable throwable){
        logglyLogger.write(this,LogTag.PaymentIssue,"Error in Rx",throwable);
        throwable.printStackTrace();
    }

    private void subscribeToEvents() {
        logglyLogger.writeDebug(this,LogTag.PaymentInProgress,"Subscribing to events",null);

        // first clear disposables
        disposables.clear();
        disposables.addAll(
                checkoutViewModel.getCheckoutGivenAmountChanged().filter(changedValue -> changedValue.getPaymentViewState() instanceof CashPaymentViewState)
                        .map(changedValue -> (CashPaymentViewState) changedValue.getPaymentViewState())
                        .subscribe(cashViewState -> {
                            // The cash view may not exist when another type is the default, so
                            // cash state is ignored until a cash view has been attached.
                            if (null != checkoutCashPaymentView) {
                                checkoutCashPaymentView.updateView(cashViewState);
                            }
                        }, this::errorWithRx),
                checkoutViewModel.getClearTransactionPaymentsObservable()
                        .filter(changedValue -> changedValue.getPaymentViewState() instanceof CashPaymentViewState)
                        .subscribe(cashViewState -> {
                            if (null != checkoutCashPaymentView) {
                                checkoutCashPaymentView.clearTransactionPayment(cashViewState);
                            }
                        }, this::errorWithRx)
        );

        disposables.add(
                checkoutViewModel.getBasketToggleObservable().subscribe(this::toggleShadowView, this::errorWithRx));

        disposables.add(
                checkoutViewModel.getCheckoutGivenAmountChanged().subscribe(ignoreValue -> showPaymentCloseViewIfNeeded(), this::errorWithRx));

        disposables.add(
                checkoutViewModel.getObservableTransactionPaymentFinished().subscribe(this::moveToTransactionConfirmation, this::errorWithRx));

        disposables.add(checkoutViewModel.getObservableTransactionSaveError().subscribe(this::showErrorOnTransactionSave, this::errorWithRx));


        // Finished split planning opens the split activity, which clears these subscriptions until
        // it returns.
        disposables.add(checkoutViewModel.splitPaymentPlanningFinishedObservable().subscribe(ignoreValue -> goToSplitPaymentCheckoutActivity(), this::errorWithRx));

        disposables.add(checkoutViewModel.getCardPaymentTransactionCompletedObservable().subscribe(ignored -> finishCheckout(), this::errorWithRx));

        disposables.add(
                checkoutViewModel.checkoutPaymentTypeFinishedObservable()
                        .map(TransactionPayment::getPaymentType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::paymentComplete, this::errorWithRx)
        );

        disposables.add(
                CheckoutVoucherViewModel.getInstance().getObservableVoucherNotFound()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ignore -> Toast.makeText(this,R.string.voucher_payment_not_found,Toast.LENGTH_LONG).show(),this::errorWithRx)
        );

        disposables.add(cardPayment.paymentStateObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(paymentState -> {
                    // Any card state re-enables the close button and the tabs, undoing the lock
                    // from startCardPaymentTask, before the state itself is examined.
                    showClosePaymentView();
                    enableTabs(true);
                    logglyLogger.writeDebug(this,LogTag.PaymentInProgress,"Card Payment State received",paymentState);
                    if (paymentState instanceof CardPaymentState) {
                        cardPaymentStateUpdated((CardPaymentState) paymentState);
                    }
                },this::errorWithRx));
    }

    private void cardPaymentStateUpdated(CardPaymentState paymentState) {
        // A successful card payment updates the view model with a clone of the reader's
        // transaction. If cloning is unsupported, the original object is used instead. A cancelled
        // payment shows any message, clears payments and leaves the screen. Other states are only
        // logged.
        if (paymentState.isFinished() && paymentState.isSuccess()) {
            logglyLogger.write(this,LogTag.PaymentInProgress,"Card Payment Finished - Updating Transaction",paymentState);
            Transaction transaction;
            try {
                transaction = paymentState.getTransaction().clone();
                logglyLogger.write(this,LogTag.PaymentInProgress,"Cloned Transaction",transaction);
            }
            catch (CloneNotSupportedException e){
                logglyLogger.write(this,LogTag.PaymentInProgress,"Error cloning transaction",e);
                transaction = paymentState.getTransaction();
            }
            checkoutViewModel.updateTransaction(transaction);
        } else if (paymentState.isFinished() && paymentState.isCanceled()) {
            logglyLogger.writeDebug(this,LogTag.PaymentInProgress,"Card Payment Cancelled - Updating Transaction",paymentState);
            if (!paymentState.getPaymentMessage().isEmpty()) {
                Snackbar.make(mainLayout, paymentState.getPaymentMessage(), Snackbar.LENGTH_LONG).show();
            }
            checkoutViewModel.clearTransactionPayments();
            sanitizedFinish();
        } else {
            logglyLogger.write(this,LogTag.PaymentInProgress,"Card Payment Not Finished or Cancelled - Updating Transaction",paymentState);
        }
    }

    private boolean isOnCardView() {
        // Only EC and credit card tabs count as card views; voucher, cash, invoice, split and
        // credit do not.
        return lastPayment == CheckoutTransactionPayment.EC_CARD || lastPayment == CheckoutTransactionPayment.CREDIT_CARD;
    }

    private void sanitizedFinish() {
        sanitize();
        // The card payment is reset before finish, so the next checkout does not see this
        // payment's state.
        cardPayment.resetPayment();
        finish();
    }

    /**
     * Can run more than once for one activity, for example from sanitizedFinish and again from
     * onDestroy. Nulling progressDialog keeps it from being dismissed twice.
     */
    private void sanitize() {
        logglyLogger.writeDebug(this,LogTag.PaymentInProgress,"Clearing disposables",null);
        disposables.clear();
        checkoutClientDisplay.clear();
        EventBus.getDefault().unregister(this);
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        sanitize();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits scanner events to the time
        // this screen is in the foreground.
        EventBus.getDefault().register(this);
        checkoutViewModel.setOnPaymentSelectionScreen(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the thread that posted the scan. A scan that does not decode as a
     * voucher barcode triggers the not-found notification, which is shown as a toast on the main
     * thread by the subscription in subscribeToEvents.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageReceived(BluetoothScannerString stringData) {
        String voucherBarcode = Barcode.decodeVoucherBarcode(stringData.getScannedString());
        if (voucherBarcode == null) {
            CheckoutVoucherViewModel.getInstance().notifyVoucherNotFound();
            return;
        }
        CheckoutVoucherViewModel.getInstance().setVoucherBarcode(voucherBarcode);
    }

    @Override
    public void onBackPressed() {
        // Besides tearing down, going back clears the singleton view model's payments so they do
        // not carry over to the basket screen.
        sanitize();
        cardPayment.resetPayment();
        checkoutViewModel.clearTransactionPayments();
        super.onBackPressed();
    }

    private void paymentComplete(PaymentType paymentType) {
        // Types not listed here do nothing. Card types save directly like cash when card payment
        // is disabled, and otherwise open the card flow first, whose completion later calls
        // finishCheckout.
        switch (paymentType) {
            case CASH:
            case VOUCHER:
            case INVOICE:
            case CREDIT:
                finishCheckout();
                break;
            case CREDIT_CARD:
            case EC_CARD:
                if (cardPayment.isEnabled()) {
                    // blockingFirst waits on the main thread for the first transaction the view
                    // model emits, which is passed on to the card task.
                    startCardPaymentTask(checkoutViewModel.getTransactionAsObservable().blockingFirst());
                } else {
                    finishCheckout();
                }
                break;
        }
    }

    private void startCardPaymentTask(Transaction transaction) {
        hideClosePaymentView();
        enableTabs(false);
        // Uses the first payment in the transaction's list, so a transaction must hold at least
        // one payment when this runs.
        TransactionPayment transactionPayment = transaction.getTransactionPayments().getAllPayments().get(0);
        if (null != savingTransactionDialog) {
            savingTransactionDialog.dismiss();
            savingTransactionDialog = null;
        }
        // The saving dialog and progress dialog are removed so the intermediate status activity is
        // not covered. enableTabs(false) above shows the progress dialog, and this hides it again.
        progressDialog.hide();
        Intent intent = IntermediateStatusActivity.intentForPaymentIntermediateStatus(this, transaction, transactionPayment,null);
        cardPaymentLauncher.launch(intent);
    }

    private void finishCheckout() {
        showLoadingIndicator(true);
        User loggedInUser = ((ApplicationState) getApplicationContext()).getLoggedInUser();
        // Without a logged-in user nothing is saved. The loading state is reset, the failure is
        // logged and the app goes to login.
        if (loggedInUser == null) {
            showLoadingIndicator(false);
            logglyLogger.write(this, LogTag.TransactionSaveFailed, "finishCheckout: no logged-in user at capture time", null);
            ((ApplicationState) getApplicationContext()).goToActivityLogin();
            return;
        }
        // Saving runs off the main thread. Its outcome reaches the activity only through the view
        // model's finished and save-error observables subscribed in subscribeToEvents.
        LocaThread.newThread(() -> {
            LocalLogger.beginRecordingTime("RECEIPT", "Finish Checkout, Starting Transaction save (TransactionPaymentCheckoutActivity");
            checkoutViewModel.saveTransaction(transactionToFile, this, loggedInUser);
            return null;
        });
    }

    private void goToSplitPaymentCheckoutActivity() {
        // clear disposables - this will be re-subscribed when returning to this activity
        disposables.clear();
        splitPaymentLauncher.launch(new Intent(this, SplitPaymentCheckoutActivity.class));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving paymentStarted lets onCreate skip a second TseService start and keeps the
        // close-button guard after recreation.
        outState.putBoolean(RESTORE_KEY_PAYMENT_STARTED, paymentStarted);
        ActivityExtensionsKt.saveApplicationStateData(this,outState);
    }

    private void enableTabs(boolean enable) {
        if (!enable) {
            // While tabs are disabled the progress dialog is shown, and the overlay from onCreate
            // swallows taps on the tab strip.
            progressDialog.show();
        } else {
            progressDialog.hide();
        }
        tabOverlay.setVisibility(enable ? View.GONE : View.VISIBLE);
    }
}
