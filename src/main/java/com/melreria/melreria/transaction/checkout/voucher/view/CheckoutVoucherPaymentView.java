/*
 * A container for voucher payment that offers two tabs: position 0 shows a Rennetro voucher view
 * and any other position shows the old voucher view, each placed as the only child of a frame. A
 * numpad turns the entered integer into a voucher number and a cents amount in
 * CheckoutVoucherViewModel. Amount queries go to the frame's first child, and finishCheckout goes
 * to the child tagged PROCESSOR_TABVIEW_TAG. The tabs are built on the first attach only, and
 * switching tabs swaps in a freshly built child and makes CheckoutViewModel recreate its payments.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CheckoutVoucherPaymentView extends UIView implements PaymentProcessorView {

    /**
     * The three views are bound by ButterKnife in setupView.
     */
    @BindView(R.id.checkoutPaymentVoucherNumpad)
    NumPadComponent checkoutPaymentVoucherNumpad;

    @BindView(R.id.checkoutPaymentVoucherTabLayout)
    TabLayout checkoutPaymentVoucherTabLayout;
    @BindView(R.id.checkoutPaymentVoucherViewHolder)
    FrameLayout checkoutPaymentVoucherViewHolder;

    /**
     * Every child processor view gets this tag so finishCheckout can find it with findViewWithTag.
     */
    private final String PROCESSOR_TABVIEW_TAG = "PaymentProcessor";

    /**
     * Passed to each child view when that child is built, so setPayment must run before the first
     * attach for the children to receive it.
     */
    private TransactionPayment transactionPayment;


    public CheckoutVoucherPaymentView(Context context) {
        super(context);
    }

    public CheckoutVoucherPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutVoucherPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckoutVoucherPaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.checkout_voucher_payment_layout;
    }

    @Override
    public void setupView() {
        // Binds this view as both target and search root; binding fails if any of the three ids is
        // missing from the layout.
        ButterKnife.bind(this, this);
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
        // Returns zero while the frame is empty; otherwise the first child is cast to
        // PaymentProcessorView and its amount is used.
        return checkoutPaymentVoucherViewHolder.getChildCount() == 0 ? BigDecimal.ZERO : ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.getChildAt(0)).getTransactionAmount();
    }

    @Override
    public BigDecimal getTransactionChangeAmount() {
        return checkoutPaymentVoucherViewHolder.getChildCount() == 0 ? BigDecimal.ZERO : ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.getChildAt(0)).getTransactionChangeAmount();
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener listener) {
        ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.findViewWithTag(PROCESSOR_TABVIEW_TAG)).finishCheckout(listener);
    }

    /**
     * Sets up the voucher type tabs and shows the default voucher payment view
     */
    private void setUpTabsAndDefaultPaymentView() {
        // getVoucherTypesForView builds a new view on every call, so a view is created here for
        // both tabs, but the tab-1 view is used only for its title.
        Pair<String, View> voucherTypeForView = getVoucherTypesForView(0, transactionPayment);
        Pair<String, View> oldVoucherTypeForView = getVoucherTypesForView(1, transactionPayment);

        // Adding the first tab to an empty TabLayout selects it. The listener is registered only
        // afterwards, so this selection does not fire onTabSelected, which is why the default view
        // is added by hand.
        checkoutPaymentVoucherTabLayout.addTab(checkoutPaymentVoucherTabLayout.newTab().setText(voucherTypeForView.first));
        checkoutPaymentVoucherTabLayout.addTab(checkoutPaymentVoucherTabLayout.newTab().setText(oldVoucherTypeForView.first));
        checkoutPaymentVoucherViewHolder.addView(voucherTypeForView.second);
        checkoutPaymentVoucherTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                addVoucherPaymentViewFromTab(tab, transactionPayment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The entered integer serves as both the voucher number and the amount in cents, so 1234
        // gives the number "1234" and the amount 12.34, while null gives "" and zero.
        checkoutPaymentVoucherNumpad.setOnValueChangedListener((Integer pinInteger) -> {
            String voucherNumber;
            BigDecimal value;

            voucherNumber = (pinInteger != null) ? "" + String.valueOf(pinInteger) : "";
            value = pinInteger != null ? new BigDecimal(pinInteger).divide(MoneyCalculation.ONE_HUNDRED, 2, RoundingMode.FLOOR) : BigDecimal.ZERO;
            CheckoutVoucherViewModel.getInstance().setVoucherNumber(voucherNumber);
            CheckoutVoucherViewModel.getInstance().setVoucherAmount(value);
        });
    }

    /**
     * Every selection builds a new child view, so the state of the previous child is discarded;
     * removing all views first keeps only one tagged processor view in the frame.
     */
    void addVoucherPaymentViewFromTab(TabLayout.Tab tab, TransactionPayment transactionPayment) {
        Pair<String, View> voucherTypesForView = getVoucherTypesForView(tab.getPosition(), transactionPayment);
        checkoutPaymentVoucherViewHolder.removeAllViews();
        checkoutPaymentVoucherViewHolder.addView(voucherTypesForView.second);
        CheckoutViewModel.getInstance().reCreateTransactionPayments();
    }

    private Pair<String, View> getVoucherTypesForView(int tabPosition, TransactionPayment transactionPayment) {
        // Position 0 maps to the Rennetro voucher view; any other position maps to the old voucher
        // view.
        if (tabPosition == 0)
            return new Pair<>(getResources().getString(R.string.rennetro_voucher),
                    createCheckoutRennetroVoucherPaymentView(transactionPayment));

        else

            return new Pair<>(getResources().getString(R.string.CheckoutOldVoucher),
                    createCheckoutOldVoucherPaymentView(transactionPayment));

    }

    private CheckoutRennetroVoucherPaymentView createCheckoutRennetroVoucherPaymentView(TransactionPayment transactionPayment){
        CheckoutRennetroVoucherPaymentView checkoutRennetroVoucherPaymentView = new CheckoutRennetroVoucherPaymentView(getContext());
        // The tag is set before the view is added, so finishCheckout can find whichever child is
        // currently shown.
        checkoutRennetroVoucherPaymentView.setTag(PROCESSOR_TABVIEW_TAG);
        checkoutRennetroVoucherPaymentView.setPayment(transactionPayment);
        return checkoutRennetroVoucherPaymentView;
    }


    private CheckoutOldVoucherPaymentView createCheckoutOldVoucherPaymentView(TransactionPayment transactionPayment){
        CheckoutOldVoucherPaymentView checkoutOldVoucherPaymentView = new CheckoutOldVoucherPaymentView(getContext());
        checkoutOldVoucherPaymentView.setTag(PROCESSOR_TABVIEW_TAG);
        checkoutOldVoucherPaymentView.setPayment(transactionPayment);
        return checkoutOldVoucherPaymentView;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribes again on every attach; a voucher removal clears the numpad through
        // clearValueWithoutUpdate.
        disposables.add(CheckoutViewModel.getInstance().getCheckoutVoucherRemoved()
                .subscribe(s -> removeVoucherFromView()));

        // The tab count check makes setup run only on the first attach, so reattaching keeps the
        // existing tabs and the current child.
        if (checkoutPaymentVoucherTabLayout.getTabCount() == 0)
            setUpTabsAndDefaultPaymentView();
    }

    private void removeVoucherFromView() {
        checkoutPaymentVoucherNumpad.clearValueWithoutUpdate();
    }

}
