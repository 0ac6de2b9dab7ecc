/*
 * Gives each RecyclerView item the same padding on all four sides, so with padding 8 two
 * neighbouring items end up 16 apart.
 */
package com.melreria.melreria.view_components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecorator extends RecyclerView.ItemDecoration {
    private int padding;

    public SpaceItemDecorator (int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect recycleRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(recycleRect, view, parent, state);
        // set overwrites whatever the super call wrote, so only the padding decides the final
        // offsets.
        recycleRect.set(padding, padding, padding, padding);
    }
}
