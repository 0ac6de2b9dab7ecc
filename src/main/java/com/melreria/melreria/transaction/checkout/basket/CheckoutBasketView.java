/*
 * Draws the checkout basket as a side panel. The panel collapses to the width of its expand icon
 * and expands to 35% of the display width. setupView binds the child views, fills the item list
 * from the shared CheckoutViewModel and sets the customer name. Either toggle button calls the
 * view model, and the view listens for the resulting OPEN or CLOSED values while it is attached to
 * a window. Each value swaps the visible children and animates the panel's layout width from its
 * current width to the target.
 */
package com.melreria.melreria.transaction.checkout.basket;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class CheckoutBasketView extends UIView {

    /**
     * Item spacing in pixels, applied by SpaceItemDecorator on all four sides of every row.
     */
    private int padding;
    /**
     * This is set in setupView as 35% of the display width, e.g. 35 * 1280 / 100 = 448 px. The
     * multiplication comes first so that integer division does not truncate 35/100 to zero.
     */
    private int expandedWidth;
    /**
     * Stays 0 until about 100 ms after the first layout pass, when initialUpdateParams sets it to
     * the expand icon's width. A CLOSED toggle before then animates to width 0.
     */
    private int collapsedWidth = 0;


    private ImageView checkoutBasketExpandView;
    private Button checkoutBasketCollapseView;
    private ConstraintLayout checkoutTopBasketView;
    private ImageView checkoutCustomerImage;
    private TextView checkoutCustomerNameTextView;
    private RecyclerView checkoutTransactionItemsRecyclerView;

    private CheckoutViewModel viewModel;

    /**
     * Holds the toggle subscription made on attach and released on detach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CheckoutBasketView(Context context) {
        super(context);
    }

    public CheckoutBasketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutBasketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutBasketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView() {
        this.viewModel = CheckoutViewModel.getInstance();
        bindViews();

        // The adapter shares the view model's item list by reference.
        CheckoutBasketTransactionItemsAdapter adapter = new CheckoutBasketTransactionItemsAdapter(viewModel.getTransactionItems());
        checkoutTransactionItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        checkoutTransactionItemsRecyclerView.setAdapter(adapter);
        checkoutTransactionItemsRecyclerView.addItemDecoration(new SpaceItemDecorator());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        expandedWidth = 35 * metrics.widthPixels / 100;
        // Posted so that it runs after the view is attached and has layout params. The panel
        // starts at width 0 and is then measured for collapsedWidth.
        this.post(() -> initialUpdateParams(collapsedWidth));
        setCustomerName(viewModel.getCustomerName());
    }

    @Override
    protected void onAttachedToWindow() {
        // A new subscription is made on every attach, and errors from the observable are passed to
        // an empty handler.
        disposables.add(viewModel.getBasketToggleObservable()
                .subscribe(this::toggleView, e -> {}));
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear() disposes the subscription but leaves the container usable, so the next attach
        // can add a new one; dispose() would reject later additions.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void bindViews() {
        checkoutBasketExpandView = findViewById(R.id.checkoutBasketExpandView);
        checkoutBasketCollapseView = findViewById(R.id.checkoutBasketCollapseView);
        checkoutTopBasketView = findViewById(R.id.checkoutTopBasketView);
        checkoutCustomerImage = findViewById(R.id.checkoutCustomerImage);
        checkoutCustomerNameTextView = findViewById(R.id.checkoutCustomerNameTextView);
        checkoutTransactionItemsRecyclerView = findViewById(R.id.checkoutTransactionItemsRecyclerView);

        this.padding = getResources().getDimensionPixelSize(R.dimen._4);

        // Both buttons only ask the view model to toggle. The visible change comes back through
        // the observable subscribed in onAttachedToWindow.
        checkoutBasketExpandView.setOnClickListener(view -> viewModel.toggleViews());
        checkoutBasketCollapseView.setOnClickListener(view -> viewModel.toggleViews());
    }

    private void updateLayoutParams(int width){
        // The cast requires the parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        params.width = width;
        this.setLayoutParams(params);
    }

    private void initialUpdateParams(int width){
        updateLayoutParams(width);
        // The expand icon is read 100 ms later so that it has been laid out and reports a nonzero
        // width.
        this.postDelayed(() -> collapsedWidth = checkoutBasketExpandView.getWidth(), 100);
    }


    /**
     * Used for OPEN: it hides the expand icon and shows the collapse button, the top section and
     * the item list.
     */
    private void showCollapsedViews() {
        checkoutBasketExpandView.setVisibility(View.GONE);
        checkoutBasketCollapseView.setVisibility(View.VISIBLE);
        checkoutTopBasketView.setVisibility(View.VISIBLE);
        checkoutTransactionItemsRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideCollapsedViews() {
        checkoutBasketExpandView.setVisibility(View.VISIBLE);
        checkoutBasketCollapseView.setVisibility(View.GONE);
        checkoutTopBasketView.setVisibility(View.GONE);
        checkoutTransactionItemsRecyclerView.setVisibility(View.GONE);
    }

    public void setCustomerName(String name) {
        if (name == null) {
            checkoutCustomerNameTextView.setVisibility(View.GONE);
            checkoutCustomerImage.setVisibility(View.GONE);
        } else {
            checkoutCustomerNameTextView.setText(name);
            checkoutCustomerNameTextView.setVisibility(View.VISIBLE);
            checkoutCustomerImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any value other than OPEN or CLOSED leaves the visibilities unchanged and animates the width
     * to 0.
     */
    private void toggleView(CheckoutViewModel.ToggleBasket toggleBasket){
        int width = 0;
        if(toggleBasket == CheckoutViewModel.ToggleBasket.OPEN) {
            width = expandedWidth;
            showCollapsedViews();
        }
        else if(toggleBasket == CheckoutViewModel.ToggleBasket.CLOSED){
            width = collapsedWidth;
            hideCollapsedViews();
        }
        animate(width);
    }

    private void animate(int width){
        // The animation starts from the current measured width, so a toggle during a running
        // animation continues from the width already reached.
        ValueAnimator animator = ValueAnimator.ofInt(getMeasuredWidth(), width);
        animator.addUpdateListener(animation -> updateLayoutParams((int) animation.getAnimatedValue()));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(viewModel.getBasketAnimationDuration());
        animator.start();
    }

    @Override
    public int layout() {
        return R.layout.checkout_basket_view;
    }

    private class SpaceItemDecorator extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The call to super resets outRect to zeros, and this call then applies the padding on
            // every side.
            outRect.set(padding, padding, padding, padding);
        }
    }
}
