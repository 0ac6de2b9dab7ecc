/*
 * Runs the main selling screen. It hosts the product grid and switches between a basket list and a
 * shopping cart as the view model emits new states. Scanned barcodes are resolved on an IO thread
 * into a product variant, a loyalty customer or a stored transaction, and the results are handled
 * back on the main thread. The screen also starts the checkout, manual return and customer screens
 * through activity result launchers registered in onCreate. Event bus registration and Rx
 * subscriptions are made in onResume and released in onPause, and the isCurrentActivityRunning
 * flag (set in onStart, cleared in onStop) controls whether product reloads happen.
 */
package com.melreria.melreria.home;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.MelreRiaConnectivity;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatDiscrepancyDialog;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatDiscrepancyListener;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll;
import com.melreria.melreria.cash_recycler.TransactionTypeRequired;
import com.melreria.melreria.commons.menu.MenuBar;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsEventProperty;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.customer.CustomerNavigator;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity;
import com.melreria.melreria.db.CheckInRepository;
import com.melreria.melreria.db.entity.CheckIn;
import com.melreria.melreria.db.entity.CheckInType;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.decommissioned.DecommissionedActivity;
import com.melreria.melreria.eventbus_event.CategoryChanged;
import com.melreria.melreria.eventbus_event.NonMeasuredBarcode;
import com.melreria.melreria.eventbus_event.ProductChanged;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.home.category.OnCategorySelectionChangedListener;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.messaging.CloudMessagingDataChangedListener;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.product.IllicitProductException;
import com.melreria.melreria.product.IllicitProductPermissionType;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.required_customer.RequiredCustomerCartActivity;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.settings.SettingsActivity;
import com.melreria.melreria.sunmi.ContinuousBarcodeScannerService;
import com.melreria.melreria.sunmi.DebugCameraActivity;
import com.melreria.melreria.sunmi.DebugCameraState;
import com.melreria.melreria.transaction.AgnosticReturnDialog;
import com.melreria.melreria.transaction.OnlyDepositAcknowledgementDialog;
import com.melreria.melreria.transaction.TransactionConfirmationReminderDialog;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;
import com.melreria.melreria.transaction.cart.model.data.Basket;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.ShoppingBasketsFragment;
import com.melreria.melreria.transaction.cart.presentation.ShoppingCartFragment;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.BasePriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.manual.ManualPriceDialog;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper;
import com.melreria.melreria.tse.dialog.TseReminderDialog;
import com.melreria.melreria.tse.tse_service.TseService;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.Barcode;
import com.melreria.melreria.util.BarcodeType;
import com.melreria.melreria.util.BuildVariable;
import com.melreria.melreria.util.DeviceInfo;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.util.LocaThread;
import com.melreria.melreria.util.PermissionsAppCompatActivity;
import com.melreria.melreria.util.SoundEffect;

import dagger.android.AndroidInjection;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragments, dialogs and the menu call back into this activity through the listener interfaces it
 * implements. Every cart-changing call from ShoppingCartModifier is passed straight on to
 * shoppingCartFragment, so both fragment instances must stay the same ones for the whole life of
 * the activity.
 */
