/*
 * Fills the dimension fields of SplitPaymentProgressView from the context's resources; every
 * constructor ends in the Context one. The two text sizes keep fractional pixels through
 * getDimension, while the four sizes used for layout are rounded to whole pixels through
 * getDimensionPixelSize. unbind has nothing to release because only primitive values are copied.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.melreria.melreria.R;

public class SplitPaymentProgressView_ViewBinding implements Unbinder {

    public SplitPaymentProgressView_ViewBinding(SplitPaymentProgressView view) {
        this(view, view.getContext());
    }

    @Deprecated
    @UiThread
    public SplitPaymentProgressView_ViewBinding(SplitPaymentProgressView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public SplitPaymentProgressView_ViewBinding(SplitPaymentProgressView target, Context context) {
        Resources res = context.getResources();

        target.stepNumberTextSize = res.getDimension(R.dimen.split_payment_step_number_text_size);
        target.stepTextSize = res.getDimension(R.dimen.split_payment_step_text_size);

        target.dividerHeight = res.getDimensionPixelSize(R.dimen._1);
        target.padding = res.getDimensionPixelSize(R.dimen.split_payment_progress_padding);
        target.margin = res.getDimensionPixelSize(R.dimen._4);
        target.stepSize = res.getDimensionPixelSize(R.dimen.close_register_step_size);
    }

    @Override
    @CallSuper
    public void unbind() {

    }
}
