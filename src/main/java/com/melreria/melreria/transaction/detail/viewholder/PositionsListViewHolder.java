/*
 * Wraps the RecyclerView of transaction positions and its adapter. Call bindViews, then setUp,
 * which creates the adapter. Every other method only forwards item data and checkbox state to that
 * adapter.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.detail.TransactionDetailEntryAdapter;
import com.melreria.melreria.transaction.detail.callbacks.OnEntryCheckedChanged;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;

import java.util.Collection;
import java.util.Map;

public class PositionsListViewHolder {

    RecyclerView list;
    private TransactionDetailEntryAdapter adapter;

    public void bindViews(TransactionDetailActivity activity) {
        this.list = activity.findViewById(R.id.TransactionDetailPositionsList);
    }

    /**
     * Creates the adapter with the checkbox callback and attaches it with a vertical linear
     * layout. A divider is drawn between rows.
     */
    public void setUp(Context context, OnEntryCheckedChanged onEntryCheckedChanged) {
        adapter = new TransactionDetailEntryAdapter(onEntryCheckedChanged);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        list.setAdapter(adapter);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(
                new DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        );
    }

    /**
     * Replaces the adapter's positions with the given collection.
     */
    public void setItems(Collection<? extends TransactionDetailEntryItem> pData) {
        adapter.setTransactionItems(pData);
    }

    /**
     * resetValues is forwarded as is, so the adapter decides whether previous check states are
     * cleared.
     */
    public void showCheckboxes(boolean isVisible, boolean resetValues) {
        adapter.showCheckboxes(isVisible, resetValues);
    }

    /**
     * Passes the changed positions, keyed by id, to the adapter.
     */
    public void updateReturnedItems(Map<String, TransactionDetailEntryItem> updatedItems) {
        adapter.updateReturnedItems(updatedItems);
    }

    public boolean areCheckboxesShowing() {
        return adapter.areCheckboxesShowing();
    }
}
