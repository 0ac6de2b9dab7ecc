/*
 * Binds the cash payment view's pads, text views, images and underline to its fields. It routes
 * clicks on the remove-given-cash image to removeGivenAmount through a debounced listener. unbind
 * nulls every bound field and then removes that one listener through the untyped reference it
 * kept.
 */
package com.melreria.melreria.transaction.checkout.cash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.numpad.QuickPadComponent;

public class CheckoutCashPaymentView_ViewBinding implements Unbinder {
    private CheckoutCashPaymentView target;

    /**
     * The one view here that receives a click listener, stored so unbind can detach it.
     */
    private View viewCheckoutRemoveGivenCashImageView;

    public CheckoutCashPaymentView_ViewBinding(CheckoutCashPaymentView target) {
        // The cash payment view serves as its own lookup root.
        this(target, target);
    }

    public CheckoutCashPaymentView_ViewBinding(final CheckoutCashPaymentView target, View source) {
        this.target = target;

        View view;
        target.checkoutCashQuickPad = Utils.findRequiredViewAsType(source, R.id.checkoutCashQuickPad, "field 'checkoutCashQuickPad'", QuickPadComponent.class);
        target.checkoutPaymentCashCashNumpad = Utils.findRequiredViewAsType(source, R.id.checkoutPaymentCashCashNumpad, "field 'checkoutPaymentCashCashNumpad'", NumPadComponent.class);
        target.checkoutCashTextView = Utils.findRequiredViewAsType(source, R.id.checkoutCashTextView, "field 'checkoutCashTextView'", TextView.class);
        // The lookup fails with IllegalStateException naming this field and the removeGivenAmount
        // method if the id is missing.
        view = Utils.findRequiredView(source, R.id.checkoutRemoveGivenCashImageView, "field 'checkoutRemoveGivenCashImageView' and method 'removeGivenAmount'");
        target.checkoutRemoveGivenCashImageView = Utils.castView(view, R.id.checkoutRemoveGivenCashImageView, "field 'checkoutRemoveGivenCashImageView'", ImageView.class);
        viewCheckoutRemoveGivenCashImageView = view;
        // Rapid repeated taps are debounced, so removeGivenAmount is not run twice by one double
        // tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeGivenAmount();
            }
        });
        target.returnCashImageView = Utils.findRequiredViewAsType(source, R.id.returnCashImageView, "field 'returnCashImageView'", ImageView.class);
        // Stored as a plain View with no type check, like the other underlines.
        target.transactionAmountUnderLine = Utils.findRequiredView(source, R.id.transactionAmountUnderLine, "field 'transactionAmountUnderLine'");
        target.checkoutCashHint = Utils.findRequiredViewAsType(source, R.id.checkoutCashHint, "field 'checkoutCashHint'", TextView.class);
        target.cashCheckoutCaption = Utils.findRequiredViewAsType(source, R.id.cashCheckoutCaption, "field 'cashCheckoutCaption'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckoutCashPaymentView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a second unbind throws IllegalStateException.
        this.target = null;

        target.checkoutCashQuickPad = null;
        target.checkoutPaymentCashCashNumpad = null;
        target.checkoutCashTextView = null;
        target.checkoutRemoveGivenCashImageView = null;
        target.returnCashImageView = null;
        target.transactionAmountUnderLine = null;
        target.checkoutCashHint = null;
        target.cashCheckoutCaption = null;

        // Detaches the listener that captured the target. This requires the constructor to have
        // set this reference.
        viewCheckoutRemoveGivenCashImageView.setOnClickListener(null);
        viewCheckoutRemoveGivenCashImageView = null;
    }
}
