/*
 * Binds the split-payment confirmation fragment's seven views from an inflated layout into its
 * fields, and clears them again on unbind. The constructor looks up each id with
 * findRequiredViewAsType, which throws with the quoted field name if a view is missing or has the
 * wrong type, so the layout must contain all seven ids. unbind works once per binding: the first
 * call nulls every field and the stored target, and a second call finds the target null and throws
 * IllegalStateException.
 */
package com.melreria.melreria.transaction.confirmation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class FragmentConfirmationSplitPayment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the fragment later; null after the first unbind.
     */
    private FragmentConfirmationSplitPayment target;

    public FragmentConfirmationSplitPayment_ViewBinding(FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment, View view) {
        this.target = fragmentConfirmationSplitPayment;
        fragmentConfirmationSplitPayment.caption = Utils.findRequiredViewAsType(view, R.id.SPSuccessCaption, "field 'caption'", TextView.class);
        fragmentConfirmationSplitPayment.given = Utils.findRequiredViewAsType(view, R.id.SPSuccessGivenAmount, "field 'given'", TextView.class);
        fragmentConfirmationSplitPayment.price = Utils.findRequiredViewAsType(view, R.id.SPSuccessSum, "field 'price'", TextView.class);
        fragmentConfirmationSplitPayment.giveBack = Utils.findRequiredViewAsType(view, R.id.SPSuccessGiveBack, "field 'giveBack'", TextView.class);
        // nextPayment is the only view bound as a Button; the other six are TextViews.
        fragmentConfirmationSplitPayment.nextPayment = Utils.findRequiredViewAsType(view, R.id.SPSuccessNextPayment, "field 'nextPayment'", Button.class);
        fragmentConfirmationSplitPayment.tvGivenCaption = Utils.findRequiredViewAsType(view, R.id.SPSuccessGivenAmountCaption, "field 'tvGivenCaption'", TextView.class);
        fragmentConfirmationSplitPayment.tvConfGiveBackCaption = Utils.findRequiredViewAsType(view, R.id.SPSuccessGiveBackCaption, "field 'tvConfGiveBackCaption'", TextView.class);
    }

    public void unbind() {
        FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment = this.target;
        if (fragmentConfirmationSplitPayment != null) {
            // Clearing target before the fields is what makes a repeated unbind throw instead of
            // running again.
            this.target = null;
            fragmentConfirmationSplitPayment.caption = null;
            fragmentConfirmationSplitPayment.given = null;
            fragmentConfirmationSplitPayment.price = null;
            fragmentConfirmationSplitPayment.giveBack = null;
            fragmentConfirmationSplitPayment.nextPayment = null;
            fragmentConfirmationSplitPayment.tvGivenCaption = null;
            fragmentConfirmationSplitPayment.tvConfGiveBackCaption = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
