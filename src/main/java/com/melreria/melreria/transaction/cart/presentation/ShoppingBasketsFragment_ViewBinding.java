/*
 * Wires a ShoppingBasketsFragment to its layout: it finds the baskets list, the single-basket
 * title and the add-basket button, sends clicks on the button to addNewBasketPressed, and reads
 * the padding dimension in pixels. The constructor needs the fragment's inflated view as source.
 * unbind then nulls the view fields and detaches the click listener, after which the binding
 * cannot be reused.
 */
package com.melreria.melreria.transaction.cart.presentation;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class ShoppingBasketsFragment_ViewBinding implements Unbinder {
    private ShoppingBasketsFragment target;

    /**
     * Kept apart from the target's field so unbind can still remove the listener after the target
     * reference is cleared.
     */
    private View addNewBasketButtonView;

    public ShoppingBasketsFragment_ViewBinding(final ShoppingBasketsFragment target, View source) {
        this.target = target;

        target.basketsRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.basketsRecyclerView, "field 'basketsRecyclerView'",
                RecyclerView.class);
        target.singleBasketTitleTextView = Utils.findRequiredViewAsType(source,
                R.id.singleBasketTitleTextView, "field 'singleBasketTitleTextView'",
                TextView.class);
        View view;
        view = Utils.findRequiredView(source,
                R.id.addNewBasketButton, "field 'addNewBasketButton' and method 'addNewBasketPressed'");
        target.addNewBasketButton = Utils.castView(view, R.id.addNewBasketButton, "field 'addNewBasketButton'",
                ImageButton.class);
        addNewBasketButtonView = view;
        // The debouncing listener drops further taps until the current one is handled, so a quick
        // double tap calls addNewBasketPressed once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addNewBasketPressed(clicked);
            }
        });

        Resources res = source.getContext().getResources();
        // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for any
        // non-zero size.
        target.padding = res.getDimensionPixelSize(R.dimen._8);
    }

    @Override
    public void unbind() {
        ShoppingBasketsFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.basketsRecyclerView = null;
        target.singleBasketTitleTextView = null;
        target.addNewBasketButton = null;

        addNewBasketButtonView.setOnClickListener(null);
        addNewBasketButtonView = null;
    }
}
