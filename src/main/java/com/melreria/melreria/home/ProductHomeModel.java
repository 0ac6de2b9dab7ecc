/*
 * Builds the category strip shown above the product list and forwards product queries, favourite
 * toggles and sort updates to the static CategoryRepository and ProductRepository calls.
 * getAllCategoriesForView maps stored categories to CategoryView rows and puts one extra entry
 * first: a favourites entry at the top level, or an "all" entry inside a parent category. The
 * string constants mark those extra entries, so later calls such as updateProductsSort can tell
 * them apart from real category ids. No state is kept between calls.
 */
package com.melreria.melreria.home;

import com.melreria.melreria.R;
import com.melreria.melreria.home.category.CategoryView;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.fenvevo.merchant.reader.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductHomeModel {

    public static final String CATEGORY_FAVORITE = "CATEGORY_FAVORITE";
    public static final String CATEGORY_ALL = "CATEGORY_ALL";
    /**
     * Null stands for the top level, so comparing against it with == works, and it is also passed
     * through to the repositories unchanged.
     */
    public static final String PARENT_NONE = null;

    public List<CategoryView> getAllCategoriesForView(String parentId) {

        List<Category> categories = CategoryRepository.getAll(parentId);


        List<CategoryView> categoryViews = new ArrayList<>();
        for (Category category : categories) {
            categoryViews.add(createFromCategory(category));
        }

        // A null parent gets the favourites entry with no parent and isFavorite true. Any parent
        // other than CATEGORY_ALL gets an "all" entry whose parent is that id, so for parentId "7"
        // the list becomes [all(7), children of 7...]. CATEGORY_ALL itself gets no extra entry.
        if (parentId == ProductHomeModel.PARENT_NONE) {
            addFirstIndex(categoryViews, new CategoryView(CATEGORY_FAVORITE, Utils.getString(R.string.FavoriteCategoryName), null, true));
        } else if (!parentId.equals(ProductHomeModel.CATEGORY_ALL)) {
            addFirstIndex(categoryViews, new CategoryView(CATEGORY_ALL, Utils.getString(R.string.AllCategoriesName), parentId, false));
        }

        return categoryViews;
    }

    private void addFirstIndex(List<CategoryView> categoryViews, CategoryView categoryView) {

        // Both branches put the entry at index 0, because on an empty list add(0, x) and add(x)
        // give the same one-element list.
        if (categoryViews.isEmpty()) {
            categoryViews.add(categoryView);
        } else {
            categoryViews.add(0, categoryView);
        }

    }

    private CategoryView createFromCategory(Category category) {
        return new CategoryView(category.getCategoryId(), category.getName(), category.getParentId(), false);
    }

    public List<Product> getProductsByCategory(String categoryId, String searchTerm, int offset, int limit) {
        // A null categoryId queries with PARENT_NONE and the last flag true; any other id is
        // passed with the flag false.
        if (categoryId != null) {
            return ProductRepository.find(offset, limit, categoryId, searchTerm, false);
        } else {
            return ProductRepository.find(offset, limit, PARENT_NONE, searchTerm, true);
        }
    }

    public boolean changeProductFavorite(Product product, boolean state) {
        // The in-memory product takes the new state before the repository call, so it keeps that
        // state whatever the repository returns.
        product.setFavorite(state);
        return ProductRepository.setFavourite(product, state);
    }

    public boolean isSubcategory(String categoryId) {
        return CategoryRepository.isSubcategory(categoryId);

    }

    public void updateProductsSort(List<Product> products, String selectedCategoryId) {
        boolean isFavorite = false;
        // Null, blank or CATEGORY_FAVORITE all count as the favourites list; for example "  "
        // trims to empty and sets isFavorite.
        if (selectedCategoryId == null || selectedCategoryId.trim().isEmpty() || selectedCategoryId.equals(ProductHomeModel.CATEGORY_FAVORITE)) {

            isFavorite = true;
        }
        // Order is stored for favourites and for categories that are not subcategories, while a
        // subcategory selection skips the update. The short-circuit keeps isSubcategory from being
        // asked about null or the favourite marker.
        if (isFavorite || !isSubcategory(selectedCategoryId)) {
            ProductRepository.updateProducts(products, isFavorite);
        }
    }

}
