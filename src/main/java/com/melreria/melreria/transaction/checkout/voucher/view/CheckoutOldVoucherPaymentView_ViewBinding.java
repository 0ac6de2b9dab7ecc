/*
 * Binds CheckoutOldVoucherPaymentView's two view fields from a source view and routes taps on the
 * remove icon to removeVoucher; unbind clears both fields and the listener. A required view that
 * is missing fails with an error naming the field.
 */
package com.melreria.melreria.transaction.checkout.voucher.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutOldVoucherPaymentView_ViewBinding implements Unbinder {
    private CheckoutOldVoucherPaymentView target;
    /**
     * Keeps the clickable view so unbind can detach its listener.
     */
    private View view2131428354;

    public CheckoutOldVoucherPaymentView_ViewBinding(CheckoutOldVoucherPaymentView target) {
        // Uses the target as its own source, matching ButterKnife.bind(this, this) in setupView.
        this(target, target);
    }

    public CheckoutOldVoucherPaymentView_ViewBinding(final CheckoutOldVoucherPaymentView target, View source) {
        this.target = target;

        View view;
        target.checkoutVoucherNumberTextView = Utils.findRequiredViewAsType(source, R.id.checkoutVoucherNumberTextView, "field 'checkoutVoucherNumberTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.checkoutRemoveVoucherImageView, "field 'checkoutRemoveVoucherImageView' and method 'removeVoucher'");
        target.checkoutRemoveVoucherImageView = Utils.castView(view, R.id.checkoutRemoveVoucherImageView, "field 'checkoutRemoveVoucherImageView'", ImageView.class);
        view2131428354 = view;
        // DebouncingOnClickListener drops rapid repeat taps, so removeVoucher is not triggered
        // twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeVoucher();
            }
        });
    }

    @Override
    public void unbind() {
        CheckoutOldVoucherPaymentView target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.checkoutVoucherNumberTextView = null;
        target.checkoutRemoveVoucherImageView = null;

        view2131428354.setOnClickListener(null);
        view2131428354 = null;
    }
}
