/*
 * Shows a back arrow and the name of the deepest opened category, and keeps a stack of the
 * CategoryView entries the user has stepped into. addDirectory pushes an entry and makes both
 * views visible. A back click pops the top entry, then shows the new top's name or hides the views
 * when the stack is empty, and reports the removed and now-current entries to the listener.
 * setupView must bind the views before addDirectory runs, and a listener must be set before the
 * first back click.
 */
package com.melreria.melreria.home.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;

import java.util.ArrayList;
import java.util.List;

public class CategoryDirectoryView extends UIView {
    @BindView(R.id.productGoBackDirectoryImageView)
    ImageView productGoBackDirectoryImageView;
    @BindView(R.id.productDirectoryItemTextView)
    TextView productDirectoryItemTextView;

    /**
     * Stack with the deepest category last; size 0 means the top level.
     */
    private List<CategoryView> directories = new ArrayList<>();
    private OnDirectoryChangedListener onDirectoryChangedListener;

    public CategoryDirectoryView(Context context) {
        super(context);
    }

    public CategoryDirectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryDirectoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CategoryDirectoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView() {
        ButterKnife.bind(this);

        productGoBackDirectoryImageView.setOnClickListener(v -> {
            // A click on an empty stack removes nothing and reports null as the removed entry.
            CategoryView removedCategory = directories.isEmpty() ? null : directories.remove(directories.size() - 1);

            // With stack [A, B], a click removes B, shows A's name and reports (B, A); a further
            // click removes A, hides the views and reports (A, null).
            if (directories.isEmpty()) {
                hideDirectoryBackViews();
                onDirectoryChangedListener.onBackClicked(removedCategory, null);
            } else {
                CategoryView previousCategory = directories.get(directories.size() - 1);
                productDirectoryItemTextView.setText(previousCategory.getName());
                onDirectoryChangedListener.onBackClicked(removedCategory, previousCategory);
            }
        });
    }

    @Override
    public int layout() {
        return R.layout.product_category_directory_layout;
    }

    /**
     * Adding the same entry twice pushes it twice, so one back click then leaves the same name
     * showing.
     */
    public void addDirectory(CategoryView newCategory) {
        productGoBackDirectoryImageView.setVisibility(VISIBLE);
        productDirectoryItemTextView.setVisibility(VISIBLE);
        productDirectoryItemTextView.setText(newCategory.getName());

        directories.add(newCategory);
    }

    private void hideDirectoryBackViews() {
        productGoBackDirectoryImageView.setVisibility(GONE);
        productDirectoryItemTextView.setVisibility(GONE);
    }

    public void setOnDirectoryChangedListener(OnDirectoryChangedListener onDirectoryChangedListener) {
        this.onDirectoryChangedListener = onDirectoryChangedListener;
    }

    public interface OnDirectoryChangedListener {

        void onBackClicked(CategoryView directoryRemoved, CategoryView newDirectory);

    }
}
