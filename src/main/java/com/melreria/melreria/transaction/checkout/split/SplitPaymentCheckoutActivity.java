/*
 * Runs a checkout that is split into several payments (EC card, credit card, voucher or cash) and
 * handles them one step at a time. SplitPaymentViewModel emits the list of payments, the current
 * step and the current payment. For each payment the activity puts the matching payment view into
 * contentView. When a payment completes, the activity either starts the card flow in
 * IntermediateStatusActivity or shows FragmentConfirmationSplitPayment. Card results come back
 * through cardPayment's state observable, which is subscribed once in onCreate. All other streams
 * are subscribed in onResume and cleared in onPause. When the whole split completes,
 * CheckoutViewModel saves the transaction, and a finished-payment id opens ActivityConfirmation;
 * an OK result from that screen finishes this activity with RESULT_OK.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.data.CardPaymentState;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.basket.CheckoutBasketView;
import com.melreria.melreria.transaction.checkout.basket.CheckoutRibbonView;
import com.melreria.melreria.transaction.checkout.cash.CheckoutCashPaymentView;
import com.melreria.melreria.transaction.checkout.creditcard.CheckoutCreditCardPaymentView;
import com.melreria.melreria.transaction.checkout.eccard.CheckoutEcCardPaymentView;
import com.melreria.melreria.transaction.checkout.model.CashPaymentViewState;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.checkout.voucher.view.CheckoutVoucherRedemptionView;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.confirmation.FragmentConfirmationSplitPayment;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.util.Barcode;
import com.melreria.melreria.view_components.RennetroActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.Instant;

public class SplitPaymentCheckoutActivity extends AppCompatActivity implements FragmentConfirmationSplitPayment.OnTransactionPaymentCompleted {

    /**
     * Every payment view gets this tag, so the close button can find the current processor with
     * findViewWithTag without knowing its concrete type.
     */
    private static final String PROCESSOR_VIEW_TAG = "PaymentProcessor";

    /**
     * Injected in onCreate before viewModel is built, because the SplitPaymentViewModel
     * constructor reads cardPayment.isEnabled().
     */
    @Inject
    protected CardPayment cardPayment;
    @Inject
    protected TransactionToFile transactionToFile;

    private FrameLayout contentView;
    private FrameLayout successView;
    private CheckoutRibbonView ribbonView;
    private CheckoutBasketView checkoutBasketView;
    private RennetroActionBar actionBar;
    private SplitPaymentProgressView progressView;
    private Button closeButton;
    private SplitPaymentViewModel viewModel;
    private final CheckoutViewModel checkoutViewModel = CheckoutViewModel.getInstance();
    /**
     * Holds the onResume subscriptions and is cleared in every onPause, so these streams only run
     * while the activity is in the foreground.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only the card payment state subscription; it survives onPause and is cleared in
     * sanitize (onDestroy, back press or finish).
     */
    private final CompositeDisposable onCreateDisposables = new CompositeDisposable();
    private CheckoutCashPaymentView checkoutCashPaymentView;
    /**
     * Set to false once a success fragment is shown; nothing in this class sets it back to true,
     * so back presses are then ignored.
     */
    private boolean backButtonEnabled = true;
    private final TransactionModel transactionModel = TransactionModel.getInstance();
    /**
     * Non-null only while the saving dialog is showing.
     */
    SavingTransactionDialog savingTransactionDialog = null;

    // The transaction started for card payment is passed to the next state (success),
    // but onPause being called in between clears the state (the transaction is disposed),
    // so we need to re-apply the transaction again, hence we keep a reference to it here.
    private Transaction transaction;
    /**
     * Stays null until the first card payment starts; each start passes the previous value on to
     * IntermediateStatusActivity.
     */
    private Instant timeOfLastCardPayment= null;
    /**
     * The confirmation fragment currently in successView; openNextStep removes it before showing
     * the next payment.
     */
    private FragmentConfirmationSplitPayment fragment;
    /**
     * Button elevation in pixels, read once; enableCloseButton restores it and disableCloseButton
     * sets it to zero.
     */
    private int elevation;
    private ActivityResultLauncher<Intent> confirmationLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the app-wide state written by saveApplicationStateData in onSaveInstanceState,
        // and runs before super.onCreate.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_payment_checkout);
        bindViews();

        ((ApplicationState) getApplicationContext()).cardPaymentComponent().inject(this);

        actionBar.disableLogout();
        actionBar.showNotifications(false);

        // savedInstanceState is null on a first launch; otherwise it holds the bundle from
        // viewModel.stateToSave().
        viewModel = new SplitPaymentViewModel(savedInstanceState, cardPayment.isEnabled());

        // Subscribed here rather than in onResume so that card results which arrive while
        // IntermediateStatusActivity covers this screen still reach the viewModel. Any emitted
        // state re-enables the close button that startCardPaymentTask disabled.
        onCreateDisposables.add(cardPayment.paymentStateObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(cardPaymentState -> {
            enableCloseButton();
            if (cardPaymentState instanceof CardPaymentState) {
                cardPaymentStateUpdated((CardPaymentState) cardPaymentState);
            }
        }));

        // Takes only the first list of payments to set up the progress view and then disposes
        // itself. It is not added to any composite, so nothing else tears it down.
        viewModel.paymentsObservable().subscribe(new DisposableObserver<List<TransactionPayment>>() {
            @Override
            public void onNext(List<TransactionPayment> value) {
                progressView.initForTransactionPayments(value);
                dispose();
            }

            @Override
            public void onError(Throwable throwable) {
                dispose();
            }

            @Override
            public void onComplete() {
                dispose();
            }
        });
        registerForActivityResults();
    }

    private void registerForActivityResults(){
        // The Activity Result API requires registration before the activity is started, which is
        // why this is called from onCreate.
        confirmationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only RESULT_OK leaves the checkout; any other result keeps the user on this
                // screen.
                if(result.getResultCode() == RESULT_OK) {
                    goToProducts();
                    // There are no request codes
                }
        });
    }

    private void bindViews() {
        actionBar = findViewById(R.id.CheckoutActionBar);
        progressView = findViewById(R.id.checkoutSplitPaymentProgressView);
        ribbonView = findViewById(R.id.checkoutSplitPaymentRibbonView);
        closeButton = findViewById(R.id.checkoutCloseButton);
        contentView = findViewById(R.id.checkoutPaymentsViewHolder);
        successView = findViewById(R.id.checkoutSplitPaymentSuccessView);
        checkoutBasketView = findViewById(R.id.checkoutPaymentBasketView);
        elevation = (int) getResources().getDimension(R.dimen.button_elevation);
        // Stays disabled while the current processor finishes; it is re-enabled on both success
        // and error. Only success also finishes the shared checkout.
        closeButton.setOnClickListener(v -> {
            disableCloseButton();
            PaymentProcessorView processorView = contentView.findViewWithTag(PROCESSOR_VIEW_TAG);
            processorView.finishCheckout(new FinishedCheckoutListener() {
                @Override
                public void successfullyFinished() {
                    CheckoutViewModel.getInstance().finishCheckout();
                    enableCloseButton();
                }

                @Override
                public void errorNotFinished() {
                    enableCloseButton();
                }
            });
        });
    }

    /**
     * true creates a new dialog each time; false is a no-op when no dialog is showing.
     */
    private void showLoadingIndicator(Boolean show) {
        if (show) {
                savingTransactionDialog = new SavingTransactionDialog(SplitPaymentCheckoutActivity.this);
                savingTransactionDialog.show();
        } else {
            if(savingTransactionDialog != null) {
                savingTransactionDialog.dismiss();
                savingTransactionDialog = null;
            }
        }
    }

    private void cardPaymentStateUpdated(CardPaymentState cardPaymentState) {
        // On a successful card payment, the transaction is kept so that onResume can apply it
        // again after onPause has cleared the checkout state. The payment and the shared checkout
        // transaction are then updated.
        if (cardPaymentState.isFinished() && cardPaymentState.isSuccess()) {
            transaction = cardPaymentState.getTransaction();

            viewModel.updateTransactionPayment(cardPaymentState.getTransactionPayment());
            CheckoutViewModel.getInstance().updateTransaction(transaction);
        }

        // A cancelled card payment updates the viewModel with the payment type only.
        if (cardPaymentState.isFinished() && cardPaymentState.isCanceled()) {
            viewModel.updateTransactionPayment(cardPaymentState.getTransactionPayment().getPaymentType());
        }
    }

    /**
     * Unlike sanitize, this also resets the card payment before finishing.
     */
    private void sanitizedFinish() {
        sanitize();
        cardPayment.resetPayment();
        finish();
    }

    /**
     * The onResume disposables are left alone; onPause clears them.
     */
    private void sanitize() {
        onCreateDisposables.clear();
        viewModel.dispose();
    }

    @Override
    protected void onDestroy() {
        sanitize();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // An empty basket leaves the screen through onBackPressed, which cancels the payments,
        // unless the back button has already been disabled.
        if (TransactionModel.getInstance().getTransaction().getTransactionItemsById().isEmpty()) {
            onBackPressed();
        } else {
            disposables.addAll(
                checkoutViewModel.getCheckoutGivenAmountChanged()
                            .filter(x -> x.getPaymentViewState() instanceof CashPaymentViewState)
                            .map(x -> (CashPaymentViewState) x.getPaymentViewState())
                            .subscribe(x -> {
                                if (checkoutCashPaymentView != null) {
                                    checkoutCashPaymentView.updateView(x);
                                }
                            }, Throwable::printStackTrace),
                checkoutViewModel.getClearTransactionPaymentsObservable().subscribe(x -> {
                    if (checkoutCashPaymentView != null) {
                        checkoutCashPaymentView.clearTransactionPayment(x);
                    }
                }),
                checkoutViewModel.getObservableTransactionPaymentFinished().subscribe(this::goToConfirmationScreen),
                viewModel.transactionPaymentObservable().map(TransactionPayment::getAmount).subscribe(this::givenAmountChanged),
                viewModel.checkoutCloseButtonObservable().subscribe(closeButton::setEnabled),
                viewModel.stepObservable().subscribe(this::nextStep),
                viewModel.paymentCompletedSuccessfullyObservable().subscribe(this::handlePayment),
                viewModel.transactionPaymentObservable().subscribe(this::openNextStep),
                viewModel.splitPaymentCompletedObservable().subscribe(this::splitPaymentCompleted),
                viewModel.cardPaymentCompletedSuccessfullyObservable().subscribe(this::showSuccessFragment),
                viewModel.errorObservable().subscribe(this::onError),
                CheckoutVoucherViewModel.getInstance().getObservableVoucherNotFound().observeOn(AndroidSchedulers.mainThread()).subscribe(nothing -> {
                    Toast.makeText(this, R.string.voucher_payment_not_found, Toast.LENGTH_LONG).show();
                })
            );
            // Called after every subscription above is in place. The string is the message for a
            // voucher that was already used.
            viewModel.init(getString(R.string.CheckoutSplitPaymentVoucherAlreadyUsed));
            // Applies the card transaction kept by cardPaymentStateUpdated only once; clearing it
            // stops later resumes from pushing a stale transaction.
            if (transaction != null) {
                checkoutViewModel.updateTransaction(transaction);
                transaction = null;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // EventBus is registered in onResume, so scanner events are delivered only while this
        // activity is in the foreground.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        // Also disposed in sanitize; onResume calls viewModel.init again on return.
        viewModel.dispose();
    }

    /**
     * POSTING delivers the event on the thread that posted it, so the not-found toast is moved to
     * the main thread through the observeOn in onResume.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageReceived(BluetoothScannerString event) {
        // A null decode counts as an unknown voucher; otherwise the decoded code is handed to the
        // shared voucher model.
        String voucherCode = Barcode.decodeVoucherBarcode(event.getScannedString());

        if (voucherCode == null)
            CheckoutVoucherViewModel.getInstance().notifyVoucherNotFound();
        else
            CheckoutVoucherViewModel.getInstance().setVoucherBarcode(voucherCode);
    }

    @Override
    public void onPaymentTypeCompleted(TransactionPayment transactionPayment) {
        // Called by the confirmation fragment once the user confirms a payment; this advances the
        // viewModel to the next step.
        viewModel.nextStep();
    }

    @Override
    public void onBackPressed() {
        // When enabled, this discards all payments, the change, the card state and the
        // subscriptions, and reports RESULT_CANCELED to the caller.
        if (backButtonEnabled) {
            transactionModel.clearTransactionPayments();
            checkoutViewModel.clearPaymentChange();
            cardPayment.resetPayment();
            sanitize();

            setResult(RESULT_CANCELED);

            super.onBackPressed();
        }
    }

    private void splitPaymentCompleted(Transaction completedTransaction) {
        // The dialog stays up until goToConfirmationScreen hides it, or until the missing-user
        // branch below hides it.
        showLoadingIndicator(true);
        User user = ((ApplicationState) getApplicationContext()).getLoggedInUser();
        // Without a logged-in user nothing is saved: the failure is logged and the app goes back
        // to login.
        if (user == null) {
            showLoadingIndicator(false);
            new LogglyLogger().write(
                getApplicationContext(),
                LogTag.TransactionSaveFailed,
                "splitPaymentCompleted: no logged-in user at capture time",
                null);
            ((ApplicationState) getApplicationContext()).goToActivityLogin();
        }else {
            checkoutViewModel.saveTransaction(transactionToFile, this, user);
        }
    }

    private void handlePayment(TransactionPayment transactionPayment) {
        // Card types with an enabled terminal start the card flow and return. With the terminal
        // disabled, they fall through to the voucher and cash case. For example, CREDIT_CARD with
        // isEnabled() false goes straight to showSuccessFragment.
        switch (transactionPayment.getPaymentType()) {
            case EC_CARD:
            case CREDIT_CARD:
                if (cardPayment.isEnabled()) {
                    // Passes the whole current transaction; startCardPaymentTask sends its first
                    // payment as the one to process.
                    startCardPaymentTask(TransactionModel.getInstance().getTransaction());
                    return;
                }
            case VOUCHER:
            case CASH:
                showSuccessFragment(transactionPayment);
                break;
            default:
                break;
        }
    }

    private void showSuccessFragment(TransactionPayment transactionPayment) {
        backButtonEnabled = false;
        actionBar.hideBackButton();
        // Vouchers also pass the given and change amounts as plain strings. For example, a
        // BigDecimal of 1E+1 becomes "10" and not "1E+1".
        if (transactionPayment.getPaymentType() != PaymentType.VOUCHER)
            fragment = FragmentConfirmationSplitPayment.getInstance(transactionPayment);
        else
            fragment = FragmentConfirmationSplitPayment.getInstance(
                        transactionPayment, transactionPayment.getGivenAmount().toPlainString(),
                        transactionPayment.getChangeAmount().toPlainString());

        // Kept in the fragment field so that openNextStep can remove it when the next payment
        // starts.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.checkoutSplitPaymentSuccessView, fragment, fragment.getClass().getName())
                .commit();
        ribbonView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        checkoutBasketView.setVisibility(View.GONE);
    }

    private void givenAmountChanged(BigDecimal amount) {
        ribbonView.setPrice(amount);
    }

    private void nextStep(Integer step) {
        progressView.activePositionChanged(step);
    }

    private void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
            .remove(fragment)
            .commit();
    }

    private void openNextStep(TransactionPayment currentPayment) {
        // Removes the previous step's confirmation fragment and brings back the payment layout.
        if (fragment != null) {
            removeFragment(fragment);
        }
        ribbonView.setVisibility(View.VISIBLE);
        successView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        checkoutBasketView.setVisibility(View.VISIBLE);
        // The old processor view is dropped and the cash reference is nulled, so cash updates are
        // ignored until a new cash step sets a view.
        contentView.removeAllViews();
        checkoutCashPaymentView = null;

        switch (currentPayment.getPaymentType()) {
            case EC_CARD:
                CheckoutEcCardPaymentView ecCardPaymentView = new CheckoutEcCardPaymentView(this, cardPayment.isEnabled());
                ecCardPaymentView.setPayment(currentPayment);
                ecCardPaymentView.setTag(PROCESSOR_VIEW_TAG);
                contentView.addView(ecCardPaymentView);
                break;
            case CREDIT_CARD:
                CheckoutCreditCardPaymentView creditCardPaymentView = new CheckoutCreditCardPaymentView(this, cardPayment.isEnabled());
                creditCardPaymentView.setPayment(currentPayment);
                creditCardPaymentView.setTag(PROCESSOR_VIEW_TAG);
                contentView.addView(creditCardPaymentView);
                break;
            case VOUCHER:
                CheckoutVoucherRedemptionView redemptionView = new CheckoutVoucherRedemptionView(this);
                redemptionView.setPayment(currentPayment);
                redemptionView.setTag(PROCESSOR_VIEW_TAG);
                contentView.addView(redemptionView);
                break;
            case CASH:
                checkoutCashPaymentView = new CheckoutCashPaymentView(this);
                checkoutCashPaymentView.setPayment(currentPayment);
                checkoutCashPaymentView.setTag(PROCESSOR_VIEW_TAG);
                contentView.addView(checkoutCashPaymentView);
                break;
            default:
                // Only EC card, credit card, voucher and cash can be part of a split; any other
                // type throws here.
                throw new IllegalArgumentException("This payment type is not supported for split payment: " + currentPayment.getPaymentType());
        }
    }

    private void goToConfirmationScreen(String id) {
        // Hides the saving dialog that splitPaymentCompleted opened.
        showLoadingIndicator(false);
        Intent intent = new Intent(this, ActivityConfirmation.class);
        intent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, id);
        confirmationLauncher.launch(intent);
    }

    private void startCardPaymentTask(Transaction transaction) {
        disableCloseButton();
        // Passes the previous card payment time, which is null on the first card payment, before
        // it is replaced below.
        startActivity(IntermediateStatusActivity.intentForPaymentIntermediateStatus(
                this, transaction,
                transaction.getTransactionPayments().iterator().next(),
                timeOfLastCardPayment));

        // Recorded after the launch, so the next card payment receives this time.
        timeOfLastCardPayment = Instant.now();
    }

    private void goToProducts() {
        setResult(RESULT_OK);
        sanitizedFinish();
    }

    private void onError(Throwable t) {
        Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void enableCloseButton() {
        closeButton.setEnabled(true);
        closeButton.setElevation(elevation);
    }

    private void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setElevation(0);
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
        // Merges the viewModel state into outState; onCreate hands it back to the
        // SplitPaymentViewModel constructor.
        outState.putAll(viewModel.stateToSave());
    }
}
