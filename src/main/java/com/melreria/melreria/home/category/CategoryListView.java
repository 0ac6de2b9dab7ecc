/*
 * Horizontal strip of category names backed by a ProductCategoriesAdapter, which holds the data
 * and the current selection. setupView binds the RecyclerView and creates the adapter with an
 * empty list, so setData, setOnCategoryListener, reload and getSelectedCategory all need setupView
 * to have run first. This view only forwards to the adapter; selection changes reach the caller
 * through the OnCategoryListener that the adapter calls on each item click.
 */
package com.melreria.melreria.home.category;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListView extends UIView {

    @BindView(R.id.categoriesRecyclerView)
    RecyclerView categoriesRecyclerView;

    private ProductCategoriesAdapter productCategoriesAdapter;
    private CategoryListView.OnCategoryListener onCategoryListener;

    public CategoryListView(Context context) {
        super(context);
    }

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CategoryListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView() {
        ButterKnife.bind(this);

        // Starting with an empty list leaves no selection until setData supplies entries.
        productCategoriesAdapter = new ProductCategoriesAdapter(new ArrayList<>());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        categoriesRecyclerView.setLayoutManager(layoutManager);
        categoriesRecyclerView.setAdapter(productCategoriesAdapter);
    }

    public void setData(List<CategoryView> categories) {
        productCategoriesAdapter.setData(categories);
    }

    public void setOnCategoryListener(OnCategoryListener onCategoryListener) {
        this.onCategoryListener = onCategoryListener;
        // The listener is handed on to the adapter, and the adapter, not this view, invokes it.
        productCategoriesAdapter.setOnCategoryListener(onCategoryListener);
    }

    /**
     * Redraws every row without touching the data or the selection; the adapter holds the same
     * list reference given to setData, so changes made to that list in place show up here.
     */
    public void reload() {
        productCategoriesAdapter.notifyDataSetChanged();
    }

    @Override
    public int layout() {
        return R.layout.product_category_list_layout;
    }

    public CategoryView getSelectedCategory() {
        return productCategoriesAdapter.getSelectedCategory();
    }

    /**
     * oldCategory is null when nothing was selected before the click.
     */
    public abstract static class OnCategoryListener {
        public abstract void onCategorySelected(CategoryView oldCategory, CategoryView newCategory);
    }
}
