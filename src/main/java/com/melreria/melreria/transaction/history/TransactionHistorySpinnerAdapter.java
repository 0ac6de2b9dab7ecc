/*
 * Adapts a list of filter items for a Spinner, showing each item's display-name string resource.
 * The closed spinner uses one layout whose root is a TextView, and the open list uses a second
 * layout with a name, divider and icon. In that list only the first entry shows the divider and
 * icon. Rows are reused by keeping a holder in each view's tag.
 */
package com.melreria.melreria.transaction.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistorySpinnerAdapter<T extends TransactionHistorySpinnerAdapter.TransactionHistoryItem> extends BaseAdapter {

    /**
     * Items only provide a string resource id, which the holders pass to setText.
     */
    public interface TransactionHistoryItem {
        int getDisplayNameId();
    }

    private List<T> items = new ArrayList<>();

    public TransactionHistorySpinnerAdapter(final List<T> items) {
        // Copies the caller's items so later changes to that list do not affect the adapter.
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ViewHolder entryHolder;
        final View result;
        // A new view gets a holder stored as its tag; a recycled convertView reuses that holder,
        // so both paths must use the same layout and holder type.
        if (convertView == null) {
            result = View.inflate(parent.getContext(), R.layout.view_transaction_history_spinner_selected, null);
            entryHolder = new ViewHolder(result);
            result.setTag(entryHolder);
        } else {
            result = convertView;
            entryHolder = (ViewHolder) result.getTag();
        }
        entryHolder.fill(getItem(position));
        return result;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final DropDownViewHolder entryHolder;
        final View result;
        if (convertView == null) {
            result = View.inflate(parent.getContext(), R.layout.view_transaction_history_spinner_entry, null);
            entryHolder = new DropDownViewHolder(result);
            result.setTag(entryHolder);
        } else {
            result = convertView;
            entryHolder = (DropDownViewHolder) result.getTag();
        }

        // only the first entry shows the divider and icon
        entryHolder.fill(getItem(position), position == 0);
        return result;
    }

    protected static class ViewHolder<T extends TransactionHistoryItem> {
        private TextView textView;

        public ViewHolder(final View root) {
            // Casting the root requires the selected layout's root view to be a TextView.
            this.textView = (TextView) root;
        }

        public void fill(final T item) {
            textView.setText(item.getDisplayNameId());
        }
    }

    protected static class DropDownViewHolder<T extends TransactionHistoryItem> {
        @BindView(R.id.SpinnerEntryName)
        protected TextView name;
        @BindView(R.id.SpinnerEntryDivider)
        protected View divider;
        @BindView(R.id.SpinnerEntryIcon)
        protected ImageView icon;

        public DropDownViewHolder(final View root) {
            ButterKnife.bind(this, root);
        }

        public void fill(final T item, final boolean showDivider) {
            name.setText(item.getDisplayNameId());
            // Both branches set visibility because recycled rows keep their old state; INVISIBLE
            // still reserves the space, so every row keeps the same layout.
            if (!showDivider) {
                divider.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
