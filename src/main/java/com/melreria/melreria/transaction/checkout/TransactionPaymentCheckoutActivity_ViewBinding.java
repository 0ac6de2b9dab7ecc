/*
 * Wires the payment checkout activity's views to its fields, attaches debounced click handlers
 * that call its shadowViewClicked and finishCheckoutPayment methods, and reads a button elevation
 * size. The one-argument constructor uses the activity's window as the lookup root and then
 * delegates to the two-argument one. unbind reverses the work: it nulls the activity's fields,
 * then detaches the two click listeners that the constructor kept references to.
 */
package com.melreria.melreria.transaction.checkout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public class TransactionPaymentCheckoutActivity_ViewBinding implements Unbinder {
    private TransactionPaymentCheckoutActivity target;

    /**
     * Kept as an untyped reference so unbind can remove the click listener set on this view.
     */
    private View viewCheckoutShadowView;

    /**
     * Same purpose as the shadow view reference, for the close button's listener.
     */
    private View viewCheckoutCloseButton;

    /**
     * Searches from the decor view so that any id in the activity's window can be found, including
     * ids in the content layout.
     */
    public TransactionPaymentCheckoutActivity_ViewBinding(TransactionPaymentCheckoutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TransactionPaymentCheckoutActivity_ViewBinding(final TransactionPaymentCheckoutActivity target, View source) {
        this.target = target;

        View view;
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.checkPaymentMainLayout, "field 'mainLayout'", ConstraintLayout.class);
        target.checkoutPaymentsViewHolder = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentsViewHolder, "field 'checkoutPaymentsViewHolder'", FrameLayout.class);
        target.checkoutPaymentTabLayout = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentTabLayout, "field 'checkoutPaymentTabLayout'", TabLayout.class);
        target.tabOverlay = Utils.findRequiredViewAsType(source, R.id.CheckoutPaymentTabLayoutOverlay, "field 'tabOverlay'", FrameLayout.class);
        // The description names both the field and the handler method, so a missing view reports
        // which binding failed.
        view = Utils.findRequiredView(source, R.id.checkoutShadowView, "field 'checkoutShadowView' and method 'shadowViewClicked'");
        target.checkoutShadowView = view;
        viewCheckoutShadowView = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, so a double tap runs shadowViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shadowViewClicked();
            }
        });
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.CheckoutActionBar, "field 'actionBar'", RennetroActionBar.class);
        view = Utils.findRequiredView(source, R.id.checkoutCloseButton, "field 'checkoutCloseButton' and method 'finishCheckoutPayment'");
        // The raw view is cast to Button for the field. castView throws if the view under this id
        // is not a Button. The untyped view is still kept for unbind.
        target.checkoutCloseButton = Utils.castView(view, R.id.checkoutCloseButton, "field 'checkoutCloseButton'", Button.class);
        viewCheckoutCloseButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishCheckoutPayment();
            }
        });
        target.progressBarBackground = Utils.findRequiredView(source, R.id.tssProgressBackground, "field 'progressBarBackground'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.tssProgress, "field 'progressBar'", ProgressBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.tssProgressText, "field 'progressText'", TextView.class);
        target.tssWithTextBackground = Utils.findRequiredView(source, R.id.tssWithTextBackground, "field 'tssWithTextBackground'");

        Context context = source.getContext();
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density, rounding the value. A nonzero size never becomes 0.
        target.elevation = context.getResources().getDimensionPixelSize(R.dimen.button_elevation);
    }

    @Override
    public void unbind() {
        TransactionPaymentCheckoutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a repeated unbind throw instead of nulling fields twice.
        this.target = null;

        target.mainLayout = null;
        target.checkoutPaymentsViewHolder = null;
        target.checkoutPaymentTabLayout = null;
        target.tabOverlay = null;
        target.checkoutShadowView = null;
        target.actionBar = null;
        target.checkoutCloseButton = null;
        target.progressBarBackground = null;
        target.progressBar = null;
        target.progressText = null;
        target.tssWithTextBackground = null;

        // The listeners capture the target activity, so removing them lets the views stop
        // referring to it. This step relies on the constructor having completed; otherwise these
        // references are null.
        viewCheckoutShadowView.setOnClickListener(null);
        viewCheckoutShadowView = null;
        viewCheckoutCloseButton.setOnClickListener(null);
        viewCheckoutCloseButton = null;
    }
}
