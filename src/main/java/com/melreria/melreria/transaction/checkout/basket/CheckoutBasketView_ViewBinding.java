/*
 * Binds the checkout basket view's child views to its fields. It hooks the expand and collapse
 * controls to the view's expandView and collapseView methods through debounced click listeners,
 * and reads a padding size from resources. unbind nulls those fields and detaches both listeners,
 * using the raw view references kept during construction.
 */
package com.melreria.melreria.transaction.checkout.basket;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutBasketView_ViewBinding implements Unbinder {
    private CheckoutBasketView target;

    /**
     * Untyped reference kept so unbind can clear this view's click listener.
     */
    private View viewCheckoutBasketExpandView;

    private View viewCheckoutBasketCollapseView;

    public CheckoutBasketView_ViewBinding(CheckoutBasketView target) {
        // The basket view is itself the root, so its children are found within its own hierarchy.
        this(target, target);
    }

    public CheckoutBasketView_ViewBinding(final CheckoutBasketView target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if the id is absent under source. Because the lookup
        // happens before the cast, a type mismatch is reported separately by castView.
        view = Utils.findRequiredView(source, R.id.checkoutBasketExpandView, "field 'checkoutBasketExpandView' and method 'expandView'");
        target.checkoutBasketExpandView = Utils.castView(view, R.id.checkoutBasketExpandView, "field 'checkoutBasketExpandView'", ImageView.class);
        viewCheckoutBasketExpandView = view;
        // Each debounced listener calls back into the captured final target, which is why the
        // constructor parameter is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.expandView();
            }
        });
        // The collapse control must be a Button, while the expand control is an ImageView.
        // castView throws if the layout uses another type.
        view = Utils.findRequiredView(source, R.id.checkoutBasketCollapseView, "field 'checkoutBasketCollapseView' and method 'collapseView'");
        target.checkoutBasketCollapseView = Utils.castView(view, R.id.checkoutBasketCollapseView, "field 'checkoutBasketCollapseView'", Button.class);
        viewCheckoutBasketCollapseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.collapseView();
            }
        });
        target.checkoutTopBasketView = Utils.findRequiredViewAsType(source, R.id.checkoutTopBasketView, "field 'checkoutTopBasketView'", ConstraintLayout.class);
        target.checkoutCustomerImage = Utils.findRequiredViewAsType(source, R.id.checkoutCustomerImage, "field 'checkoutCustomerImage'", ImageView.class);
        target.checkoutCustomerNameTextView = Utils.findRequiredViewAsType(source, R.id.checkoutCustomerNameTextView, "field 'checkoutCustomerNameTextView'", TextView.class);
        target.checkoutTransactionItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.checkoutTransactionItemsRecyclerView, "field 'checkoutTransactionItemsRecyclerView'", RecyclerView.class);

        Context context = source.getContext();
        // Padding in whole pixels, taken from the _4 dimension resource of the source's context.
        target.padding = context.getResources().getDimensionPixelSize(R.dimen._4);
    }

    @Override
    public void unbind() {
        CheckoutBasketView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // A null target means bindings were cleared. Setting it here makes any later unbind throw.
        this.target = null;

        target.checkoutBasketExpandView = null;
        target.checkoutBasketCollapseView = null;
        target.checkoutTopBasketView = null;
        target.checkoutCustomerImage = null;
        target.checkoutCustomerNameTextView = null;
        target.checkoutTransactionItemsRecyclerView = null;

        // Runs after the fields are nulled. It uses its own stored references, so detaching still
        // works.
        viewCheckoutBasketExpandView.setOnClickListener(null);
        viewCheckoutBasketExpandView = null;
        viewCheckoutBasketCollapseView.setOnClickListener(null);
        viewCheckoutBasketCollapseView = null;
    }
}
