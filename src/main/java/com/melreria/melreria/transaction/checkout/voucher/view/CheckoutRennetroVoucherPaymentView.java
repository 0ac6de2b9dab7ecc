/*
 * A voucher entry panel for checkout that shows the voucher number and amount pushed from
 * CheckoutVoucherViewModel, hides the remove icon while no number is shown, and reports the held
 * TransactionPayment through PaymentProcessorView. On attach it takes the payment passed to
 * setPayment, or asks CheckoutViewModel to create one, clears the voucher, and then subscribes to
 * the view-model streams through the inherited disposables. The subscriptions and removeVoucher
 * use the fields and viewModel that setupView assigns. finishCheckout hands the payment to
 * CheckoutViewModel and reports success right away.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.util.LocaThread;

import java.math.BigDecimal;

public class CheckoutRennetroVoucherPaymentView extends UIView implements PaymentProcessorView {


    TextView checkoutVoucherAmountTextView;
    ProgressBar checkoutVoucherAmountLoading;
    TextView checkoutVoucherNumberTextView;
    /**
     * Shared CheckoutViewModel instance, assigned in setupView; it is null until then.
     */
    private CheckoutViewModel viewModel;
    /**
     * Comes from setPayment or, when that was never called, is created in createTransactionPayment
     * on attach.
     */
    private TransactionPayment transactionPayment;
    ImageView checkoutRemoveVoucherImageView;


    public CheckoutRennetroVoucherPaymentView(Context context) {
        super(context);
    }

    public CheckoutRennetroVoucherPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutRennetroVoucherPaymentView(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckoutRennetroVoucherPaymentView(Context context, AttributeSet attrs,
                                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.checkout_rennetro_voucher_layout;
    }

    @Override
    public void setupView() {
        viewModel = CheckoutViewModel.getInstance();

        checkoutVoucherAmountTextView = findViewById(R.id.checkoutVoucherAmountTextView);
        checkoutVoucherAmountLoading = findViewById(R.id.checkoutVoucherAmountLoading);
        checkoutVoucherNumberTextView = findViewById(R.id.checkoutVoucherNumberTextView);
        checkoutRemoveVoucherImageView = findViewById(R.id.checkoutRemoveVoucherImageView);
        // Tapping the icon only asks the view model to clear the voucher; the text fields are
        // emptied by the getCheckoutVoucherRemoved subscription, not here.
        checkoutRemoveVoucherImageView.setOnClickListener(v -> removeVoucher());

        // Sets the icon's visibility once from the current text; later changes are handled by the
        // afterTextChangeEvents subscription.
        boolean isEmptyVoucher = checkoutVoucherNumberTextView.getText().toString().isEmpty();
        handleClearImageVisibility(isEmptyVoucher);
    }

    @Override
    public void setPayment(TransactionPayment transactionPayment) {
        this.transactionPayment = transactionPayment;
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
    public BigDecimal getTransactionAmount() {
        // A null payment counts as zero, so before setPayment is called or the view is attached
        // the amount reads 0.
        return transactionPayment == null ? BigDecimal.ZERO : transactionPayment.getAmount();
    }

    @Override
    public BigDecimal getTransactionChangeAmount() {
        return transactionPayment == null ? BigDecimal.ZERO : transactionPayment.getChangeAmount();
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener listener) {
        // The payment is stored before the listener is told of success, and the listener is called
        // synchronously; no check is made that a voucher was entered.
        this.viewModel.setTransactionPayment(transactionPayment);
        listener.successfullyFinished();
    }

    private void createTransactionPayment() {
        // A payment supplied through setPayment is kept; a new one is created only when none was
        // set.
        if (transactionPayment == null) {
            transactionPayment = viewModel.createVoucherTransactionPayment();
        }
        // Runs on every attach, so each attachment starts by clearing the voucher on the current
        // payment.
        removeVoucher();
    }

    private void removeVoucherFromView() {
        checkoutVoucherNumberTextView.setText("");
        checkoutVoucherAmountTextView.setText("");
    }

    private void setVoucherNumber(String number) {
        // Records the number against this view's payment in the voucher view model before showing
        // it.
        CheckoutVoucherViewModel.getInstance().setVoucher(transactionPayment, number);
        checkoutVoucherNumberTextView.setText(number);
    }

    private void setNetworkLoading(Boolean isNetworkLoading){
        // The toggle is posted through LocaThread.mainThread, and the lambda returns null because
        // that callback must return a value; the spinner and the amount text are never visible at
        // the same time.
        LocaThread.mainThread(() -> {
            if(isNetworkLoading) {
                checkoutVoucherAmountLoading.setVisibility(View.VISIBLE);
                checkoutVoucherAmountTextView.setVisibility(View.GONE);
            }else {
                checkoutVoucherAmountLoading.setVisibility(View.GONE);
                checkoutVoucherAmountTextView.setVisibility(View.VISIBLE);

            }
            return null;
        });
    }

    private void setVoucherAmount(String amount) {
        // Shows the emitted string as it is, with no formatting in this view.
        checkoutVoucherAmountTextView.setText(amount);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The payment is prepared before subscribing, so the streams below act on a payment that
        // already exists.
        createTransactionPayment();
        // Each stream is routed to one handler: removal clears the texts, number and amount update
        // the texts, an unreachable host shows a snackbar, and loading toggles the spinner.
        disposables.addAll(viewModel.getCheckoutVoucherRemoved()
                        .subscribe(s -> removeVoucherFromView())
                ,CheckoutVoucherViewModel.getInstance().getObservableVoucherNumber()
                        .subscribe(s -> setVoucherNumber(s))
                , CheckoutVoucherViewModel.getInstance().getObservableVoucherSet()
                        .subscribe(s -> setVoucherAmount(s))
                , CheckoutVoucherViewModel.getInstance().getObservableHostNotReachable()
                        .subscribe(s-> handleWhenHostIsNotReachable())
                , CheckoutVoucherViewModel.getInstance().getObservableIsNetworkLoading()
                        .subscribe(s -> setNetworkLoading(s))
                , RxTextView.afterTextChangeEvents(checkoutVoucherNumberTextView)
                        .map(event -> checkoutVoucherNumberTextView.getText().toString().isEmpty())
                        .subscribe(isEmpty -> handleClearImageVisibility(isEmpty)));
    }

    private void handleWhenHostIsNotReachable() {

        // An indefinite snackbar stays on screen until the user taps its action, and the empty
        // action lambda only dismisses it.
        Snackbar snackbar = Snackbar.make(this,  getContext().getString(R.string.VoucherCheckIfHostNotReachable), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.closeSnackbar, v -> {} );

        snackbar.setActionTextColor(getResources().getColor(R.color.actionYellow));
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        // Text size is given in sp, and up to three lines are allowed so that the longer message
        // can wrap.
        textView.setTextSize(15);
        textView.setMaxLines(3);
        snackbar.show();
    }

    public void removeVoucher() {
        // Passes the current payment, which may be null if the view was never attached and
        // setPayment was not called.
        viewModel.clearVoucher(transactionPayment);
    }

    private void handleClearImageVisibility(boolean isEmpty ) {
        if (isEmpty) checkoutRemoveVoucherImageView.setVisibility(View.GONE);
        else checkoutRemoveVoucherImageView.setVisibility(View.VISIBLE);
    }
}
