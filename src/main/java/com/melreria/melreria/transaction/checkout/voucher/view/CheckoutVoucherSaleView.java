/*
 * Wraps a single voucher-sale processor with no tabs. setupView places one
 * CheckoutRennetroVoucherSaleView, tagged, into the holder. setPayment stores the payment and
 * forwards it to that child if the child already exists. Amount, sufficiency and completion calls
 * are all delegated to the child.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;

public class CheckoutVoucherSaleView extends UIView implements PaymentProcessorView {
    /**
     * Lets finishCheckout find the sale child by tag.
     */
    private final String PROCESSOR_TABVIEW_TAG = "PaymentProcessor";
    private FrameLayout checkoutPaymentVoucherViewHolder;

    private TransactionPayment transactionPayment;

    public CheckoutVoucherSaleView(Context context) {
        super(context);
    }

    public CheckoutVoucherSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutVoucherSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutVoucherSaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView() {
        // The child is created once here, so the holder holds exactly one child from then on.
        // Unlike the redemption view, no payment is passed at creation.
        checkoutPaymentVoucherViewHolder = findViewById(R.id.checkoutPaymentVoucherViewHolder);

        CheckoutRennetroVoucherSaleView checkoutRennetroVoucherSaleView = new CheckoutRennetroVoucherSaleView(getContext());
        checkoutRennetroVoucherSaleView.setTag(PROCESSOR_TABVIEW_TAG);
        checkoutPaymentVoucherViewHolder.addView(checkoutRennetroVoucherSaleView);
    }

    @Override
    public void setPayment(TransactionPayment transactionPayment) {
        this.transactionPayment = transactionPayment;
        // Guards against a call that arrives before setupView has found the holder or added the
        // child. In that case only the field is updated.
        if (checkoutPaymentVoucherViewHolder != null && checkoutPaymentVoucherViewHolder.getChildCount() > 0) {
            ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.getChildAt(0)).setPayment(transactionPayment);
        }
    }

    @Override
    public BigDecimal getTransactionAmount() {
        // Reports zero while the holder is still empty; otherwise it returns the amount entered in
        // the sale child.
        if (checkoutPaymentVoucherViewHolder.getChildCount() == 0) {
            return BigDecimal.ZERO;
        }
        return ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.getChildAt(0)).getTransactionAmount();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        if (checkoutPaymentVoucherViewHolder.getChildCount() == 0) {
            return false;
        }
        return ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.getChildAt(0)).paymentGivenAmountSufficient();
    }

    /**
     * Relies on the tag set in setupView to reach the sale child.
     */
    @Override
    public void finishCheckout(final FinishedCheckoutListener finishedCheckoutListener){
        ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.findViewWithTag(PROCESSOR_TABVIEW_TAG)).finishCheckout(finishedCheckoutListener);
    }

    /**
     * This view never allows a transaction with no value.
     */
    @Override
    public boolean allowTransactionsWithNoValue() {
        return false;
    }
    /**
     * Always reports valid payments.
     */
    @Override
    public boolean hasValidPayments() {
        return true;
    }

    @Override
    public int layout() {
        return R.layout.checkout_voucher_sale_layout;
    }
}
