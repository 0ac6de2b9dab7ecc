/*
 * Runs the card step of checkout. On attach it picks a caption from the SumUp config and the
 * terminal flag, creates a card payment if none was set, and sets its given amount equal to its
 * full amount, so paymentGivenAmountSufficient holds without input. It also subscribes to the view
 * model's clear-payments stream to restore that equality after each clear, and detach disposes of
 * the subscription. finishCheckout stores the payment and reports success at once, using the
 * viewModel field that is assigned on attach.
 */
package com.melreria.melreria.transaction.checkout.creditcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;

public class CheckoutCreditCardPaymentView extends UIView implements PaymentProcessorView {
    private TransactionPayment payment;

    /**
     * Stays false unless the view is built with the (Context, boolean) constructor.
     */
    private boolean cardPaymentTerminalEnabled = false;

    private CheckoutViewModel viewModel;

    private final SumUpConfigRepository sumUpConfigRepository =
            new SumUpConfigRepository(ConfigRepository.getInstance());

    private TextView creditCardPaymentDescriptionTextView;

    public CheckoutCreditCardPaymentView(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutCreditCardPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutCreditCardPaymentView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This is the only constructor that sets the terminal flag; the others leave it false.
     */
    public CheckoutCreditCardPaymentView(Context context, boolean cardPaymentTerminalEnabled) {
        super(context);
        this.cardPaymentTerminalEnabled = cardPaymentTerminalEnabled;
    }

    @Override
    public void setPayment(TransactionPayment payment) {
        this.payment = payment;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        return payment == null ? BigDecimal.ZERO : payment.getAmount();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        return payment == null ? false : BigDecimalExtensionsKt.equalOrGreaterThan(payment.getGivenAmount(), payment.getAmount());
    }

    @Override
    public boolean allowTransactionsWithNoValue () {
        // Unlike the cash view, a card payment with no value is not allowed.
        return false;
    }

    @Override
    public boolean hasValidPayments() {
        return true;
    }

    @Override
    public void setupView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindViews();

        // The SumUp check comes first, so a SumUp user sees the SumUp caption whatever the
        // terminal flag says.
        if (sumUpConfigRepository.isSumUpUser()) {
            creditCardPaymentDescriptionTextView.setText(R.string.CardPaymentCaptionForSumUpUsers);
        } else if (cardPaymentTerminalEnabled) {
            creditCardPaymentDescriptionTextView.setText(R.string.CardPaymentCaptionNonSumUpUsers);
        } else {
            creditCardPaymentDescriptionTextView.setText(R.string.CardPaymentCaptionNoCardEnabled);
        }

        viewModel = CheckoutViewModel.getInstance();
        // A newly created payment starts with given equal to amount. A payment passed through
        // setPayment keeps its own given amount until the setGivenAmount call below.
        if (payment == null) {
            payment = viewModel.createCreditCardTransactionPayment();
            payment.setGivenAmount(payment.getAmount());
        }
        // Each clear from the view model resets the given amount to the full amount. The
        // subscription is kept in disposables so detach can end it.
        disposables.addAll(
                viewModel.getClearTransactionPaymentsObservable().subscribe(checkoutViewState -> updatePayment()
                )
        );

        // Reports the given amount to the view model so its state matches a fully covered card
        // payment.
        viewModel.setGivenAmount(payment, payment.getAmount());

        SecondDisplayManager.showCCCardPaymentProcessing(getContext());
    }

    private void bindViews() {
        creditCardPaymentDescriptionTextView = findViewById(R.id.CreditCardPaymentDescription);
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener finishedCheckoutListener) {
        // There is no external step here: the payment is stored and success is reported at once.
        viewModel.setTransactionPayment(payment);
        finishedCheckoutListener.successfullyFinished();
    }

    private void updatePayment() {
        viewModel.setGivenAmount(payment, payment.getAmount());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the subscriptions before the superclass detaches, so no clear event reaches this
        // view after it leaves the window.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public int layout() {
        return R.layout.checkout_credit_card_payment_layout;
    }
}
