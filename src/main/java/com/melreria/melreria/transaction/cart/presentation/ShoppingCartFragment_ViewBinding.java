/*
 * Binds a ShoppingCartFragment to its layout. It fills the fragment's view fields (empty-cart
 * placeholder, item list, discount, pay amount, customer row, basket headers and action icons),
 * attaches a debounced click listener to eight views, and reads two dimensions in pixels. Each
 * listener simply forwards to a fragment method; only the more-options handler passes along the
 * clicked view. The constructor runs against the inflated fragment view. unbind reverses it by
 * nulling the fields and removing every listener, and it may run only once.
 */
package com.melreria.melreria.transaction.cart.presentation;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private ShoppingCartFragment target;

    /**
     * Each of these eight fields holds a view that got a click listener, so unbind can detach it.
     * They are kept apart from the target's fields because CartClearAll, CartMoreOptions and
     * addNewBasketButton have no field on the fragment.
     */
    private View discountLayoutView;
    private View customerLayoutView;
    private View customerDeleteView;
    private View cartAddNewVoucherView;
    private View cardAddNewItemView;
    private View cartClearAllView;
    private View cartMoreOptionsView;
    private View addNewBasketButtonView;

    public ShoppingCartFragment_ViewBinding(final ShoppingCartFragment target, View source) {
        this.target = target;

        // Scratch variable reused for each view that gets a click listener.
        View view;
        // Each required lookup fails with its description string if the id is missing from source
        // or the view has another type, so a layout mismatch shows up at bind time rather than as
        // a later null.
        target.emptyCartImage = Utils.findRequiredViewAsType(source,
                R.id.CartEmptyCart, "field 'emptyCartImage'",
                ImageView.class);
        target.emptyCartText = Utils.findRequiredViewAsType(source,
                R.id.CartEmptyCartText, "field 'emptyCartText'",
                TextView.class);
        target.recyclerViewTransactionItems = Utils.findRequiredViewAsType(source,
                R.id.CartItems, "field 'recyclerViewTransactionItems'",
                RecyclerView.class);
        // The view is looked up untyped first so the same View can be saved in discountLayoutView
        // for the listener and then cast for the fragment field. The description names both uses
        // for the error message.
        view = Utils.findRequiredView(source,
                R.id.CartDiscountLayout, "field 'discountLayout' and method 'onCartDiscountLayoutClicked'");
        target.discountLayout = Utils.castView(view, R.id.CartDiscountLayout, "field 'discountLayout'",
                ConstraintLayout.class);
        discountLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a fast double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCartDiscountLayoutClicked();
            }
        });
        target.discountText = Utils.findRequiredViewAsType(source,
                R.id.CartDiscountText, "field 'discountText'",
                TextView.class);
        target.discountPercentage = Utils.findRequiredViewAsType(source,
                R.id.CartDiscountPercentage, "field 'discountPercentage'",
                TextView.class);
        // discountPercent is an ImageView, separate from the discountPercentage TextView above,
        // and both ids must be present.
        target.discountPercent = Utils.findRequiredViewAsType(source,
                R.id.CartDiscountPercent, "field 'discountPercent'",
                ImageView.class);
        target.payAmount = Utils.findRequiredViewAsType(source,
                R.id.CartPayAmount, "field 'payAmount'",
                TextView.class);
        view = Utils.findRequiredView(source,
                R.id.CartCustomerLayout, "field 'customerLayout' and method 'cartCustomerClicked'");
        target.customerLayout = Utils.castView(view, R.id.CartCustomerLayout, "field 'customerLayout'",
                ConstraintLayout.class);
        customerLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cartCustomerClicked();
            }
        });
        target.customerImage = Utils.findRequiredViewAsType(source,
                R.id.CartCustomerImage, "field 'customerImage'",
                ImageView.class);
        target.customerName = Utils.findRequiredViewAsType(source,
                R.id.CartCustomerName, "field 'customerName'",
                TextView.class);
        view = Utils.findRequiredView(source,
                R.id.CartCustomerDelete, "field 'customerDelete' and method 'cartCustomerDeleteClicked'");
        target.customerDelete = Utils.castView(view, R.id.CartCustomerDelete, "field 'customerDelete'",
                ImageView.class);
        customerDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cartCustomerDeleteClicked();
            }
        });
        target.cartGoToPaymentView = Utils.findRequiredViewAsType(source,
                R.id.CartGoToPayment, "field 'cartGoToPaymentView'",
                ConstraintLayout.class);
        // These three header views use SingleCartView, MultipleCartsView and ManualReturnCartView,
        // so their ids must point at those classes and not at plain layouts.
        target.topSingleBasketView = Utils.findRequiredViewAsType(source,
                R.id.topSingleBasketView, "field 'topSingleBasketView'",
                SingleCartView.class);
        target.topMultipleBasketsView = Utils.findRequiredViewAsType(source,
                R.id.topMultipleBasketsView, "field 'topMultipleBasketsView'",
                MultipleCartsView.class);
        target.manualReturnBasketView = Utils.findRequiredViewAsType(source,
                R.id.manualReturnBasketView, "field 'manualReturnBasketView'",
                ManualReturnCartView.class);
        target.TopBasketViewGuideline = Utils.findRequiredViewAsType(source,
                R.id.TopBasketViewGuideline, "field 'TopBasketViewGuideline'",
                Guideline.class);
        target.topBasketView = Utils.findRequiredViewAsType(source,
                R.id.topBasketView, "field 'topBasketView'",
                LinearLayout.class);
        view = Utils.findRequiredView(source,
                R.id.CartAddNewVoucher, "field 'cartAddNewVoucher' and method 'onCartAddNewVoucherClicked'");
        target.cartAddNewVoucher = Utils.castView(view, R.id.CartAddNewVoucher, "field 'cartAddNewVoucher'",
                ImageView.class);
        cartAddNewVoucherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCartAddNewVoucherClicked();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.CartAddNewItem, "field 'cardAddNewItem' and method 'onCartAddNewItemClicked'");
        target.cardAddNewItem = Utils.castView(view, R.id.CartAddNewItem, "field 'cardAddNewItem'",
                ImageView.class);
        cardAddNewItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCartAddNewItemClicked();
            }
        });
        // Only a listener is attached here; the fragment keeps no field for this view, so the
        // description mentions just the method.
        view = Utils.findRequiredView(source,
                R.id.CartClearAll, "method 'onCartClearAllClicked'");
        cartClearAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCartClearAllClicked();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.CartMoreOptions, "method 'onCartMoreOptionsClicked'");
        cartMoreOptionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The only handler in this binding that receives the tapped view as its argument.
                target.onCartMoreOptionsClicked(clicked);
            }
        });
        // This shares its id with the basket fragment's add button, but here it calls
        // addNewBasketButtonClicked with no argument and sets no field.
        view = Utils.findRequiredView(source,
                R.id.addNewBasketButton, "method 'addNewBasketButtonClicked'");
        addNewBasketButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addNewBasketButtonClicked();
            }
        });

        // Resources come from the source view's context, so the pixel sizes follow that context's
        // density; for example, a 10dp dimension becomes 20 px at density 2.0.
        Resources res = source.getContext().getResources();
        target.padding = res.getDimensionPixelSize(R.dimen._8);
        // Read once at bind time, so this value changes only if the fragment is bound again.
        target.deleteButtonWidth = res.getDimensionPixelSize(R.dimen.ShoppingCartDeleteCustomerButtonWidth);
    }

    @Override
    public void unbind() {
        ShoppingCartFragment target = this.target;
        // Reading and clearing target first makes a second unbind throw before any view is
        // touched.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling each bound field means the fragment no longer holds these views once the binding
        // is released.
        target.emptyCartImage = null;
        target.emptyCartText = null;
        target.recyclerViewTransactionItems = null;
        target.discountLayout = null;
        target.discountText = null;
        target.discountPercentage = null;
        target.discountPercent = null;
        target.payAmount = null;
        target.customerLayout = null;
        target.customerImage = null;
        target.customerName = null;
        target.customerDelete = null;
        target.cartGoToPaymentView = null;
        target.topSingleBasketView = null;
        target.topMultipleBasketsView = null;
        target.manualReturnBasketView = null;
        target.TopBasketViewGuideline = null;
        target.topBasketView = null;
        target.cartAddNewVoucher = null;
        target.cardAddNewItem = null;

        // Listeners are removed through the saved views rather than the target's fields, which
        // were just nulled and which three of these views never had.
        discountLayoutView.setOnClickListener(null);
        discountLayoutView = null;
        customerLayoutView.setOnClickListener(null);
        customerLayoutView = null;
        customerDeleteView.setOnClickListener(null);
        customerDeleteView = null;
        cartAddNewVoucherView.setOnClickListener(null);
        cartAddNewVoucherView = null;
        cardAddNewItemView.setOnClickListener(null);
        cardAddNewItemView = null;
        cartClearAllView.setOnClickListener(null);
        cartClearAllView = null;
        cartMoreOptionsView.setOnClickListener(null);
        cartMoreOptionsView = null;
        addNewBasketButtonView.setOnClickListener(null);
        addNewBasketButtonView = null;
    }
}
