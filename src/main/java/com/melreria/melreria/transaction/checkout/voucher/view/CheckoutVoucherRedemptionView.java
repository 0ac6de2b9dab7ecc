/*
 * Shows a tabbed voucher redemption step in checkout, where each tab supplies a payment processor
 * child view placed in a single-slot holder. On attach it subscribes to voucher-removal events and
 * rebuilds the tabs. The first tab's view is shown by default. Selecting a tab swaps in a freshly
 * built view and asks the checkout view model to rebuild its transaction payments. Amount,
 * sufficiency and completion queries are forwarded to the child currently held. Numpad input is
 * written into the voucher view model as both a voucher number and an amount.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CheckoutVoucherRedemptionView extends UIView implements PaymentProcessorView {
    /**
     * Both child factories put this tag on the view they build, so finishCheckout can locate the
     * active processor by tag whichever tab produced it.
     */
    private final String PROCESSOR_TABVIEW_TAG = "PaymentProcessor";
    private TabLayout checkoutPaymentVoucherTabLayout;
    private NumPadComponent checkoutPaymentVoucherNumpad;
    private FrameLayout checkoutPaymentVoucherViewHolder;

    /**
     * Kept so that every child view built later, on attach or on a tab change, receives the same
     * payment through its own setPayment.
     */
    private TransactionPayment transactionPayment;

    public CheckoutVoucherRedemptionView(Context context) {
        super(context);
    }

    public CheckoutVoucherRedemptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutVoucherRedemptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutVoucherRedemptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView() {
        checkoutPaymentVoucherNumpad = findViewById(R.id.checkoutPaymentVoucherNumpad);
        checkoutPaymentVoucherTabLayout = findViewById(R.id.checkoutPaymentVoucherTabLayout);
        checkoutPaymentVoucherViewHolder = findViewById(R.id.checkoutPaymentVoucherViewHolder);
    }

    @Override
    public void setPayment(TransactionPayment transactionPayment) {
        // Stored before the second display is updated, and read later when the tab views are built
        // on attach.
        this.transactionPayment = transactionPayment;

        SecondDisplayManager.showVoucherPaymentProcessing(getContext(), this.transactionPayment);
    }

    @Override
    public BigDecimal getTransactionAmount() {
        // The holder has at most one child, because every add is preceded by removeAllViews. Index
        // 0 is therefore the active processor. Before the first attach the holder is empty, so the
        // amount is zero and sufficiency is false.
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
     * Finds the processor by tag instead of by index. This works because the holder contains only
     * one child and both child types carry the same tag.
     */
    @Override
    public void finishCheckout(final FinishedCheckoutListener finishedCheckoutListener){
        ((PaymentProcessorView) checkoutPaymentVoucherViewHolder.findViewWithTag(PROCESSOR_TABVIEW_TAG)).finishCheckout(finishedCheckoutListener);
    }

    /**
     * This processor never accepts a transaction of zero value.
     */
    @Override
    public boolean allowTransactionsWithNoValue() {
        return false;
    }
    /**
     * Always reports valid payments, whatever the child view holds.
     */
    @Override
    public boolean hasValidPayments() {
        return true;
    }

    /**
     * Runs on every attach, so the tabs, listeners and child are rebuilt from scratch each time.
     */
    private void setUpTabsAndDefaultPaymentView() {
        // Both configurations are built up front, which creates both child views. The second one
        // is used only for its tab title.
        Pair<String, View> tabConfigRennetro = getVoucherTypesForView(0, transactionPayment);
        Pair<String, View> tabConfigOldVoucher = getVoucherTypesForView(1, transactionPayment);

        // Clearing first keeps repeated attachments from stacking duplicate tabs, duplicate
        // listeners or extra children.
        checkoutPaymentVoucherTabLayout.clearOnTabSelectedListeners();
        checkoutPaymentVoucherTabLayout.removeAllTabs();
        checkoutPaymentVoucherViewHolder.removeAllViews();

        checkoutPaymentVoucherTabLayout.addTab(checkoutPaymentVoucherTabLayout.newTab().setText(tabConfigRennetro.first));
        checkoutPaymentVoucherTabLayout.addTab(checkoutPaymentVoucherTabLayout.newTab().setText(tabConfigOldVoucher.first));
        // Matches the first tab, which the TabLayout selects automatically when it is added to an
        // empty tab set.
        checkoutPaymentVoucherViewHolder.addView(tabConfigRennetro.second);

        // The listener is registered only after the tabs exist, so that automatic first-tab
        // selection does not trigger a swap. The default view is added by hand just above.
        checkoutPaymentVoucherTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new child view, so values entered in the previously
                // shown child are dropped.
                addVoucherPaymentViewFromTab(tab, transactionPayment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab keeps the existing child view unchanged.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        checkoutPaymentVoucherNumpad.setOnValueChangedListener(
                numpadValue -> {
                    // The raw numpad value is used as the voucher number string. A null value
                    // clears both the number and the amount.
                    String voucherNumber = numpadValue != null ? "" + String.valueOf(numpadValue) : "";
                    // The same value is also read as cents: 1250 becomes 1250 / 100 = 12.50 at
                    // scale 2. FLOOR rounds any finer fraction downward.
                    BigDecimal voucherAmountNumber = numpadValue != null ?
                            new BigDecimal(numpadValue).divide(MoneyCalculation.ONE_HUNDRED, 2, RoundingMode.FLOOR)
                            : BigDecimal.ZERO;
                    CheckoutVoucherViewModel.getInstance().setVoucherNumber(voucherNumber);
                    CheckoutVoucherViewModel.getInstance().setVoucherAmount(voucherAmountNumber);
                }
        );
    }

    /**
     * Replaces the active child with a new view for the tab's position, then has the checkout view
     * model rebuild its transaction payments after the swap.
     */
    void addVoucherPaymentViewFromTab(TabLayout.Tab tab, TransactionPayment transactionPayment) {
        Pair<String, View> tabConfig = getVoucherTypesForView(tab.getPosition(), transactionPayment);

        checkoutPaymentVoucherViewHolder.removeAllViews();
        checkoutPaymentVoucherViewHolder.addView(tabConfig.second);
        CheckoutViewModel.getInstance().reCreateTransactionPayments();
    }

    /**
     * Position 0 maps to the rennetro voucher and every other position to the old voucher. The
     * method returns the tab title paired with a newly created view.
     */
    private Pair<String, View> getVoucherTypesForView(int position, TransactionPayment transactionPayment) {
        if (position == 0) {
            return new Pair<>(getResources().getString(R.string.rennetro_voucher), createCheckoutRennetroVoucherPaymentView(transactionPayment));
        }
        else {
            return new Pair<>(getResources().getString(R.string.CheckoutOldVoucher), createCheckoutOldVoucherPaymentView(transactionPayment));
        }
    }

    /**
     * A new instance is built on each call, tagged and given the payment before it is returned.
     */
    private CheckoutRennetroVoucherRedemptionView createCheckoutRennetroVoucherPaymentView(TransactionPayment transactionPayment) {
        CheckoutRennetroVoucherRedemptionView checkoutRennetroVoucherRedemptionView = new CheckoutRennetroVoucherRedemptionView(getContext());
        checkoutRennetroVoucherRedemptionView.setTag(PROCESSOR_TABVIEW_TAG);
        checkoutRennetroVoucherRedemptionView.setPayment(transactionPayment);

        return checkoutRennetroVoucherRedemptionView;
    }

    private CheckoutOldVoucherPaymentView createCheckoutOldVoucherPaymentView(TransactionPayment transactionPayment) {
        CheckoutOldVoucherPaymentView view = new CheckoutOldVoucherPaymentView(getContext());
        view.setTag(PROCESSOR_TABVIEW_TAG);
        view.setPayment(transactionPayment);
        return view;
    }

    /**
     * Runs when the voucher-removed stream emits and resets the numpad input.
     */
    private void removeVoucherFromView() {
        checkoutPaymentVoucherNumpad.clearValueWithoutUpdate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The subscription is kept in disposables so detaching can dispose of it. The tabs are
        // built only after it is in place.
        disposables.add(
            CheckoutViewModel.getInstance().getCheckoutVoucherRemoved()
                    .subscribe(
                            s->removeVoucherFromView()
                    )
        );
        setUpTabsAndDefaultPaymentView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super so no removal events reach the view once it leaves the window. A
        // later re-attach subscribes again.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public int layout() {
        return R.layout.checkout_voucher_redemption_layout;
    }
}
