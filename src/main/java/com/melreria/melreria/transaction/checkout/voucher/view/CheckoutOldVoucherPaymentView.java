/*
 * Checkout payment view where a voucher is paid by entering its value on the num pad rather than
 * by number. On attach it creates a voucher TransactionPayment if none was set, subscribes to num
 * pad amounts from CheckoutVoucherViewModel, to voucher-removed events from CheckoutViewModel and
 * to text changes, then clears any voucher so it starts empty. Each num pad amount is written to
 * the payment through CheckoutVoucherViewModel.setVoucher and shown formatted, and finishCheckout
 * hands the payment to CheckoutViewModel. Subscriptions are kept in disposables and cleared on
 * detach.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;

public class CheckoutOldVoucherPaymentView extends UIView implements PaymentProcessorView {

    @BindView(R.id.checkoutVoucherNumberTextView)
    TextView checkoutVoucherNumberTextView;
    @BindView(R.id.checkoutRemoveVoucherImageView)
    ImageView checkoutRemoveVoucherImageView;
    private TransactionPayment transactionPayment;
    private CheckoutViewModel viewModel;

    public CheckoutOldVoucherPaymentView(Context context) {
        super(context);
    }

    public CheckoutOldVoucherPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutOldVoucherPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutOldVoucherPaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.checkout_voucher_old_payment_layout;
    }

    @Override
    public boolean allowTransactionsWithNoValue() {
        // Zero-value transactions are refused for this payment type.
        return false;
    }

    @Override
    public boolean hasValidPayments() {
        return true;
    }

    @Override
    public void setPayment(TransactionPayment transactionPayment) {
        this.transactionPayment = transactionPayment;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        // Reports zero until a payment exists.
        return transactionPayment == null ? BigDecimal.ZERO : transactionPayment.getAmount();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        // Sufficient only when the given amount is at least the payment amount: amount 20, given
        // 15 gives false; a missing payment also gives false.
        return transactionPayment != null && BigDecimalExtensionsKt.equalOrGreaterThan(transactionPayment.getGivenAmount(), transactionPayment.getAmount());
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener finishedCheckoutListener) {
        // Stores the payment and reports success without further checks.
        viewModel.setTransactionPayment(transactionPayment);
        finishedCheckoutListener.successfullyFinished();
    }

    @Override
    public void setupView() {
        // Binding must run before anything touches the annotated fields, and onAttachedToWindow
        // relies on viewModel being set here.
        ButterKnife.bind(this, this);
        viewModel = CheckoutViewModel.getInstance();
    }

    /**
     * String overload receives the voucher-removed event and only shows the text.
     */
    private void setVoucherAmount(String amountText) {
        setVoucherAmountToView(amountText);
    }

    /**
     * Applies the num pad amount to the payment and shows it formatted.
     */
    private void setVoucherAmount(BigDecimal amount) {
        CheckoutVoucherViewModel.getInstance().setVoucher(transactionPayment, amount);
        setVoucherAmountToView(CheckoutVoucherViewModel.getInstance().formatPrice(amount));
    }

    /**
     * compareTo is used so 0.00 also counts as zero and hides the clear icon; 5.00 shows it.
     */
    private void handleClearAmountImageVisibility(BigDecimal amount) {
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            checkoutRemoveVoucherImageView.setVisibility(GONE);
        } else {
            checkoutRemoveVoucherImageView.setVisibility(VISIBLE);
        }
    }

    private void setVoucherAmountToView(String amountText) {
        checkoutVoucherNumberTextView.setText(amountText);
    }

    @OnClick(R.id.checkoutRemoveVoucherImageView)
    public void removeVoucher() {
        // Clearing goes through CheckoutViewModel; here only the icon is hidden, and the text is
        // left to the voucher-removed subscription.
        viewModel.clearVoucher(transactionPayment);
        checkoutRemoveVoucherImageView.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (transactionPayment == null) {
            transactionPayment = viewModel.createVoucherTransactionPayment();
        }
        // Three subscriptions: removed events update the text, num pad amounts apply and show the
        // amount and set the icon, and text changes toggle the icon by emptiness.
        disposables.addAll(
                viewModel.getCheckoutVoucherRemoved().subscribe(this::setVoucherAmount),
                CheckoutVoucherViewModel.getInstance().getObservableNumPadBigDecimalClicked().subscribe(amount -> {
                    setVoucherAmount(amount);
                    handleClearAmountImageVisibility(amount);
                }),
                RxTextView.afterTextChangeEvents(checkoutVoucherNumberTextView).map(event -> checkoutVoucherNumberTextView.getText().toString().isEmpty()).subscribe(this::handleClearImageVisibility)
        );
        // Called after subscribing, so removal events it causes reach this view's handlers.
        removeVoucher();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping subscriptions before detaching stops updates to a view that is no longer shown.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void handleClearImageVisibility(boolean textEmpty) {
        if (textEmpty) {
            checkoutRemoveVoucherImageView.setVisibility(GONE);
        } else {
            checkoutRemoveVoucherImageView.setVisibility(VISIBLE);
        }
    }

}
