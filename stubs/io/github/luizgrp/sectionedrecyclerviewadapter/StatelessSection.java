// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection (1.x API; the
// library is not served here): a section with an optional header row followed by its item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class StatelessSection {

    private final SectionParameters parameters;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    final int getItemResourceId() {
        return parameters.itemResourceId;
    }

    final int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    /** Rows this section takes in the adapter: the header (if any) plus its items. */
    public final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(@Nullable RecyclerView.ViewHolder holder) {
    }
}
