/*
 * Adds per-item spacing to a grid RecyclerView so columns stay evenly spaced, optionally with
 * spacing on the outer edges too; other layout managers get no offsets.
 */
package com.melreria.melreria.home.product;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ProductItemDecoration extends RecyclerView.ItemDecoration {

	private int spacing;
	private final boolean includeEdge;

	public ProductItemDecoration(int spacing, boolean includeEdge) {
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (parent.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % layoutManager.getSpanCount(); // item column
			int spanCount = layoutManager.getSpanCount();


			if (includeEdge) {
				// Example with spacing 12 and 3 spans: the left/right pairs for the columns are
				// 12/4, 8/8 and 4/12, so each inner gap sums to 12 and the outer edges get the
				// full 12.
				outRect.left = spacing - column * spacing / spanCount;
				column = column + 1;
				outRect.right = column * spacing / spanCount;

				// Only the first row gets a top margin, while every row gets a bottom one.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges the same numbers give 0/8, 4/4 and 8/0: the inner gaps are still
				// 12 and the outer edges are 0.
				outRect.left = column * spacing / spanCount;
				column = column + 1;
				outRect.right = spacing - column * spacing / spanCount;
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}
}
