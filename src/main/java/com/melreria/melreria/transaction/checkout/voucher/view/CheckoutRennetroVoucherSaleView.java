/*
 * Checkout payment view for selling a voucher, with no input and no payment until finishCheckout.
 * That call creates a voucher TransactionPayment for the whole checkout total, attaches the id of
 * a new Voucher and stores it in CheckoutViewModel. It reports a zero transaction amount, an
 * always sufficient given amount and allows zero-value transactions, so checkout can proceed
 * without entering anything.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.voucher.Voucher;

import java.math.BigDecimal;

public class CheckoutRennetroVoucherSaleView extends UIView implements PaymentProcessorView {

    public CheckoutRennetroVoucherSaleView(Context context) {
        super(context);
    }

    public CheckoutRennetroVoucherSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutRennetroVoucherSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutRennetroVoucherSaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.checkout_voucher_sale_layout;
    }

    @Override
    public boolean allowTransactionsWithNoValue() {
        // Zero-value transactions are allowed since nothing is entered here.
        return true;
    }

    @Override
    public boolean hasValidPayments() {
        return true;
    }

    /**
     * Ignores the incoming payment; its own is built in finishCheckout.
     */
    @Override
    public void setPayment(TransactionPayment transactionPayment) {

    }

    @Override
    public BigDecimal getTransactionAmount() {
        return BigDecimal.ZERO;
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        return true;
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener finishedCheckoutListener) {
        TransactionPayment tp = CheckoutViewModel.getInstance().createVoucherTransactionPayment();
        // The payment covers the full checkout total: a total of 50.00 gives a payment amount of
        // 50.00.
        tp.setAmount(CheckoutViewModel.getInstance().getTotalPrice());
        // The id comes from a freshly constructed Voucher, not from a repository lookup.
        tp.setVoucherId(new Voucher().getVoucherId());
        CheckoutViewModel.getInstance().setTransactionPayment(tp);
        finishedCheckoutListener.successfullyFinished();
    }

    @Override
    public void setupView() {

    }
}
