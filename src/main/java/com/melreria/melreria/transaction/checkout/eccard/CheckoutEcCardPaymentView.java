/*
 * Card payment screen of the checkout that picks its caption from the SumUp and terminal settings
 * and keeps one TransactionPayment in the shared CheckoutViewModel. On attach it creates that
 * payment unless setPayment supplied one, and reports either the full amount or zero as given,
 * depending on SumUp validity. It restores the full amount whenever the view model signals cleared
 * payments. finishCheckout hands the payment over and reports success.
 */
package com.melreria.melreria.transaction.checkout.eccard;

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

public class CheckoutEcCardPaymentView extends UIView implements PaymentProcessorView {

    private TextView ecCardPaymentDescriptionTextView;
    private CheckoutViewModel viewModel;
    private final SumUpConfigRepository sumUpConfigRepository =
            new SumUpConfigRepository(ConfigRepository.getInstance());
    private TransactionPayment payment;
    /**
     * Only the two-argument constructor sets this. Views inflated from XML keep false and show the
     * no-card caption unless the user is a SumUp user.
     */
    private boolean cardPaymentTerminalEnabled = false;

    public CheckoutEcCardPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutEcCardPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutEcCardPaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CheckoutEcCardPaymentView(Context context, boolean cardPaymentTerminalEnabled) {
        super(context);
        this.cardPaymentTerminalEnabled = cardPaymentTerminalEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindViews();
        // SumUp users take precedence over the terminal flag when the caption is chosen.
        if (sumUpConfigRepository.isSumUpUser()) {
            ecCardPaymentDescriptionTextView.setText(R.string.CardPaymentCaptionForSumUpUsers);
        } else if (cardPaymentTerminalEnabled) {
            ecCardPaymentDescriptionTextView.setText(R.string.CardPaymentCaptionNonSumUpUsers);
        } else {
            ecCardPaymentDescriptionTextView.setText(R.string.CardPaymentCaptionNoCardEnabled);
        }
        viewModel = CheckoutViewModel.getInstance();
        // A payment supplied through setPayment before attach is kept. Otherwise a new one starts
        // with its given amount equal to its amount.
        if (payment == null) {
            payment = viewModel.createEcCardTransactionPayment();
            payment.setGivenAmount(payment.getAmount());
        }

        // After the view model clears payments, the given amount goes back to the full amount,
        // even when SumUp is not valid.
        disposables.addAll(
                viewModel.getClearTransactionPaymentsObservable().subscribe(state -> updatePayment())
        );
        // Without a valid SumUp configuration, the view model is told zero instead of the full
        // amount.
        if (sumUpConfigRepository.isSumUpValid()) {
            viewModel.setGivenAmount(payment, payment.getAmount());
        } else {
            viewModel.setGivenAmount(payment, BigDecimal.ZERO);
        }
        SecondDisplayManager.showECCardPaymentProcessing(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void bindViews() {
        ecCardPaymentDescriptionTextView = findViewById(R.id.EcCardPaymentDescription);
    }

    private void updatePayment() {
        viewModel.setGivenAmount(payment, payment.getAmount());
    }

    @Override
    public void setupView() {
    }

    @Override
    public int layout() {
        return R.layout.checkout_ec_card_payment_layout;
    }

    @Override
    public boolean allowTransactionsWithNoValue() {
        return false;
    }

    @Override
    public boolean hasValidPayments() {
        return true;
    }

    @Override
    public void setPayment(TransactionPayment payment) {
        this.payment = payment;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        // Zero until a payment exists, that is, before attach or setPayment.
        if (payment == null) {
            return BigDecimal.ZERO;
        }

        return payment.getAmount();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        // With no payment yet, the amount counts as not covered. Otherwise the given amount must
        // be at least the amount: 10.00 given for 10.00 passes, while 9.99 fails.
        if (payment == null) return false;

        return BigDecimalExtensionsKt.equalOrGreaterThan(payment.getGivenAmount(), payment.getAmount());
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener listener) {
        // Relies on onAttachedToWindow having run, because viewModel is only assigned there.
        viewModel.setTransactionPayment(payment);
        listener.successfullyFinished();
    }
}
