/*
 * Runs the cash step of checkout. The view holds one TransactionPayment, lets the cashier enter
 * the cash handed over with a numpad or a quick-amount pad, and sends each entry to the shared
 * CheckoutViewModel singleton through setGivenAmount. When the cash recycler service is both
 * allowed and enabled, the manual entry widgets are hidden and the given amount is preset to the
 * full payment amount. In that case finishCheckout passes the amount to a CashRecyclerDialog
 * instead of finishing at once. cashRecyclerService is assigned only in setupView, so setupView
 * must run before any path that calls cashRecyclerEnabled.
 */
package com.melreria.melreria.transaction.checkout.cash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.numpad.QuickPadComponent;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.model.CashPaymentViewState;
import com.melreria.melreria.transaction.checkout.model.CheckoutViewState;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CheckoutCashPaymentView extends UIView implements PaymentProcessorView {

    /**
     * Stays null until setupView runs; onAttachedToWindow, updateView, finishCheckout and
     * clearTransactionPayment all read it through cashRecyclerEnabled.
     */
    CashRecyclerService cashRecyclerService;

    QuickPadComponent checkoutCashQuickPad;
    NumPadComponent checkoutPaymentCashCashNumpad;

    TextView checkoutCashTextView;
    ImageView checkoutRemoveGivenCashImageView;
    ImageView returnCashImageView;

    View transactionAmountUnderLine;
    TextView checkoutCashHint;
    TextView cashCheckoutCaption;

    /**
     * The payment this view edits. It is either supplied through setPayment or created lazily by
     * createTransactionPayment on first attach.
     */
    private TransactionPayment transactionPayment;

    public CheckoutCashPaymentView(Context context) {
        super(context);
    }

    public CheckoutCashPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutCashPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutCashPaymentView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPayment(TransactionPayment transactionPayment) {
        this.transactionPayment = transactionPayment;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        // With no payment yet the amount reads as zero instead of failing.
        return transactionPayment == null ? BigDecimal.ZERO : transactionPayment.getAmount();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        // Sufficient means given is at least the amount, e.g. amount 12.50 with 20.00 given is
        // true and with 10.00 given is false; with no payment it is false.
        return transactionPayment == null ? false
                : BigDecimalExtensionsKt.equalOrGreaterThan(transactionPayment.getGivenAmount(), transactionPayment.getAmount());
    }

    @Override public boolean allowTransactionsWithNoValue() {
        return true;
    }

    @Override public boolean hasValidPayments() {
        return true;
    }

    /**
     * Both flags must be true; either one alone keeps the manual cash flow.
     */
    private boolean cashRecyclerEnabled(){
        return cashRecyclerService.isAllowed() && cashRecyclerService.isEnabled();
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener finishedCheckoutListener) {
        if (cashRecyclerEnabled()) {
            // A negative amount is a refund. For example -5.00 becomes REFUND with 5.00 passed via
            // abs(), so the dialog always gets a magnitude and the operation carries the
            // direction.
            CashRecyclerOp operation = BigDecimalExtensionsKt.lessThanZero(transactionPayment.getAmount()) ? CashRecyclerOp.REFUND : CashRecyclerOp.PAYMENT;
            CashRecyclerDialog.operation(getContext(), operation, transactionPayment.getAmount().abs(), new CashRecyclerListener() {
                // Records the recycler's transaction id, provider, total taken and change on the
                // payment before storing it, so the stored payment reflects what the machine
                // handled rather than the preset given amount.
                @Override public void successfullyFinished(String transactionId, BigDecimal totalAmount, BigDecimal changeAmount) {
                    transactionPayment.setExternalTransactionId(transactionId);
                    transactionPayment.setPaymentProvider(PaymentProvider.CASH_RECYCLER);
                    transactionPayment.setGivenAmount(totalAmount);
                    transactionPayment.setChangeAmount(changeAmount);
                    CheckoutViewModel.getInstance().setTransactionPayment(transactionPayment);
                    finishedCheckoutListener.successfullyFinished();
                }

                // On failure the payment is not stored in the view model and the listener only
                // hears of the error.
                @Override public void errorNotFinished(CashRecyclerOperationFailedException error) {
                    finishedCheckoutListener.errorNotFinished();
                }
            }).show();
        } else {
            // Without a recycler the payment is stored with whatever given amount the numpad or
            // quick pad last set.
            CheckoutViewModel.getInstance().setTransactionPayment(transactionPayment);
            finishedCheckoutListener.successfullyFinished();
        }
    }

    @Override
    public void setupView() {
        bindViews();
        cashRecyclerService = CashRecyclerService.getInstance();
        checkoutCashQuickPad.setOnValueChangedListener(quickPadListener);
        // Divides the numpad's cents value to two decimals, e.g. 1999 becomes 19.99, and a null
        // value counts as zero; the result becomes this payment's given amount in the view model.
        checkoutPaymentCashCashNumpad.setOnValueChangedListener(valueInCents -> {
            // Numpad value is in cents
            BigDecimal givenAmount =
                    valueInCents != null ?
                            new BigDecimal(valueInCents).divide(MoneyCalculation.ONE_HUNDRED, 2, RoundingMode.FLOOR) :
                            BigDecimal.ZERO;
            CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, givenAmount);
        });
    }

    @Override
    public int layout() {
        return R.layout.checkout_cash_payment_layout;
    }

    private void bindViews() {
        checkoutCashQuickPad = findViewById(R.id.checkoutCashQuickPad);
        checkoutPaymentCashCashNumpad = findViewById(R.id.checkoutPaymentCashCashNumpad);

        checkoutCashTextView = findViewById(R.id.checkoutCashTextView);
        checkoutRemoveGivenCashImageView = findViewById(R.id.checkoutRemoveGivenCashImageView);
        checkoutRemoveGivenCashImageView.setOnClickListener(view -> removeGivenAmount());

        returnCashImageView = findViewById(R.id.returnCashImageView);
        transactionAmountUnderLine = findViewById(R.id.transactionAmountUnderLine);
        checkoutCashHint = findViewById(R.id.checkoutCashHint);
        cashCheckoutCaption = findViewById(R.id.cashCheckoutCaption);
    }

    /**
     * On attach it ensures a payment exists and renders its state. It then presets the given
     * amount: the full amount with a recycler, so the sufficiency check passes without input, or
     * zero for manual entry.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createTransactionPayment();

        if (cashRecyclerEnabled()) {
            CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, transactionPayment.getAmount());
        } else {
            CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, BigDecimal.ZERO);
        }
        SecondDisplayManager.showCashPaymentProcessing(getContext());
    }

    /**
     * Stores the payment carried by the given state rather than this view's own field, and reports
     * to no listener.
     */
    public void finishCheckout(CheckoutViewState viewState) {
        CheckoutViewModel.getInstance().setTransactionPayment(viewState.getTransactionPayment());
    }

    /**
     * Keeps an existing payment so re-attaching or clearing does not replace it. The cast expects
     * the view model to return a CashPaymentViewState for this payment.
     */
    private void createTransactionPayment() {
        if (transactionPayment == null) {
            transactionPayment = CheckoutViewModel.getInstance().createCashTransactionPayment();
        }
        updateView((CashPaymentViewState) CheckoutViewModel.getInstance().getTransactionPaymentViewState(transactionPayment));
    }

    /**
     * Converts the chosen amount to cents for the numpad, e.g. 20 becomes 2000. toBigInteger drops
     * any fraction below a cent.
     */
    private final QuickPadComponent.QuickPadComponentListener quickPadListener =
            new QuickPadComponent.QuickPadComponentListener() {
        @Override
        public void onClick(BigDecimal requestedValue) {
            if (checkoutPaymentCashCashNumpad != null && requestedValue != null) {
                checkoutPaymentCashCashNumpad.setValue(requestedValue.multiply(MoneyCalculation.ONE_HUNDRED).toBigInteger());
            }
        }
    };

    /**
     * Detaches the listener while the requested value is set, so this programmatic change is not
     * reported to quickPadListener and pushed into the numpad. The listener is reattached
     * afterwards.
     */
    private void setQuickPadValueSilently(BigDecimal requestedValue) {
        checkoutCashQuickPad.setOnValueChangedListener(null);
        checkoutCashQuickPad.setRequestedValue(requestedValue);
        checkoutCashQuickPad.setOnValueChangedListener(quickPadListener);
    }

    /**
     * Shows the given amount, mirrors the payment amount on the quick pad, then picks which
     * widgets are visible.
     */
    public void updateView(CashPaymentViewState cashPaymentViewState) {
        setGivenAmountOnView(cashPaymentViewState.getGivenAmount());
        setQuickPadValueSilently(cashPaymentViewState.getAmount());

        // With a recycler every manual-entry widget is hidden; returnCashImageView is left as it
        // was in this branch.
        if (cashRecyclerEnabled()) {
            checkoutCashQuickPad.setVisibility(GONE);
            checkoutPaymentCashCashNumpad.setVisibility(GONE);
            checkoutCashTextView.setVisibility(GONE);
            checkoutRemoveGivenCashImageView.setVisibility(GONE);
            transactionAmountUnderLine.setVisibility(GONE);
            checkoutCashHint.setVisibility(GONE);
            cashCheckoutCaption.setVisibility(GONE);
        } else {
            // When getShowNegativeAmountView is true the entry widgets and hint are shown and the
            // return-cash icon and caption are hidden; otherwise it is the reverse.
            if (cashPaymentViewState.getShowNegativeAmountView()) {
                checkoutPaymentCashCashNumpad.setVisibility(VISIBLE);
                returnCashImageView.setVisibility(GONE);
                checkoutCashTextView.setVisibility(VISIBLE);
                checkoutRemoveGivenCashImageView.setVisibility(VISIBLE);
                transactionAmountUnderLine.setVisibility(VISIBLE);
                checkoutCashHint.setVisibility(VISIBLE);
                cashCheckoutCaption.setVisibility(GONE);
            } else {
                checkoutPaymentCashCashNumpad.setVisibility(GONE);
                returnCashImageView.setVisibility(VISIBLE);
                checkoutCashTextView.setVisibility(GONE);
                checkoutRemoveGivenCashImageView.setVisibility(GONE);
                transactionAmountUnderLine.setVisibility(GONE);
                checkoutCashHint.setVisibility(GONE);
                cashCheckoutCaption.setVisibility(VISIBLE);
            }
            // Runs after either branch and overrides the clear button's visibility set just above,
            // based only on the given amount.
            handleClearButtonVisibility(cashPaymentViewState.getGivenAmount());
        }
    }

    private void handleClearButtonVisibility(BigDecimal givenAmount) {
        // compareTo treats 0 and 0.00 as equal, where equals would not because their scales
        // differ.
        if (givenAmount.compareTo(BigDecimal.ZERO) == 0) {
            checkoutRemoveGivenCashImageView.setVisibility(GONE);
        } else {
            checkoutRemoveGivenCashImageView.setVisibility(VISIBLE);
        }
    }

    public void setGivenAmountOnView(BigDecimal amount) {
        checkoutCashTextView.setText(LocaLocale.moneyAsString(amount));
    }

    /**
     * Clears the numpad display through clearValueWithoutUpdate, then sets the given amount to
     * zero in the view model directly.
     */
    private void removeGivenAmount() {
        checkoutPaymentCashCashNumpad.clearValueWithoutUpdate();
        CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, BigDecimal.ZERO);
    }

    /**
     * The argument is ignored. It rebuilds the view for the current payment and reapplies the same
     * preset as onAttachedToWindow: the full amount with a recycler, otherwise zero with the
     * numpad cleared.
     */
    public void clearTransactionPayment(Object object) {
        createTransactionPayment();

        if (cashRecyclerEnabled()) {
            CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, transactionPayment.getAmount());
        } else {
            removeGivenAmount();
        }
    }
}
