/*
 * Feeds a grid of product cells and lets a long press put one cell into a selection mode. In that
 * mode the cell shows a favorite star and, given the rights, can be dragged to a new position.
 * Taps, long presses and star taps from every ViewHolder go through the one shared
 * ProductActionListener, which updates showFavoriteProduct and activeState and asks for a full
 * redraw. onBindViewHolder then reads those two fields to set each cell's star, opacity and
 * elevation. Drag callbacks reorder the products list in place and report the end of a drag to the
 * OnDragFinishedListener, while becameVisible fetches drag rights off the main thread into a
 * volatile flag.
 */
package com.melreria.melreria.home.product;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.lb.auto_fit_textview.AutoResizeTextView;
import com.melreria.melreria.R;
import com.melreria.melreria.product.ProductUtils;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.LocaThread;

import io.reactivex.observers.DisposableObserver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductsHomeAdapter extends RecyclerView.Adapter<ProductsHomeAdapter.ViewHolder>
        implements DraggableItemAdapter<ProductsHomeAdapter.ViewHolder> {

    /**
     * Called directly by onItemDragFinished, so it must be set before any drag can end.
     */
    private ProductsListView.OnDragFinishedListener onDragFinishedListener;
    /**
     * productClicked and productFavoriteChanged are called on it directly, so it must be set
     * before the user can tap a cell.
     */
    private ProductsListView.OnProductsSelectedListener onProductsSelectedListener;

    /**
     * The adapter's own list: setData replaces it, drag moves reorder it in place, and getProducts
     * hands it out.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * True while a long-pressed product is highlighted; it dims every other cell in
     * onBindViewHolder and is required for onCheckCanStartDrag to allow a drag.
     */
    private boolean activeState;
    /**
     * Written on an IO thread by becameVisible and read on the main thread, hence volatile; it
     * stays false until the rights lookup completes.
     */
    private volatile boolean hasDragRights = false;
    /**
     * Product whose star and favorite background are shown after a long press; null when nothing
     * is selected.
     */
    private Product showFavoriteProduct;
    private boolean isSubcategory = false;
    /**
     * Pixel height applied to every cell when its holder is created.
     */
    private final int height;

    /**
     * One listener shared by all holders, so selection state lives in the adapter rather than in
     * any single cell.
     */
    private final ProductActionListener listener = new ProductActionListener() {
        @Override
        public void productClicked(Product product) {
            // A tap while a product is selected only cancels the selection; it does not open the
            // product.
            if (showFavoriteProduct == null) {
                onProductsSelectedListener.onProductSelected(product);
            } else {
                clearShowFavoriteNotify();
            }
        }

        @Override
        public void productLongClicked(Product product) {
            // Clearing first redraws the old selection away if there was one; then the new product
            // is marked and a full redraw dims the rest.
            clearShowFavoriteNotify();
            showFavoriteProduct = product;
            activeState = true;
            notifyDataSetChanged();
        }

        @Override
        public void productFavoriteClicked(Product product, boolean favorite) {
            // Ignored when the requested state already matches the product; otherwise the change
            // is reported and selection mode ends.
            if (product.isFavorite() != favorite) {
                onProductsSelectedListener.onProductFavoriteChanged(product, favorite);
                activeState = false;
                notifyDataSetChanged();
                // The redraw requested above happens in a later layout pass, so it already sees
                // the cleared selection.
                showFavoriteProduct = null;
            }
        }
    };

    ProductsHomeAdapter(int height) {
        this.height = height;
        // Ids come from getItemId and let cells be tracked across moves.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View productItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_item, parent, false);
        // Every holder gets the same cell height and the shared listener.
        return new ViewHolder(productItemView, height, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        // Holders are recycled, so the holder records the product now bound and its click handlers
        // report that one.
        holder.setCurrentProduct(product);
        holder.productItemTextView.setText(product.getName());

        // Read before the checks below so the dragging look can override the selection look.
        DraggableItemState dragState = holder.getDragState();
        if (product.isFavorite()) {
            holder.productItemFavoriteImageView.setVisibility(View.VISIBLE);
        } else {
            holder.productItemFavoriteImageView.setVisibility(View.GONE);
        }

        // Glide loads the local file and falls back to the placeholder on error. Without a local
        // path, any bitmap left from a recycled cell is cleared and the placeholder is set
        // directly.
        if (product.getImage() != null && product.getImage().getLocalPath() != null) {
            Glide.with(holder.productItemImageView)
                    .load(product.getImage().getLocalPath())
                    .error(R.drawable.ic_product_no_image)
                    .into(holder.productItemImageView);
        } else {
            holder.productItemImageView.setImageBitmap(null);
            holder.productItemImageView.setImageResource(R.drawable.ic_product_no_image);
        }

        if (product.isInfiniteInventory()) {
            holder.productItemInventoryCardView.setVisibility(View.GONE);
        } else {
            // Formatted with the default locale's grouping; for example, 1234 becomes "1,234" in
            // an English locale.
            String inventory = NumberFormat.getInstance().format(ProductUtils.getInventory(product));
            holder.productItemInventoryAmountTextView.setText(inventory);
            holder.productItemInventoryCardView.setVisibility(View.VISIBLE);
        }

        // The variant badge appears only for two or more variants; for example, 3 variants passes
        // "3" as the argument of the Variants string.
        if (product.getVariants().size() <= 1) {
            holder.productItemVariantNumberTextView.setVisibility(View.GONE);
        } else {
            holder.productItemVariantNumberTextView.setVisibility(View.VISIBLE);
            holder.productItemVariantNumberTextView.setText(
                    holder.itemView.getResources().getString(R.string.Variants, product.getVariants().size() + ""));
        }

        // The star appears only on the selected product; hideFavorite also brings back the
        // inventory badge that showFavorite hid.
        if (showFavoriteProduct != null && showFavoriteProduct.equals(product)) {
            holder.showFavorite();
        } else {
            holder.hideFavorite(product.isInfiniteInventory());
        }

        // In selection mode the chosen cell is raised to elevation 16 at full opacity, while the
        // others fall to 40% opacity.
        if (activeState) {
            if (product.equals(showFavoriteProduct)) {
                holder.itemView.setAlpha(1);
                holder.productItemCardView.setCardElevation(16);
            } else {
                holder.productItemCardView.setCardElevation(3);
                holder.itemView.setAlpha(0.4f);
            }
        } else {
            holder.itemView.setAlpha(1);
            holder.productItemCardView.setCardElevation(3);
        }

        // A cell being dragged loses its selection and its star, is dimmed, and gets no ripple
        // background. Attribute 0 resolves to no resource, leaving resourceId at 0 and so clearing
        // the background.
        if (dragState.isActive() || dragState.isDragging()) {
            // Clears without requesting another redraw, since this runs inside a bind.
            clearShowFavorite();
            holder.hideFavorite(product.isInfiniteInventory());
            holder.itemView.setAlpha(0.4f);
            addSelectableBackground(holder, 0);
        } else {
            addSelectableBackground(holder, android.R.attr.selectableItemBackground);
        }

        // The star image follows the product's stored favorite state.
        if (product.isFavorite()) {
            holder.productFavoriteImage.setImageResource(R.drawable.ic_active_star);
        } else {
            holder.productFavoriteImage.setImageResource(R.drawable.ic_inactive_star);
        }
    }

    /**
     * Resolves a theme attribute to its resource id and sets that as the cell's background;
     * selectableItemBackground gives the touch feedback.
     */
    private void addSelectableBackground(ViewHolder holder, int resId) {
        TypedValue typedValue = new TypedValue();
        holder.itemView.getContext().getTheme().resolveAttribute(resId, typedValue, true);
        holder.productItemHolderConstraintLayout.setBackgroundResource(typedValue.resourceId);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Redraws only when something was selected, so an ordinary touch costs no full rebind; the
     * state is reset either way.
     */
    public void clearShowFavoriteNotify() {
        if (showFavoriteProduct != null) {
            notifyDataSetChanged();
        }
        showFavoriteProduct = null;
        activeState = false;
    }

    /**
     * Resets selection without a redraw, for callers already inside or about to trigger a bind.
     */
    public void clearShowFavorite() {
        showFavoriteProduct = null;
        activeState = false;
    }

    public void setData(List<Product> products) {
        // Copied so that drag reordering does not change the caller's list.
        this.products = new ArrayList<>(products);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see the order left by drags.
     */
    public List<Product> getProducts() {
        return products;
    }

    void setOnProductsSelectedListener(ProductsListView.OnProductsSelectedListener onProductsSelectedListener) {
        this.onProductsSelectedListener = onProductsSelectedListener;
    }

    void setOnDragFinishedListener(ProductsListView.OnDragFinishedListener onDragFinishedListener) {
        this.onDragFinishedListener = onDragFinishedListener;
    }

    /**
     * Moves the element at from to to by adjacent swaps, shifting those in between by one place.
     * For example, from 1 to 3 on [A,B,C,D] gives [A,C,D,B]; equal positions change nothing.
     */
    private void swap(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(products, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(products, i, i - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the product's int hashCode widened to long; positions past the end, or a list
        // that shrinks during the call, give -1.
        try {
            if (products != null) {
                if (position < products.size()) {
                    return products.get(position).hashCode();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Holds one cell's views. It forwards taps (throttled), long presses and star clicks, each
     * with the product it was last bound to, to the adapter's shared listener. It also switches
     * between the star overlay and the inventory badge.
     */
    public static class ViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.productItemFavoriteImageView)
        ImageView productItemFavoriteImageView;
        @BindView(R.id.productItemImageView)
        ImageView productItemImageView;
        @BindView(R.id.productItemTextView)
        AutoResizeTextView productItemTextView;
        @BindView(R.id.productItemInventoryAmountTextView)
        TextView productItemInventoryAmountTextView;
        @BindView(R.id.productItemInventoryCardView)
        CardView productItemInventoryCardView;
        @BindView(R.id.productItemVariantNumberTextView)
        TextView productItemVariantNumberTextView;
        @BindView(R.id.productFavoriteImage)
        ImageView productFavoriteImage;
        @BindView(R.id.productFavoriteBackground)
        View productFavoriteBackground;
        @BindView(R.id.productItemCardView)
        CardView productItemCardView;
        @BindView(R.id.productItemHolderConstraintLayout)
        ConstraintLayout productItemHolderConstraintLayout;

        private final ProductActionListener listener;
        private Product currentProduct;

        private ViewHolder(View itemView, int height, ProductActionListener listener) {
            super(itemView);
            // Inflating against the RecyclerView gives layout params from its grid layout manager;
            // the height is overwritten before the views are bound.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            layoutParams.height = height;
            itemView.setLayoutParams(layoutParams);
            ButterKnife.bind(this, itemView);
            // The subscriber reads listener only when a tap arrives, so assigning it on the next
            // line still works.
            registerProductOnClick();
            this.listener = listener;
        }

        private void registerProductOnClick() {
            // Only the first tap in each 500 ms window passes; for example, taps at 0, 200 and 600
            // ms deliver those at 0 and 600.
            RxView.clicks(productItemHolderConstraintLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object object) {
                            listener.productClicked(currentProduct);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The subscription is disposed on either terminal event.
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                            dispose();
                        }
                    });
        }

        @OnLongClick(R.id.productItemHolderConstraintLayout)
        public boolean onProductLongClicked() {
            listener.productLongClicked(currentProduct);
            // Returning true consumes the long press, so no tap follows it.
            return true;
        }

        @OnClick(R.id.productFavoriteImage)
        public void onProductFavoriteClicked() {
            // The star is set to match the stored state, and the listener gets the opposite value
            // as the requested new state.
            if (currentProduct.isFavorite()) {
                setFavoriteDrawable(R.drawable.ic_active_star);
            } else {
                setFavoriteDrawable(R.drawable.ic_inactive_star);
            }
            listener.productFavoriteClicked(currentProduct, !currentProduct.isFavorite());
        }

        private void setFavoriteDrawable(int id) {
            // A null theme resolves the drawable without theme attributes.
            productFavoriteImage.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), id, null));
        }

        void setCurrentProduct(Product product) {
            this.currentProduct = product;
        }

        void showFavorite() {
            productFavoriteImage.setVisibility(View.VISIBLE);
            productFavoriteBackground.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the badge's space, so the cell layout does not shift while the star
            // shows.
            productItemInventoryCardView.setVisibility(View.INVISIBLE);
        }

        /**
         * The badge is shown first, then hidden again when stock is infinite, so infiniteStock
         * decides its final visibility.
         */
        void hideFavorite(boolean infiniteStock) {
            productFavoriteImage.setVisibility(View.GONE);
            productFavoriteBackground.setVisibility(View.GONE);
            productItemInventoryCardView.setVisibility(View.VISIBLE);

            if (!infiniteStock) {
                productItemInventoryCardView.setVisibility(View.VISIBLE);
            } else {
                productItemInventoryCardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        swap(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {
        // A full redraw lets onBindViewHolder apply the dragging look.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Reports first, so ProductsListView can run its callback and any reload deferred during
        // the drag, then redraws every cell.
        onDragFinishedListener.onDragFinished();
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // A drag starts only with rights granted, outside a subcategory, and with selection mode
        // holding the product at this position; a position outside the list refuses.
        try {
            Product p = products.get(position);
            boolean selected = false;
            if (activeState && showFavoriteProduct != null)
                selected = showFavoriteProduct.equals(p);
            // Only the long-pressed product may be dragged, and only outside subcategories
            if (hasDragRights && !isSubcategory && selected) {
                return true;
            } else {
                return false;
            }
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // Returning null puts no range limit on where the cell can be dragged.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    public interface ProductActionListener {
        void productClicked(Product product);

        void productLongClicked(Product product);

        void productFavoriteClicked(Product product, boolean isFavorite);
    }

    void becameVisible() {
        // Rights are looked up on an IO thread each time the view becomes visible; until the
        // lookup finishes, the previous value applies.
        LocaThread.ioThread(() -> {
            hasDragRights = RightsRepository.getInstance().hasDragAndDropFeatureRights();
            return null;
        });
    }

    public void setIsSubcategory(boolean isSubcategory) {
        this.isSubcategory = isSubcategory;
    }
}
