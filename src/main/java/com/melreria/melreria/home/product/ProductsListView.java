/*
 * Hosts the product grid: a five-column RecyclerView whose ProductsHomeAdapter is wrapped by a
 * drag-and-drop manager, plus a placeholder for an empty favorites list. setupView must run before
 * the other methods, since it creates the adapter and drag manager they use. setProducts passes
 * data and listeners to the adapter after cancelling any running drag. reloadOrDeferWhileDragging
 * holds one reload until the adapter reports the drag finished, then runs it after the caller's
 * drag-finished callback. Scrolling near the end asks the OnLoadMoreListener for more, and
 * becoming visible refreshes drag rights.
 */
package com.melreria.melreria.home.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.EndlessRecyclerViewScrollListener;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.product.model.data.Product;

import java.util.List;

public class ProductsListView extends UIView {

    @BindView(R.id.productsRecyclerView)
    RecyclerView productsRecyclerView;
    @BindView(R.id.productsFavoritePlaceholder)
    ConstraintLayout placeholder;

    private RecyclerViewDragDropManager recyclerViewDragDropManager;
    private ProductsHomeAdapter productsHomeAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Holds at most one deferred reload; a newer one replaces an older one.
     */
    private Runnable pendingReloadAfterDrag;

    public ProductsListView(Context context) {
        super(context);
    }

    public ProductsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProductsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.product_list_view;
    }

    @Override
    public void setupView() {
        ButterKnife.bind(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        // Must come first, because the next lines wrap the adapter with this manager.
        setRecyclerViewDragDropManagerAttributes();
        productsHomeAdapter = new ProductsHomeAdapter(getHeightForProductItems());
        // The RecyclerView receives the wrapper rather than the adapter itself, so the drag
        // manager sits between them.
        RecyclerView.Adapter wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(productsHomeAdapter);
        DraggableItemAnimator itemAnimator = new DraggableItemAnimator();

        productsRecyclerView.setLayoutManager(layoutManager);
        productsRecyclerView.setAdapter(wrappedAdapter);
        productsRecyclerView.setItemAnimator(itemAnimator);
        // Attached after the adapter and animator are set on the RecyclerView.
        recyclerViewDragDropManager.attachRecyclerView(productsRecyclerView);

        // The cast works because GridLayoutManager extends LinearLayoutManager. The page number is
        // ignored, and the current item count is passed as the offset.
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // onLoadMoreListener must be set before the user can scroll to the end.
                onLoadMoreListener.onLoadMore(totalItemsCount);
            }
        };

        productsRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            // Drag rights are refreshed each time the window becomes visible.
            productsHomeAdapter.becameVisible();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    private void setRecyclerViewDragDropManagerAttributes() {
        recyclerViewDragDropManager = new RecyclerViewDragDropManager();
        recyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.shadow_drag));
        // A press must last 900 ms before dragging, and the dragged cell stays fully opaque.
        recyclerViewDragDropManager.setLongPressTimeout(900);
        recyclerViewDragDropManager.setDraggingItemAlpha(1);
        recyclerViewDragDropManager.setInitiateOnMove(true);
    }

    private int getHeightForProductItems() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Each cell is 23% of the screen height in whole pixels; for example, a 2000 px screen
        // gives 460 px. The cast above requires an Activity context.
        return height * 23 / 100;
    }

    public void setOnProductsTouchListener(OnTouchListener onTouchListener) {
        // Every touch-down on the grid first ends selection mode. Then the supplied listener
        // handles the event, and its result is returned.
        productsRecyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    productsHomeAdapter.clearShowFavoriteNotify();
                    break;
                default:
                    break;
            }
            return onTouchListener.onTouch(v, event);
        });
    }

    public void setProducts(List<Product> products, OnProductsSelectedListener listener,
                            OnDragFinishedListener dragFinishedListener, boolean showFavoritePlaceholderOnNoProducts) {
        // Cancelled so the new list does not replace the one being reordered mid-drag.
        cancelDragIfActive();
        productsHomeAdapter.setData(products);
        productsHomeAdapter.setOnProductsSelectedListener(listener);
        // Wraps the caller's callback so a deferred reload runs right after it.
        productsHomeAdapter.setOnDragFinishedListener(() -> {
            dragFinishedListener.onDragFinished();
            flushPendingReloadAfterDrag();
        });

        // The placeholder shows only when the caller asks for it and the list is empty.
        if (showFavoritePlaceholderOnNoProducts && products.size() == 0) {
            placeholder.setVisibility(VISIBLE);
        } else {
            placeholder.setVisibility(GONE);
        }
    }

    public void resetState() {
        // Resets the endless scroller's paging state, e.g. after the list is replaced.
        scrollListener.resetState();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List<Product> getProducts() {
        return productsHomeAdapter.getProducts();
    }

    public void setIsSubcategory(boolean isSubcategory){
        productsHomeAdapter.setIsSubcategory(isSubcategory);
    }

    public void reloadOrDeferWhileDragging(Runnable reload) {
        // While dragging, the reload is stored, replacing any earlier one, and runs when the drag
        // ends; otherwise it runs at once.
        if (isDragging()) {
            this.pendingReloadAfterDrag = reload;
            return;
        }
        reload.run();
    }

    private void flushPendingReloadAfterDrag() {
        if (pendingReloadAfterDrag != null) {
            Runnable pending = pendingReloadAfterDrag;
            // Cleared before running, so a reload stored anew during the run is kept rather than
            // wiped.
            pendingReloadAfterDrag = null;
            pending.run();
        }
    }

    private boolean isDragging() {
        // False before setupView creates the manager.
        return recyclerViewDragDropManager != null && recyclerViewDragDropManager.isDragging();
    }
    
    private void cancelDragIfActive() {
        if (recyclerViewDragDropManager != null && recyclerViewDragDropManager.isDragging()) {
            recyclerViewDragDropManager.cancelDrag();
        }
    }

    public interface OnProductsSelectedListener {
        void onProductSelected(Product product);

        void onProductFavoriteChanged(Product product, boolean isFavorite);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int offset);
    }

    public interface OnDragFinishedListener {
        void onDragFinished();
    }

}