public class ProductsActivity extends PermissionsAppCompatActivity implements OnCategorySelectionChangedListener,
    ShoppingCartFragment.OnCheckoutToggleListener, ShoppingCartModifier, CloudMessagingDataChangedListener,
    CashRecyclerFloatDiscrepancyListener {

    /**
     * Intent extra key. When a launching intent carries true under this key,
     * checkForTseSetupPressed opens the settings screen with the same extra set to true.
     */
    public static final String GO_TO_TSE_SETUP = "GO_TO_TSE_SETUP";

    /**
     * Its viewStateObservable is subscribed in onResume. Each emitted state decides which basket
     * fragment is shown and whether the shadow overlay fades in or out.
     */
    @Inject
    ProductsViewModel productsViewModel;

    @Inject
    BasketRepository basketRepository;

    @Inject
    Logger logger;

    @Inject
    RennetroPaymentTerminal paymentTerminal;

    @Inject
    protected CustomerNavigator customerNavigator;

    @Inject
    SecurityService securityService;

    @Inject
    TseReminderSnoozer tseReminderSnoozer;

    private ApplicationState appState;

    private ProductFragment productFragment;
    /**
     * Created once and swapped in and out of R.id.basketView by handleBasketHolderFragment, so the
     * same instance is reused on every switch.
     */
    private final ShoppingBasketsFragment shoppingBasketsFragment = new ShoppingBasketsFragment();
    /**
     * Receives every cart change forwarded from this activity (entries, notes, discounts,
     * customer, clearing). Calls reach it even while the basket list fragment is the one on
     * screen.
     */
    ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
    private MenuBar menuBar;
    /**
     * All three launchers are assigned in registerForActivityResults, which onCreate calls.
     * AndroidX requires this registration to happen before the activity reaches STARTED.
     * scanCustomerLauncher is shared by the CRM navigation, the required-customer screen and the
     * loyalty-card lookup, so all of their results go through one handler.
     */
    private ActivityResultLauncher<Intent> scanCustomerLauncher;
    private ActivityResultLauncher<Intent> ageVerificationLauncher;
    private ActivityResultLauncher<Intent> manualReturnLauncher;
    /**
     * True from onStart to onStop. Both reload paths check it: reloadIfPossible and the reload
     * timer skip the product reload when it is false, and reload() only starts the timer when it
     * is true.
     */
    private boolean isCurrentActivityRunning = false;
    /**
     * Set to false as soon as the payment terminal login is subscribed and back to true when the
     * login completes or fails. While it is false, onShowCheckout ignores checkout requests.
     */
    private boolean checkoutEnabled;
    private View productsOverlayShadowView;
    /**
     * Bundle keys are prefixed with the class name so they cannot collide with keys written by
     * super.onSaveInstanceState.
     */
    private static final String SAVE_SEARCH_TEXT = ProductsActivity.class.getName() + ".searchText";
    private static final String SAVE_CATEGORY_ID = ProductsActivity.class.getName() + ".categoryId";
    private String searchText = null;
    private User user = null;
    /**
     * Recently selected category ids, newest on top, each id present at most once (see
     * categorySelectionChanged). The whole stack is saved in onSaveInstanceState and appended back
     * in onRestoreInstanceState.
     */
    private final Stack<String> categoryHistory = new Stack<>();
    /**
     * Id of the customer last returned from the customer screen, either newly signed up or picked
     * for the basket. onClickAddSignedUpCustomerToBasket uses it later.
     */
    private String customerId = null;
    /**
     * Popup view inflated when a new customer signs up. It stays null until the first sign-up, so
     * onClickAddSignedUpCustomerToBasket only hides the popup when it exists.
     */
    private View vCustomerSignedUpInfo = null;
    private CashRecyclerFloatPoll cashRecyclerFloatPoll;
    /**
     * Holds every Rx subscription this screen makes. onPause calls clear(), which leaves the
     * container usable for the next onResume. sanitize calls dispose(), which ends it for good,
     * and RxJava disposes anything added to a disposed container right away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before injection and super.onCreate so the application state saved by
        // onSaveInstanceState is back in place before any restored fragment can read it.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);

        // Dagger injection has to come before super.onCreate because restored fragments may call
        // back into this activity, and those callbacks use the injected fields.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        cashRecyclerFloatPoll = CashRecyclerFloatPoll.getInstance();
        appState = ActivityExtensionsKt.getApplicationState(this);
        setContentView(R.layout.product_activity);

        menuBar = findViewById(R.id.menuBar);
        // The menu bar's action button opens the CRM screen through onAddCustomer, and the result
        // comes back to scanCustomerLauncher.
        menuBar.setActionHandler(this::onAddCustomer);

        flMain = findViewById(R.id.flProductsSelection);
        productsOverlayShadowView = findViewById(R.id.productsOverlayShadowView);
        // The overlay is only visible while the basket list is shown. Tapping it reselects the
        // currently selected basket, which brings back that basket's cart.
        productsOverlayShadowView.setOnClickListener(v -> shoppingBasketsFragment.selectBasketAndShowShoppingCartFragment(basketRepository.getSelectedBasketIndex()));
        // Looked up from the layout and possibly null, which is why reloadIfPossible, the reload
        // timer and the sign-up popup all check it before use.
        productFragment = (ProductFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main);

        registerForActivityResults();
        showSunMiCameraPipIfRequired();
    }

    private void registerForActivityResults() {
        ageVerificationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Checkout only continues to payment when age verification returns RESULT_OK.
                // REORDER_TO_FRONT brings an existing payment activity forward instead of stacking
                // a second one.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, TransactionPaymentCheckoutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        );

        manualReturnLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // After a successful manual return, the basket is cleared and manual return mode
                // is switched off. This keeps the next scanned item from being added as a return.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    clearBasket();
                    basketRepository.setManualReturnMode(false);
                    onShowProductSelection(true);
                }
            }
        );

        scanCustomerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Results without extras are ignored, and so are result codes other than the two
                // handled in the switch below.
                if (result.getData() == null || result.getData().getExtras() == null) {
                    return;
                }

                Bundle extras = result.getData().getExtras();
                switch (result.getResultCode()) {
                    // a new customer has signed up
                    case CustomerListActivity.CUSTOMER_SIGNED_UP:
                        // The id is stored but not yet added to the basket. The user confirms
                        // through the popup, which calls onClickAddSignedUpCustomerToBasket.
                        customerId = extras.getString("customerId");
                        vCustomerSignedUpInfo = View.inflate(ProductsActivity.this, R.layout.customer_signed_up, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.BOTTOM;
                        if (vCustomerSignedUpInfo != null && productFragment != null) {
                            // activate dialog for "add customer to basket"
                            TextView text = vCustomerSignedUpInfo.findViewById(R.id.CustomerSignedUpTextView);
                            text.setText(getString(R.string.CustomerSignedUpInfo));
                            flMain.addView(vCustomerSignedUpInfo, params);
                            // The popup hides itself after 6000 ms. The checked
                            // TransactionException that hideCustomerSignedUpPopup declares cannot
                            // leave a Runnable, so it is reported here instead.
                            flMain.postDelayed(() -> {
                                try {
                                    hideCustomerSignedUpPopup();
                                } catch (TransactionException e) {
                                    ExceptionReporter.recordException(e);
                                }
                            }, 6000);
                        }
                        break;

                    // an existing customer has been chosen
                    case CustomerListActivity.CUSTOMER_FOR_BASKET:
                        customerId = extras.getString("customerId");
                        // A missing or whitespace-only id leaves the basket unchanged, while the
                        // id is still kept in customerId.
                        if (customerId != null && !customerId.trim().isEmpty()) {
                            addCustomerToBasket(customerId);
                        }
                        break;
                }
            }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        menuBar.checkForAppUpdates();
        isCurrentActivityRunning = true;
    }

    @Override
    protected void onStop() {
        // Each stop writes an OUT check-in for the logged-in cashier. user is only set in
        // onResume, so if the screen never resumed, nothing is written.
        if (user != null) {
            final CheckIn checkIn = new CheckIn();
            checkIn.setCashierId(user.getUserId());
            checkIn.setCheckinType(CheckInType.OUT);
            checkIn.setTime(System.currentTimeMillis());
            CheckInRepository.add(checkIn);
        }
        isCurrentActivityRunning = false;
        super.onStop();
    }

    private void sanitize() {
        disposables.dispose();
    }

    @Override
    protected void onDestroy() {
        sanitize();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause. EventBus throws if the same subscriber is registered
        // twice, so both calls must stay in matching lifecycle callbacks.
        EventBus.getDefault().register(this);
        ContinuousBarcodeScannerService.manageScannerWithSettings(true);
        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.PageViewHomeScreen);
        // Read again on every resume so check-out records in onStop belong to the cashier
        // currently logged in.
        user = appState.getLoggedInUser();
        menuBar.closeDrawer();
        // Started here and stopped in onPause. A detected mismatch comes back through
        // cashRecyclerFloatDiscrepancy.
        cashRecyclerFloatPoll.start(this);

        // Because the error branch also sets checkoutEnabled to true, a failed terminal login only
        // shows a toast and does not block checkout.
        disposables.addAll(
            paymentTerminal.login()
                .doOnSubscribe(d -> checkoutEnabled = false)
                .subscribe(
                    () -> checkoutEnabled = true,
                    error -> {
                        checkoutEnabled = true;
                        Toast.makeText(this, getString(R.string.PaymentTerminalLoginError), Toast.LENGTH_SHORT).show();
                    }
                ),
            productsViewModel.viewStateObservable()
                .subscribe(
                    productsViewState -> {
                        // Every view state replaces the basket fragment and animates the overlay,
                        // even when the basket holder type has not changed.
                        handleBasketHolderFragment(productsViewState);
                        handleProductsOverlayShadowVisibility(productsViewState.getBasketHolderTypeEvent());
                    },
                    throwable -> logger.report(throwable)
                )
        );

        TseExpirationHelper.showCertExpirationDialogIfRequired(this);
        // The reminder shows only when TSE is enabled for this build, the TSE is not already in
        // use, and the reminder is not snoozed.
        if (shouldShowTseReminderDialog()) {
            TseReminderDialog.startActivityFromCurrentActivity(this);
        }

        // Each emission from the baskets stream repeats the required-customer check, so switching
        // or changing baskets can reopen the customer prompt.
        disposables.add(
            basketRepository.getAllBaskets()
                .subscribe(
                    basketsAndMode -> showRequireCustomerIfNeeded(),
                    throwable -> logger.report(throwable)
                )
        );
        SecondDisplayManager.showCart(this);
        TransactionConfirmationReminderDialog.showIfRequired(this);
        if (DecommissionedActivity.shouldShowDecommissioned()) {
            startActivity(new Intent(this, DecommissionedActivity.class));
        }
    }

    private void showSunMiCameraPipIfRequired() {
        // The camera window only starts on that device model, when the build flag allows it, and
        // when it is not already in picture-in-picture mode. NEW_TASK starts it in its own task.
        if (DeviceInfo.Companion.isSunmiD3Mini() &&
            BuildVariable.showSunMiPipCamera() &&
            !DebugCameraState.isInPictureInPicture) {
            Intent intent = new Intent(this, DebugCameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void showRequireCustomerIfNeeded() {
        // When cannabis may be sold, a customer is required. If the current shared transaction has
        // none, the required-customer screen opens through scanCustomerLauncher, so its result is
        // handled like a normal customer pick.
        if (IllicitProductPermission.get().canSellCannabis()
            && TransactionModel.getInstance().getTransaction().getCustomerId() == null) {
            scanCustomerLauncher.launch(new Intent(this, RequiredCustomerCartActivity.class));
        }
    }

    /**
     * Returns true only when all three conditions hold, and false as soon as any one fails.
     */
    Boolean shouldShowTseReminderDialog() {
        return BuildVariable.tseEnabled()
            && !TseReminderDialog.isTseInUse()
            && !tseReminderSnoozer.isSnoozing();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkForTseSetupPressed();
    }

    private void checkForTseSetupPressed() {
        Intent intent = getIntent();

        // getBooleanExtra defaults to false, so an intent without the key never opens settings.
        if (intent != null &&
            intent.getBooleanExtra(GO_TO_TSE_SETUP, false)) {
            startActivity(getSettingsIntent(this));
        }
    }

    private static Intent getSettingsIntent(ProductsActivity activity) {
        Intent settingsIntent = new Intent(activity, SettingsActivity.class);
        settingsIntent.putExtra(GO_TO_TSE_SETUP, true);
        return settingsIntent;
    }

    /**
     * POSTING runs the handler on whatever thread posted the event. The lookup it starts
     * subscribes on an IO thread and observes on the main thread, so all UI work still happens on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageReceived(NonMeasuredBarcode nonMeasuredBarcode) {
        handleNonMeasuredBarcodeString(nonMeasuredBarcode.getBarcode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductChanged(ProductChanged productChanged) {
        reloadIfPossible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChanged(CategoryChanged categoryChanged) {
        reloadIfPossible();
    }

    private void reloadIfPossible() {
        if (isCurrentActivityRunning && productFragment != null) {
            productFragment.reload();
        }
        // lastReload is updated even when no reload happened, which tells the throttled timer in
        // reload() that a reload was recent.
        lastReload = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        menuBar.closeDrawer();
        // clear() rather than dispose(), so onResume can add new subscriptions to the same
        // container.
        disposables.clear();
        cashRecyclerFloatPoll.stop();
    }

    private void checkoutNonReturn(final Transaction transaction) {
        // The type is set and written into the selected basket before checkout begins. The payment
        // screen opens only after the age verification result arrives in ageVerificationLauncher.
        transaction.setTransactionType(TransactionType.SELL);
        basketRepository.updateLocalSelectedBasketTransaction(transaction);
        logCheckout(transaction.getTransactionItemsById().size());
        ageVerificationLauncher.launch(
            TransactionVerificationActivity.createIntentForSale(this)
        );
    }

    private void checkoutManualReturn(final Transaction transaction) {
        // Same sequence as a sale but with RETURN, and it finishes through manualReturnLauncher,
        // which clears the basket on success.
        transaction.setTransactionType(TransactionType.RETURN);
        basketRepository.updateLocalSelectedBasketTransaction(transaction);
        logCheckout(transaction.getTransactionItemsById().size());
        manualReturnLauncher.launch(ManualReturnCheckoutActivity.createIntent(this));
    }

    @Override
    public void onShowProductSelection(final boolean isPlus) {
    }

    @Override
    public void onShowCheckout(final boolean isSale, final boolean isManualReturn) {
        // Requests made while the terminal login is still running are dropped without any message.
        if (!checkoutEnabled) {
            return;
        }
        try {
            Transaction transaction = basketRepository.getSelectedBasket().getTransaction();
            // The selected basket's transaction becomes the shared current transaction even when
            // it has no items. An empty basket then ends the method without any checkout.
            TransactionModel.getInstance().setTransaction(transaction);

            if (transaction.getTransactionItemsById().isEmpty()) {
                return;
            }

            // Manual return takes priority. A sale that contains only deposits first needs the
            // acknowledgement dialog, whose confirm action continues with checkoutNonReturn. Any
            // other sale goes straight to checkout.
            if (isManualReturn) {
                checkoutManualReturn(transaction);
            } else if (transaction.containsOnlyDeposits()) {
                OnlyDepositAcknowledgementDialog acknowledgementDialog = OnlyDepositAcknowledgementDialog.createDepositAcknowledgementDialog(
                    () -> checkoutNonReturn(transaction)
                );
                acknowledgementDialog.show(getSupportFragmentManager(), ProductsActivity.class.getName() + ".onlyDepositAcknowledgement");
            } else {
                checkoutNonReturn(transaction);
            }
        } catch (Exception e) {
            // Any failure, such as a missing selected basket, is reported, and no checkout screen
            // opens.
            logger.report(e);
        }
    }

    @Override
    public void onAddCustomer() {
        customerNavigator.goToCrm(this, scanCustomerLauncher);
    }

    private void logCheckout(final Integer numberOfProducts) {
        // Analytics run on an IO thread. The item count is sent as a string property.
        LocaThread.ioThread(() -> {
            final HashMap<String, String> propertyMap = new HashMap<>();
            propertyMap.put(AnalyticsEventProperty.NumberOfProducts.name(), String.valueOf(numberOfProducts));
            AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.GoToCheckout, propertyMap);
            return null;
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Otherwise all subscriptions are disposed and
        // the app returns to login.
        if (menuBar.closeDrawerIfOpen()) {
        } else {
            sanitize();
            appState.goToActivityLogin();
        }
    }

    private Single<Pair<Product, Variant>> searchForVariantFromScannedBarcode(final String barcodeString) {
        // Lookup order is GTIN as given, then GTIN with one leading zero (for example "12345" is
        // retried as "012345"), then SKU. The first match wins. Every failure goes to onError: no
        // variant, no product for the variant, or a product whose permission is not ALLOWED, which
        // raises IllicitProductException.
        return Single.create((SingleEmitter<Pair<Product, Variant>> emitter) -> {
            Variant variant = VariantRepository.getByGtin(barcodeString);
            if (variant == null) {
                variant = VariantRepository.getByGtin("0" + barcodeString);
            }
            if (variant == null) {
                variant = VariantRepository.getBySku(barcodeString);
            }

            if (variant == null) {
                emitter.onError(new IllegalStateException("No Variant Found"));
            } else {
                Product product = ProductRepository.getById(variant.getProductId());
                if (product == null) {
                    emitter.onError(new IllegalStateException("No Product Found"));
                } else {
                    IllicitProductPermissionType permission = IllicitProductPermission.get()
                        .accessToProduct(product);

                    if (permission != IllicitProductPermissionType.ALLOWED) {
                        emitter.onError(new IllicitProductException(product.getIllicitType(), permission));
                    } else {
                        emitter.onSuccess(new Pair<>(product, variant));
                    }
                }
            }
        });
    }


    private void handleNonMeasuredBarcodeString(final String barcodeString) {
        // The decoded value is used for the variant lookup, but the fallback below decodes the raw
        // barcodeString again as a loyalty, receipt or UUID barcode.
        final String gtin = Barcode.decodeVariantBarcode(barcodeString);
        disposables.add(
            searchForVariantFromScannedBarcode(gtin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    productVariantPair -> {
                        // add it to the basket
                        addVariant(productVariantPair.first, productVariantPair.second);
                        SoundEffect.barcodeRecognised();
                    },
                    throwable -> {
                        // search for the barcode by using its different types
                        if (throwable instanceof IllicitProductException) {
                            // Each known permission problem shows its own toast. An ALLOWED
                            // permission is not expected on this error path, so it is only
                            // reported.
                            switch (((IllicitProductException) throwable).getPermission()) {
                                case CANNABIS_PRODUCT_WITH_NO_MODE:
                                    Toast.makeText(this, R.string.illicit_product_error_cannabis_not_allowed, Toast.LENGTH_SHORT).show();
                                    break;
                                case NON_CANNABIS_PRODUCT_WITH_MODE:
                                    Toast.makeText(this, R.string.illicit_product_error_only_cannabis_allowed, Toast.LENGTH_SHORT).show();
                                    break;
                                case INVALID_TAX_RATE_ON_CANNABIS_PRODUCT:
                                    Toast.makeText(this, R.string.illicit_product_error_invalid_tax_rate, Toast.LENGTH_SHORT).show();
                                    break;
                                case ALLOWED:
                                    logger.report(throwable);
                                    break;
                            }
                        } else {
                            // When no variant matches, the raw barcode is tried as a loyalty card,
                            // receipt number or UUID. A null decode shows the not-found snackbar
                            // with an error sound. Any other barcode type is ignored.
                            final Barcode barcode = Barcode.decodeBarcode(barcodeString);
                            if (barcode == null) {
                                showBarcodeScanError();
                                SoundEffect.barcodeError();
                                // not found => do not handle this case for now
                            } else {
                                switch (barcode.getType()) {
                                    case LOYALTY_CARD:
                                        openCrmFindFromBarcode(barcode.getValue());
                                        break;

                                    case RECEIPT_NUMBER:
                                    case UUID:
                                        getTransactionFromBarcode(barcode);
                                        break;
                                }
                            }
                        }
                    }
                )
        );
    }

    private void showBarcodeScanError() {
        // LENGTH_INDEFINITE keeps the message on screen until the close action is tapped. The
        // action needs no code because Snackbar dismisses itself when its action is clicked.
        Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.productNotFound), Snackbar.LENGTH_INDEFINITE).setAction(R.string.closeSnackbar, v -> {

        });
        snackBar.setActionTextColor(ContextCompat.getColor(ProductsActivity.this, R.color.actionYellow));
        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(ProductsActivity.this, R.color.white));
        textView.setTextSize(16.0f);
        snackBar.show();
    }

    private void getTransactionFromBarcode(Barcode barcode) {
        try {
            disposables.add(
                Single.create((SingleEmitter<Transaction> emitter) -> {
                    final Transaction transaction;
                    if (barcode.getType() == BarcodeType.RECEIPT_NUMBER) {
                        // Receipt numbers are looked up within this cash register only. UUID
                        // barcodes are looked up by transaction id.
                        transaction = TransactionRepository.getByReceiptNumber(Long.parseLong(barcode.getValue()), appState.getCashRegisterId());
                    } else {
                        transaction = TransactionRepository.getById(barcode.getValue());
                    }
                    if (transaction != null) {
                        emitter.onSuccess(transaction);
                    } else {
                        emitter.onError(new UnknownTransactionBarcodeException(barcode));
                    }
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        transaction -> {
                            // A found transaction opens its detail screen, keyed by its
                            // transaction id.
                            Intent intent = new Intent(ProductsActivity.this, TransactionDetailActivity.class);
                            intent.putExtra(TransactionDetailActivity.TRANSACTION_ID, transaction.getTransactionId());
                            startActivity(intent);
                            SoundEffect.barcodeRecognised();
                        },
                        throwable -> {
                            if (throwable instanceof UnknownTransactionBarcodeException) {
                                showAgnosticReturnDialog();
                            } else {
                                showBarcodeScanError();
                            }

                            SoundEffect.barcodeError();
                        }
                    )
            );
        } catch (Exception e) {
            // Only covers errors while building the subscription. Lookup failures are handled in
            // the subscribe error callback above.
            Log.e(ProductsActivity.class.getName(), e.getMessage(), e);
        }
    }

    private void showAgnosticReturnDialog() {
        AgnosticReturnDialog.createReturnDialog().show(
            getSupportFragmentManager(),
            ProductsActivity.class.getName() + ".agnosticReturn"
        );
    }

    private void openCrmFindFromBarcode(final String loyaltyCardValue) {
        disposables.add(
            Single.create((SingleEmitter<String> emitter) -> {
                final Customer customer = CustomerRepository.getCustomerByBarcode(loyaltyCardValue);
                // A customer is only returned when it exists and the user has CRM rights. Either
                // missing condition counts as not found and plays the error sound.
                if (customer != null && RightsRepository.getInstance().hasCrmRights()) {
                    emitter.onSuccess(customer.getId());
                } else {
                    emitter.onError(new IllegalStateException("CustomerId not found"));
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    customerId -> {
                        // put it into the intent and then start the CRM find activity
                        final Intent intent = new Intent(ProductsActivity.this, CustomerListActivity.class);
                        // The customer list receives the found id and is started through
                        // scanCustomerLauncher, so its result is handled like any other customer
                        // pick.
                        intent.putExtra("CUSTOMER_ID_KEY", customerId);
                        scanCustomerLauncher.launch(intent);
                        SoundEffect.barcodeRecognised();
                    },
                    error -> {
                        Log.d(ProductsActivity.class.getName(), error.getMessage() == null ? "" : error.getMessage());
                        SoundEffect.barcodeError();
                    }
                )
        );
    }

    @Override
    public void categorySelectionChanged(final String categoryId) {
        // A null or blank id empties the history. An id already present is popped together with
        // everything above it and then pushed again. For example [A, B, C] with B selected becomes
        // [A] after popping and then [A, B]. A new id D turns [A, B, C] into [A, B, C, D].
        if (categoryId == null || categoryId.trim().isEmpty()) {
            categoryHistory.clear();
        } else {
            // remove all entries first before re-adding it at the top again
            if (categoryHistory.contains(categoryId)) {
                // The empty loop body is intended: the loop condition does the popping and stops
                // right after removing the matching id.
                while (!categoryHistory.isEmpty() && !categoryHistory.pop().equals(categoryId)) {}
            }
            categoryHistory.push(categoryId);
        }
    }

    @Override
    public void clearBasket() {
        shoppingCartFragment.clearBasket();
    }

    @Override
    public void setShoppingCartCustomer(final Transaction transaction) {
        shoppingCartFragment.setShoppingCartCustomer(transaction);
    }

    @Override
    public void addShoppingCartEntry(final TransactionItem transactionItem) {
        shoppingCartFragment.addShoppingCartEntry(transactionItem);
    }

    @Override
    public void addVariant(Product product, Variant variant) {
        // A missing product or variant adds nothing and shows no message.
        if (variant == null || product == null) {
            return;
        }

        // Adaptive-price products need a unit matching their order unit's common code. Without
        // one, a toast naming the product is shown and nothing is added. Otherwise the base price
        // dialog adds the item.
        if (product.isAdaptivePrice()) {
            if (UnitRepository.getByCommonCode(product.getOrderUnit()) == null) {
                Toast.makeText(this, getString(R.string.dynamicQuantityDialogIsNotSet, product.getName()), Toast.LENGTH_LONG).show();
                return;
            }

            BasePriceDialog dialog = BasePriceDialog.Companion.newInstance(null,
                product.getProductId(),
                variant.getVariantId(),
                basketRepository.getManualReturnModeActive());
            dialog.show(getSupportFragmentManager(), ProductsActivity.class.getName() + ".addVariant");
        } else if (product.isManualPrice()) {
            ManualPriceDialog.newInstance(product,
                variant,
                basketRepository.getManualReturnModeActive()).show(getSupportFragmentManager(), "dialogManualPrice");
        } else {
            // A product without an order quantity (a stored one that is unset reads back as zero) is
            // added with quantity one.
            final BigDecimal quantity = product.getOrderQuantity() == null || product.getOrderQuantity().signum() == 0
                ? BigDecimal.ONE : product.getOrderQuantity();
            // The current manual return flag is passed so the new item matches the basket's
            // present mode. The item is then added through the same path the cart modifier
            // interface uses.
            final TransactionItem transactionItem = TransactionUtils
                .convertToTransactionItem(
                    getBaseContext(),
                    product,
                    variant,
                    quantity,
                    basketRepository.getManualReturnModeActive()
                );

            addShoppingCartEntry(transactionItem);
        }
    }

    @Override
    public void adjustBasketEntryQuantity(final String entryId, final BigDecimal quantity, final BigDecimal orderQuantity) {
        shoppingCartFragment.adjustBasketEntryQuantity(entryId, quantity, orderQuantity);
    }

    @Override
    public void setShoppingCartNote(final String note) {
        shoppingCartFragment.setShoppingCartNote(note);
    }

    @Override
    public void setShoppingCartEntryNote(final String entryId, final String note) {
        shoppingCartFragment.setShoppingCartEntryNote(entryId, note);
    }

    @Override
    public void setShoppingCartDiscount(final BigDecimal discountPercent, final BigDecimal discountAbsolute) {
        shoppingCartFragment.setShoppingCartDiscount(discountPercent, discountAbsolute);
    }

    /**
     * Adds the customer with the given id to the selected basket
     *
     * @param customerId customer-id
     */
    private void addCustomerToBasket(final String customerId) {
        // On success the customer is set on the selected basket, the cart view is refreshed and
        // the transaction is persisted, in that order. A missing customer shows a toast and
        // records an exception that includes the id.
        final Customer customer = CustomerRepository.getById(customerId);
        if (customer != null) {
            try {
                Basket basket = basketRepository.getSelectedBasket();
                TransactionUtils.setCustomerToBasket(customer, basket, logger);
                setShoppingCartCustomer(basket.getTransaction());
                basketRepository.updateLocalSelectedBasketTransaction(basket.getTransaction());

                // Loyalty discount values are read from the transaction after setCustomerToBasket,
                // and they are only pushed to the cart when the customer has a card and the user
                // has loyalty rights.
                if ((customer.getLoyaltyCard() != null) && RightsRepository.getInstance().hasLoyaltyRights()) {
                    setShoppingCartDiscount(
                        basket.getTransaction().getBasketDiscountPercent(),
                        basket.getTransaction().getBasketDiscountAbsolute()
                    );
                }
            } catch (Exception e) {
                logger.report(e);
            }
        } else {
            Toast.makeText(this, R.string.CustomerAddToBasketNullError, Toast.LENGTH_SHORT).show();
            ExceptionReporter.recordException(new InvalidObjectException("Customer object is null when trying to add customer " + customerId + " t the basket"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
        // The stack is stored as one Serializable value. Search text is only saved when it
        // contains something other than whitespace.
        if (categoryHistory != null && !categoryHistory.isEmpty()) {
            bundle.putSerializable(SAVE_CATEGORY_ID, categoryHistory);
        }
        if (searchText != null && !searchText.trim().isEmpty()) {
            bundle.putString(SAVE_SEARCH_TEXT, searchText);
        }
        ActivityExtensionsKt.saveApplicationStateData(this, bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // A missing search text is restored as an empty string rather than null.
        searchText = bundle.getString(SAVE_SEARCH_TEXT, "");
        Serializable serializable = bundle.getSerializable(SAVE_CATEGORY_ID);
        // Entries are appended in iteration order, which for a Stack runs from bottom to top, so
        // the restored order matches the saved one. Non-string entries are skipped.
        if (serializable instanceof Collection) {
            Collection<?> collection = (Collection<?>) serializable;
            for (Object object : collection) {
                if (object instanceof String) {
                    categoryHistory.add((String) object);
                }
            }
        }
    }

    /**
     * Displays information message after adding new customer (or selected from the list),
     * if user clicks on this popup, popup hides and customer is added to the basket
     *
     * @param view - view clicked on to hide info message
     */
    public void onClickAddSignedUpCustomerToBasket(View view) {
        try {
            // The id is written on the selected transaction first, then addCustomerToBasket sets
            // the full customer. Any failure is recorded rather than shown.
            basketRepository.getSelectedBasket().getTransaction().setCustomerId(customerId);
            // works only for new customer
            if (vCustomerSignedUpInfo != null) {
                hideCustomerSignedUpPopup();
            }
            addCustomerToBasket(customerId);
        } catch (Exception e) {
            ExceptionReporter.recordException(e);
        }
    }

    // maximum time in milliseconds that may pass before a pending reload is forced
    private static final long MAX_RELOAD_DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(10);
    /**
     * Elapsed-realtime timestamp of the last reload, or of the last throttle reset in reload().
     * Starting at 0 means the first reload() call resets it.
     */
    private long lastReload = 0;

    /**
     * Runs for 2000 ms and ticks every 500 ms. Each reload() restarts it, so a burst of requests
     * ends in one reload 2000 ms after the last request, unless a tick forces one earlier.
     */
    private final CountDownTimer reloadTimer = new CountDownTimer(2000 /* 2 seconds */, 500 /* 0,5 seconds */) {
        @Override
        public void onTick(long millisUntilFinished) {
            // check whether the last reload is older than specified delay
            if ((SystemClock.elapsedRealtime() - lastReload) > MAX_RELOAD_DELAY_IN_MILLIS) {
                // no reload has been done in the last 10 seconds => reload now
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            if (isCurrentActivityRunning && productFragment != null) {
                productFragment.reload();
            }
            lastReload = SystemClock.elapsedRealtime();
            // cancel() is needed because onFinish is also called from onTick while the countdown
            // is still running. Without it, ticks would continue and onFinish would run again at
            // the end.
            cancel();
        }
    };

    /**
     * Reloads the product list if the activity is currently running. If during a short period
     * multiple reloads are requested, only reload once after the last reload request has been made.
     */
    @Override
    public void reload() {
        // reset the reload timestamp when the last reload is older than the maximum delay
        if (SystemClock.elapsedRealtime() - lastReload > MAX_RELOAD_DELAY_IN_MILLIS) {
            // When the last reload is more than 10 s old, the window restarts here, so the
            // forced-reload limit counts from the first request in a new burst rather than from a
            // reload long ago.
            lastReload = SystemClock.elapsedRealtime();
        }

        // check whether this activity is currently running
        if (isCurrentActivityRunning) {
            // (re)start the timer
            reloadTimer.start();
        }
    }

    /**
     * Hides the info message after adding a new customer.
     */
    private void hideCustomerSignedUpPopup() throws TransactionException {
        // Nothing is removed when the product fragment has no view. Otherwise the popup starts its
        // fade-out and is removed from flMain in the same call.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        if (productFragment != null && productFragment.getView() != null) {
            vCustomerSignedUpInfo.startAnimation(animation);
            productFragment.getView().invalidate();
            flMain.removeView(vCustomerSignedUpInfo);
        }
    }

    /**
     * Checks if cash period closure is allowed: true when the tse export can be skipped,
     * else whether the app service is reachable
     *
     * @return boolean - returns true if cash period closure is allowed
     */
    Boolean canCloseCashPeriod() {
        // Closing the cash period is allowed without network access when the TSE export can be
        // skipped. Otherwise it depends on whether the app service can be reached.
        if (TseService.get().shouldSkipTseExport()) {
            return true;
        }

        return MelreRiaConnectivity.isAppServiceReachable(this);
    }

    /**
     * Assigned in onCreate. The sign-up popup is added to this container and removed from it.
     */
    private FrameLayout flMain = null;

    private void handleBasketHolderFragment(ProductsViewState productsViewState) {
        Fragment basketFragment = productsViewState.getBasketHolderTypeEvent() == BasketHolderTypeEvent.SHOPPING_BASKETS ?
            shoppingBasketsFragment : shoppingCartFragment;

        // addToBackStack records every swap. commitAllowingStateLoss avoids the
        // IllegalStateException a plain commit throws after the activity's state has been saved.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.basketView, basketFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss();
    }

    private void handleProductsOverlayShadowVisibility(BasketHolderTypeEvent basketHolderType) {
        boolean shouldBeVisible = basketHolderType == BasketHolderTypeEvent.SHOPPING_BASKETS;
        animOverlayShadowVisibility(shouldBeVisible);
    }

    private void animOverlayShadowVisibility(boolean isVisible) {
        // The overlay fades over 450 ms. It becomes VISIBLE when a fade-in starts and GONE only
        // when a fade-out ends, so the fade stays visible while it runs and a hidden overlay does
        // not catch taps.
        float endAlpha = isVisible ? 1f : 0f;

        Animator.AnimatorListener adapter = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isVisible) {
                    productsOverlayShadowView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isVisible) {
                    productsOverlayShadowView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade applies the target visibility directly, so the view is left in
                // the state this call asked for.
                if (isVisible) {
                    productsOverlayShadowView.setVisibility(View.VISIBLE);
                } else {
                    productsOverlayShadowView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };


        productsOverlayShadowView
            .animate()
            .setDuration(450)
            .alpha(endAlpha)
            .setListener(adapter);
    }

    @Override
    public void cashRecyclerFloatDiscrepancy(
        final BigDecimal countedFloat,
        final BigDecimal expectedFloat,
        final BigDecimal discrepancyDifference,
        final TransactionTypeRequired transactionTypeRequired
    ) {
        // The drawer is closed so the discrepancy dialog is not covered by it.
        menuBar.closeDrawer();
        try {
            new CashRecyclerFloatDiscrepancyDialog(
                this,
                countedFloat,
                expectedFloat,
                discrepancyDifference
            ).show(() -> {
                    // The dialog callback may run off the main thread, so the manual transaction
                    // screen is started on the UI thread. It receives expected, counted and
                    // difference amounts and the required transaction type.
                    ProductsActivity.this.runOnUiThread(() -> {
                        startActivity(
                            ManualTransactionActivity.getRecyclerDiscrepancyInstance(
                                this,
                                expectedFloat,
                                countedFloat,
                                discrepancyDifference,
                                transactionTypeRequired
                            )
                        );
                    });

                    return null;
                }
            );
        } catch (Exception e) {
            // If the dialog cannot be shown, the float poll is started again so a later check can
            // report the discrepancy.
            cashRecyclerFloatPoll.start(this);
        }
    }
}
