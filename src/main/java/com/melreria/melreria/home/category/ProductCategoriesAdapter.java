/*
 * RecyclerView adapter that lists CategoryView names and tracks one selected entry, starting with
 * the first item of each non-empty list it receives. A row click moves the selection, redraws all
 * rows so only the equal entry shows as selected, and then reports the old and new selection to
 * the OnCategoryListener. The list passed to the constructor or setData is used directly, so
 * changes made to it in place show after notifyDataSetChanged.
 */
package com.melreria.melreria.home.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;

import java.util.List;

public class ProductCategoriesAdapter extends RecyclerView.Adapter<ProductCategoriesAdapter.ViewHolder> {

    private List<CategoryView> categories;
    private CategoryView selectedCategory;
    private CategoryListView.OnCategoryListener onCategoryListener;

    public ProductCategoriesAdapter(List<CategoryView> categories) {
        this.categories = categories;

        // An empty list leaves selectedCategory null, so no row is highlighted.
        if(!categories.isEmpty()){
            selectedCategory=categories.get(0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryView category = categories.get(position);
        holder.productCategoryTextView.setText(category.getName());
        // The handler captures the entry bound at this moment, and each rebind replaces it, so a
        // recycled row always reports its current entry.
        holder.productCategoryRelativeLayout.setOnClickListener(v -> {
            final CategoryView oldCategory = selectedCategory;
            selectedCategory = category;
            // All rows are redrawn, not just the two that changed, and this happens before the
            // listener runs.
            notifyDataSetChanged();

            onCategoryListener.onCategorySelected(oldCategory, selectedCategory);
        });

        // The comparison uses CategoryView.equals, meaning the id, so a newly built entry with the
        // selected id is highlighted too.
        if (category.equals(selectedCategory)) {
            holder.productCategoryTextView.setSelected(true);
        } else {
            holder.productCategoryTextView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.productCategoryTextView)
        TextView productCategoryTextView;
        @BindView(R.id.productCategoryRelativeLayout)
        RelativeLayout productCategoryRelativeLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public CategoryView getSelectedCategory() {
        return selectedCategory;
    }

    public void setData(List<CategoryView> categories) {
        this.categories = categories;
        // The first entry, such as the favourites or "all" entry that ProductHomeModel puts first,
        // becomes selected; an empty list keeps the earlier selection.
        if (!categories.isEmpty()) {
            selectedCategory = categories.get(0);
        }
        notifyDataSetChanged();
    }

    public void setOnCategoryListener(CategoryListView.OnCategoryListener onCategoryListener) {
        this.onCategoryListener = onCategoryListener;
    }
}
