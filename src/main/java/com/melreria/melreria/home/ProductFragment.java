/*
 * Lets the user browse categories, search and pick products for the cart. Every navigation,
 * search, paging or reload event funnels into selectCategoryAndProduct. That method starts a
 * worker thread which optionally reloads the category list, fetches one page of products from
 * ProductHomeModel and posts the results to the UI thread. Two pieces of state are shared between
 * those threads: requestCount drives the loading indicator, and products accumulates pages under a
 * lock. The hosting context must implement ShoppingCartModifier, which onAttach checks before
 * onCreateView runs. A selected product reaches the cart only if IllicitProductPermission allows
 * it.
 */
package com.melreria.melreria.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.commons.view.Keyboard;
import com.melreria.melreria.home.category.CategoryDirectoryView;
import com.melreria.melreria.home.category.CategoryListView;
import com.melreria.melreria.home.category.CategoryView;
import com.melreria.melreria.home.product.ProductSearchView;
import com.melreria.melreria.home.product.ProductsListView;
import com.melreria.melreria.home.product.dialog.ProductVariantDialog;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;
import com.melreria.melreria.util.IllicitProductPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ProductFragment extends Fragment {

    @BindView(R.id.categoryDirectoryView) CategoryDirectoryView categoryDirectoryView;
    @BindView(R.id.categorySearchView) ProductSearchView productSearchView;
    @BindView(R.id.categoryListView) CategoryListView categoryListView;
    @BindView(R.id.productListView) ProductsListView productsListView;
    @BindView(R.id.loadingIndicator)
    ProgressBar loadingIndicator;

    /**
     * Counts loads still in flight. The indicator is shown when the count goes from 0 to 1 and
     * hidden when it returns to 0, so overlapping loads keep it visible until the last one ends.
     */
    private final AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * One fetch asks for up to 50 products. moreProductsToLoad uses the same value to decide
     * whether another page may exist.
     */
    private final static int PRODUCT_PAGE_SIZE = 50;

    private ShoppingCartModifier shoppingCartModifier;

    private ProductsListView.OnProductsSelectedListener onProductSelectionListener;
    private ProductsListView.OnDragFinishedListener onDragFinishedListener;

    private void showLoadingIndicator(boolean loadingProduct) {
        if(getActivity() != null) {
            // selectCategoryAndProduct calls this from worker threads. Off the main thread, the
            // method re-posts itself to the UI thread and returns, so the ProgressBar is only
            // touched on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getActivity().runOnUiThread(() -> showLoadingIndicator(loadingProduct));
                return;
            }
            if (getActivity() != null) {
                loadingIndicator.setVisibility(loadingProduct ? View.VISIBLE : View.GONE);
            }
        }
    }

    private final ProductHomeModel productHomeModel = new ProductHomeModel();
    /**
     * Holds every page loaded since the last offset-0 fetch. It is guarded by
     * synchronized(products) because several worker threads may append to it at once.
     */
    private final List<Product> products = new ArrayList<>();

    /**
     * The hosting context has to implement ShoppingCartModifier so that
     * selected products can be added to the cart.
     *
     * @param context the parent (or activity) who hosts the cart
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a ShoppingCartModifier fails attachment with a ClassCastException
            // naming the context, rather than failing later when a product is picked.
            this.shoppingCartModifier = (ShoppingCartModifier) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " does not implement ShoppingCartModifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.product_selection_fragment, container, false);
        // ButterKnife fills the @BindView fields here. This must happen before the listeners below
        // are registered and before the first load, since both read those fields.
        ButterKnife.bind(this, rootView);
        productSearchView.setOnSearchListener(new ProductSearchView.OnSearchListener() {
            @Override
            public void searchQuery(String query) {
                // The search runs within the parent category of the selected category, without
                // reloading categories. If nothing is selected, the query is ignored.
                if (categoryListView != null && categoryListView.getSelectedCategory() != null) {
                    String parentCategoryId = categoryListView.getSelectedCategory().getParentCategoryId();
                    selectCategoryAndProduct(false, parentCategoryId, query, 0);
                }
            }

            @Override
            public void searchCanceled() {
                categoryDirectoryView.setVisibility(View.VISIBLE);
                if(categoryListView != null && categoryListView.getSelectedCategory() != null && categoryListView.getSelectedCategory().getParentCategoryId() != null) {
                    String parentCategoryId = categoryListView.getSelectedCategory().getParentCategoryId();
                    if(parentCategoryId != null){
                        // Cancelling reloads the first page of the same parent category with an
                        // empty query, but only when a parent id exists.
                        selectCategoryAndProduct(false, parentCategoryId , "", 0);
                    }
                }
            }

            @Override
            public void searchStarted() {
                categoryDirectoryView.setVisibility(View.GONE);
            }
        });
        categoryListView.setOnCategoryListener(new CategoryListView.OnCategoryListener() {
            @Override
            public void onCategorySelected(CategoryView previousCategory, CategoryView category) {
                final String categoryId = category.getCategoryId();
                // The drag-and-drop flag is updated before the CATEGORY_ALL early return, so it
                // also runs for that category.
                setDragAndDropEnabled(categoryId);

                AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.CategoryNavigation);
                if (categoryId.equals("CATEGORY_ALL")) {
                    return;
                }
                productsListView.resetState();
                categoryDirectoryView.addDirectory(category);
                // Passing true reloads the category list for the new id, and the product list
                // restarts at offset 0.
                selectCategoryAndProduct(true, categoryId, "", 0);
            }
        });
        categoryDirectoryView.setOnDirectoryChangedListener((previousDirectory, directory) -> {
            // Leaving every directory yields a null id. fetchProductDataAndDisplay treats null
            // like CATEGORY_FAVORITE, passing a null category to the model and setting the
            // favorite flag.
            String categoryId = directory == null ? null : directory.getCategoryId();
            setDragAndDropEnabled(categoryId);
            selectCategoryAndProduct(true, categoryId, "", 0);
        });
        onProductSelectionListener = new ProductsListView.OnProductsSelectedListener() {
            @Override
            public void onProductSelected(Product product) {
                // A product with a null or empty variant list is not added to the cart; only the
                // keyboard is closed.
                if (product.getVariants() != null && !product.getVariants().isEmpty()) {
                    // Each denied case shows its own toast and adds nothing. Only ALLOWED reaches
                    // the cart or the variant dialog.
                    switch (IllicitProductPermission.get().accessToProduct(product)) {
                        case CANNABIS_PRODUCT_WITH_NO_MODE:
                            Toast.makeText(getContext(), R.string.illicit_product_error_cannabis_not_allowed, Toast.LENGTH_SHORT).show();
                            break;
                        case NON_CANNABIS_PRODUCT_WITH_MODE:
                            Toast.makeText(getContext(), R.string.illicit_product_error_only_cannabis_allowed, Toast.LENGTH_SHORT).show();
                            break;
                        case INVALID_TAX_RATE_ON_CANNABIS_PRODUCT:
                            Toast.makeText(getContext(), R.string.illicit_product_error_invalid_tax_rate, Toast.LENGTH_SHORT).show();
                            break;
                        case ALLOWED:
                            // With one variant, it is added directly. With two or more, the dialog
                            // gets the serialized product and its id so the user can choose.
                            if (product.getVariants().size() == 1) {
                                shoppingCartModifier.addVariant(product, (Variant) product.getVariants().get(0));
                            } else {
                                // display dialog
                                ProductVariantDialog dialog = new ProductVariantDialog();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ProductVariantDialog.PARAM_PRODUCT, product);
                                bundle.putString(ProductVariantDialog.PARAM_PRODUCT_ID, product.getProductId());
                                dialog.setArguments(bundle);
                                try {
                                    // A NullPointerException from show is printed and swallowed,
                                    // so the dialog simply does not appear.
                                    dialog.show(getParentFragmentManager(), "dialogVariants");
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
                // Runs after every selection, whether the product was added, denied or had no
                // variants.
                Keyboard.closeKeyboard(productSearchView);
            }

            @Override
            public void onProductFavoriteChanged(Product product, boolean isFavorite) {
                CategoryView categoryView = categoryListView.getSelectedCategory();
                String currentCategoryId = categoryView.getCategoryId();
                // changeProductFavorite returns false when the change fails. The product's flag is
                // then flipped back so the switch matches the stored state.
                if (productHomeModel.changeProductFavorite(product, isFavorite)) {
                    int toastMessageId = isFavorite ?
                            R.string.ItemEntryAdapterFavouriteSet :
                            R.string.ItemEntryAdapterFavouriteRemoved;
                    Toast.makeText(getContext(), toastMessageId, Toast.LENGTH_SHORT).show();
                } else {
                    // If it errors, we reset the switch
                    product.setFavorite(!isFavorite);
                }
                // If we are on the favourite category we refresh the list
                if (currentCategoryId.equals("CATEGORY_FAVORITE") || "CATEGORY_FAVORITE".equals(categoryListView.getSelectedCategory().getParentCategoryId())) {
                    String searchQuery = productSearchView.getSearchQuery();
                    selectCategoryAndProduct(false, "CATEGORY_FAVORITE", searchQuery, 0);
                }
            }
        };
        onDragFinishedListener = () -> {
            String categoryId = categoryListView.getSelectedCategory().getCategoryId();
            // After a drag ends, the current order is saved for the selected category.
            updateProductsSort(categoryId);
        };
        productsListView.setOnLoadMoreListener(offset -> {
            // Only continues when the last page could have been full. For example, offset 100
            // gives 100 % 50 = 0 and loads more, while offset 130 gives 30 and stops.
            if (moreProductsToLoad(offset)) {
                String searchQuery = productSearchView.getSearchQuery();
                String parentCategoryId = categoryListView.getSelectedCategory().getParentCategoryId();
                // This passes a nonzero offset and false, so worker threads append the next page
                // without resetting the list.
                selectCategoryAndProduct(false, parentCategoryId, searchQuery, offset);
            }
        });
        productsListView.setOnProductsTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Keyboard.closeKeyboard(productSearchView);
            }
            // Returning false lets the list still handle the touch after the keyboard is closed.
            return false;
        });
        // First load: categories under PARENT_NONE and the first product page, with no query.
        selectCategoryAndProduct(true, ProductHomeModel.PARENT_NONE, "", 0);
        return rootView;
    }

    // A full page at the given offset means there may be more products to load
    private boolean moreProductsToLoad(int offset) {
        return offset % PRODUCT_PAGE_SIZE == 0;
    }

    private void selectCategoryAndProduct(Boolean fetchCategory, final String categoryId, final String searchQuery, final Integer offset) {
        // Only the call that raises the count from 0 to 1 shows the indicator. Later overlapping
        // calls leave it as it is.
        if (requestCount.incrementAndGet() == 1) showLoadingIndicator(true);
        final Thread thread = new Thread(() -> {
            // A category fetch always resets the product list. Otherwise the list resets only for
            // offset 0, so later pages are appended to what is shown.
            if (fetchCategory) {
                fetchCategoryAndDisplay(categoryId);
                productsListView.resetState();
            } else if (offset == 0) {
                productsListView.resetState();
            }
            fetchProductDataAndDisplay(categoryId, searchQuery, offset);
            // The load that brings the count back to 0 hides the indicator, even if it started
            // before other loads.
            if (requestCount.decrementAndGet() == 0) showLoadingIndicator(false);
        });
        thread.start();
    }

    public void reload() {
        if (productsListView != null) {
            // The list view may postpone the reload while a drag is in progress. Before the views
            // exist, the reload runs at once.
            productsListView.reloadOrDeferWhileDragging(this::reloadProducts);
        } else {
            reloadProducts();
        }
    }

    void reloadProducts() {
        String parentCategoryId = categoryListView.getSelectedCategory().getParentCategoryId();
        String searchQuery = productSearchView.getSearchQuery();
        // A full reload re-fetches the categories under the selected parent and the first page for
        // the current query.
        selectCategoryAndProduct(true, parentCategoryId, searchQuery, 0);
    }

    private void fetchCategoryAndDisplay(final String categoryId) {
        // The model is queried on the worker thread. Only setData is posted to the UI thread.
        final List<CategoryView> categoryViews = productHomeModel.getAllCategoriesForView(categoryId);
        try {
            requireActivity().runOnUiThread(() -> {
                if (categoryListView != null) categoryListView.setData(categoryViews);
            });
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void fetchProductDataAndDisplay(final String categoryId, final String searchQuery, final int offset) {
        // Favorites and the null id (no directory) both send a null category to the model and mark
        // the list as favorites.
        final boolean favorite = "CATEGORY_FAVORITE".equals(categoryId) || categoryId == null;
        final List<Product> productViews = productHomeModel.getProductsByCategory(
                favorite ? null : categoryId,
                searchQuery == null ? "" : searchQuery,
                offset,
                PRODUCT_PAGE_SIZE
        );
        final List<Product> snapshot;
        synchronized (products) {
            // Offset 0 starts a new list, and later offsets append. Two pages at 0 and 50
            // therefore leave up to 100 products.
            if (offset == 0) {
                products.clear();
            }
            products.addAll(productViews);
            // The copy is taken inside the lock, so the UI thread gets a list that other worker
            // threads will not change afterwards.
            snapshot = new ArrayList<>(products);
        }
        try {
            // A copy of the shared list is handed to the view.
            getActivity().runOnUiThread(() ->
                    productsListView.setProducts(
                            snapshot,
                            onProductSelectionListener,
                            onDragFinishedListener,
                            favorite)
            );
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void updateProductsSort(final String categoryId) {
        // Saves the list's current order on a background thread, using the category id captured
        // when the drag finished.
        AsyncTask.execute(() -> productHomeModel.updateProductsSort(productsListView.getProducts(), categoryId));
    }
    
    private void setDragAndDropEnabled(final String categoryId) {
        AsyncTask.execute(() -> {
            // The subcategory lookup runs off the main thread, and its result decides whether
            // drag-and-drop is enabled in the list view.
            final boolean isSubcategory = productHomeModel.isSubcategory(categoryId);
            if (productsListView != null) {
                productsListView.setIsSubcategory(isSubcategory);
            }
        });
    }
}
