/*
 * Binds the bill cell holder to its layout. The constructor looks up the amount text, icon and
 * underline views, all of which must exist, and fills in the tint color and the two underline
 * heights from the view's resources.
 */
package com.melreria.melreria.cashperiod.cash_counting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class BillAmountAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BillAmountAdapter.ViewHolder target;

    public BillAmountAdapter$ViewHolder_ViewBinding(BillAmountAdapter.ViewHolder target, View view) {
        this.target = target;
        // A missing id throws at binding time, and the message names the field.
        target.amount = Utils.findRequiredViewAsType(view, R.id.BillAmount, "field 'amount'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(view, R.id.BillAmountIcon, "field 'icon'", ImageView.class);
        target.border = Utils.findRequiredView(view, R.id.BillAmountBorder, "field 'border'");

        Context context = view.getContext();
        Resources res = context.getResources();
        target.activeColor = ContextCompat.getColorStateList(context, R.color.mainTintColor);
        target.avgUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.AvgUnderlineViewHeight);
        target.minUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.MinimumUnderlineViewHeight);
    }

    @Override
    public void unbind() {
        BillAmountAdapter.ViewHolder target = this.target;
        if (target == null) {
            // Unbinding is allowed only once; a second call finds the target already cleared and
            // throws.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Only the view references are cleared; the color and the heights stay on the holder.
        target.amount = null;
        target.icon = null;
        target.border = null;
    }
}
