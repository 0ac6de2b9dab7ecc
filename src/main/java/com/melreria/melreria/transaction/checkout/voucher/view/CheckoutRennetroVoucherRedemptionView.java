/*
 * Checkout payment view for redeeming a voucher by its number. Views are looked up in setupView.
 * On attach it ensures a voucher payment exists, clears any voucher and subscribes to
 * CheckoutVoucherViewModel: an emitted voucher number is applied with setVoucher and shown, set
 * events show the formatted amount, loading events swap the progress bar and amount, and
 * host-not-reachable shows a snackbar. It also shows voucher payment processing on the second
 * display, and clears its subscriptions on detach.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.util.LocaThread;

import java.math.BigDecimal;

public class CheckoutRennetroVoucherRedemptionView extends UIView implements PaymentProcessorView {

    /**
     * Filled by findViewById in setupView and null before it.
     */
    TextView checkoutVoucherNumberTextView;
    ImageView checkoutRemoveVoucherImageView;
    TextView checkoutVoucherAmountTextView;
    ProgressBar checkoutVoucherAmountLoading;
    private TransactionPayment transactionPayment;
    private CheckoutViewModel viewModel;

    public CheckoutRennetroVoucherRedemptionView(Context context) {
        super(context);
    }

    public CheckoutRennetroVoucherRedemptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutRennetroVoucherRedemptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutRennetroVoucherRedemptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.checkout_rennetro_voucher_redemption_layout;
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
    public void setPayment(TransactionPayment transactionPayment) {
        this.transactionPayment = transactionPayment;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        return transactionPayment == null ? BigDecimal.ZERO : transactionPayment.getAmount();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        return transactionPayment != null && BigDecimalExtensionsKt.equalOrGreaterThan(transactionPayment.getGivenAmount(), transactionPayment.getAmount());
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener finishedCheckoutListener) {
        viewModel.setTransactionPayment(transactionPayment);
        finishedCheckoutListener.successfullyFinished();
    }

    @Override
    public void setupView() {
        viewModel = CheckoutViewModel.getInstance();
        checkoutVoucherAmountTextView = findViewById(R.id.checkoutVoucherAmountTextView);
        checkoutVoucherAmountLoading = findViewById(R.id.checkoutVoucherAmountLoading);
        checkoutVoucherNumberTextView = findViewById(R.id.checkoutVoucherNumberTextView);
        checkoutRemoveVoucherImageView = findViewById(R.id.checkoutRemoveVoucherImageView);
        checkoutRemoveVoucherImageView.setOnClickListener(v -> removeVoucher());
        // Sets the initial icon state from the current text, since the text-change subscription
        // does not exist yet.
        handleClearImageVisibility(checkoutVoucherNumberTextView.getText().toString().isEmpty());
    }

    /**
     * Always clears the voucher, even when an existing payment is reused.
     */
    private void createTransactionPayment() {
        if (transactionPayment == null) {
            transactionPayment = viewModel.createVoucherTransactionPayment();
        }
        removeVoucher();
    }

    private void removeVoucherFromView() {
        checkoutVoucherNumberTextView.setText((""));
        checkoutVoucherAmountTextView.setText("");
    }

    private void setVoucherNumber(String barcode) {
        // setVoucher works asynchronously, so the number shows at once while the amount arrives
        // later through the voucher-set event.
        CheckoutVoucherViewModel.getInstance().setVoucher(transactionPayment, barcode);
        checkoutVoucherNumberTextView.setText(barcode);
    }

    private void setNetworkLoading(Boolean isLoading) {
        // Loading events come from updateVoucher's background thread, so visibility changes are
        // posted to the main thread; the block returns null for its function type.
        LocaThread.mainThread(() -> {
            if (isLoading) {
                checkoutVoucherAmountLoading.setVisibility(VISIBLE);
                checkoutVoucherAmountTextView.setVisibility(GONE);
            } else {
                checkoutVoucherAmountLoading.setVisibility(GONE);
                checkoutVoucherAmountTextView.setVisibility(VISIBLE);
            }
            return null;
        });
    }

    /**
     * Receives the formatted amount emitted by the voucher-set subject.
     */
    private void setVoucherAmount(String amountText) {
        this.checkoutVoucherAmountTextView.setText(amountText);
    }

    public void removeVoucher() {
        viewModel.clearVoucher(transactionPayment);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createTransactionPayment();
        // Subscribes after createTransactionPayment, so the removal done there is not seen by this
        // view's removed handler.
        disposables.addAll(
                viewModel.getCheckoutVoucherRemoved().subscribe(s -> removeVoucherFromView()),
                CheckoutVoucherViewModel.getInstance().getObservableVoucherNumber().subscribe(this::setVoucherNumber),
                CheckoutVoucherViewModel.getInstance().getObservableVoucherSet().subscribe(this::setVoucherAmount),
                CheckoutVoucherViewModel.getInstance().getObservableHostNotReachable().subscribe(o -> handleWhenHostIsNotReachable()),
                CheckoutVoucherViewModel.getInstance().getObservableIsNetworkLoading().subscribe(this::setNetworkLoading),
                RxTextView.afterTextChangeEvents(checkoutVoucherNumberTextView).map(event -> checkoutVoucherNumberTextView.getText().toString().isEmpty()).subscribe(this::handleClearImageVisibility)
        );
        // Mirrors the voucher payment onto the second display each time the view attaches.
        SecondDisplayManager.showVoucherPaymentProcessing(getContext(), transactionPayment);
    }

    @Override
    protected void onDetachedFromWindow() {
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void handleWhenHostIsNotReachable() {
        // LENGTH_INDEFINITE keeps the message until the close action is tapped; the empty action
        // relies on Snackbar dismissing itself on action click.
        Snackbar snackbar = Snackbar.make(this, getContext().getString(R.string.VoucherCheckIfHostNotReachable), Snackbar.LENGTH_INDEFINITE).setAction(R.string.closeSnackbar, v -> {
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.actionYellow));
        // Restyles the default snackbar text to white, 15sp and up to three lines so the longer
        // message fits.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(15.0f);
        textView.setMaxLines(3);
        snackbar.show();
    }

    private void handleClearImageVisibility(boolean voucherNumberEmpty) {
        if (voucherNumberEmpty) {
            checkoutRemoveVoucherImageView.setVisibility(GONE);
        } else {
            checkoutRemoveVoucherImageView.setVisibility(VISIBLE);
        }
    }

}
