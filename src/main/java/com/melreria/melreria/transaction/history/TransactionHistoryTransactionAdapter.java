/*
 * Backs a RecyclerView list of transactions that can be narrowed by a receipt-number filter and a
 * free-text filter. setItems stores the full list and filter stores the criteria; both rebuild
 * filteredItems through filterItems and then notify the RecyclerView. onBindViewHolder and
 * getItemCount read only filteredItems, so row positions always refer to the filtered list. Each
 * row holder gets the shared date format and the TransactionHistoryAction callback, and the last
 * filter is kept so that loading new items applies it again.
 */
package com.melreria.melreria.transaction.history;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class TransactionHistoryTransactionAdapter extends RecyclerView.Adapter<TransactionHistoryViewHolder> {
    /**
     * Full list as last passed to setItems; filteredItems is rebuilt from it and is the only list
     * the RecyclerView sees.
     */
    private final List<Transaction> items = new ArrayList<>();
    private final List<Transaction> filteredItems = new ArrayList<>();
    private final DateFormat dateFormat;
    private final TransactionHistoryAction action;

    /**
     * Last filter applied, or null for none; setItems reuses it so a reload keeps the current
     * filtering.
     */
    private TransactionHistoryFilter filter;

    public TransactionHistoryTransactionAdapter(
            Locale locale,
            TransactionHistoryAction action) {
        // Built once per adapter and passed to every holder; the locale decides the language of
        // the abbreviated weekday name.
        dateFormat = new SimpleDateFormat("EEE, dd.MM.yyyy | HH:mm", locale);
        this.action = action;
    }

    @NonNull
    @Override
    public TransactionHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new TransactionHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_transaction_history_transaction_entry, parent, false), action);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionHistoryViewHolder holder, int position) {
        holder.fill(filteredItems.get(position), dateFormat);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * The old contents must be cleared and replaced before the stored filter is reapplied, or
     * filteredItems would be built from stale data.
     */
    public void setItems(Collection<? extends Transaction> items) {
        this.items.clear();
        this.items.addAll(items);

        filter(filter);
        notifyDataSetChanged();
    }

    /**
     * Passing null clears the filter and shows every item.
     */
    public void filter(TransactionHistoryFilter filter) {
        this.filter = filter;
        filterItems(filter);
        notifyDataSetChanged();
    }

    private void filterItems(TransactionHistoryFilter filterValue) {
        filteredItems.clear();
        if (filterValue == null) {
            filteredItems.addAll(items);
        } else {
            // A null or empty receipt number is treated as no constraint, the same as an absent
            // filter.
            CharSequence receiptNumberFilterValue = TextUtils.isEmpty(filterValue.getReceiptNumber()) ? null : filterValue.getReceiptNumber();
            // Fields are lower-cased with the same default locale in stringContainsString, so the
            // match ignores case.
            CharSequence freeTextFilterValue = TextUtils.isEmpty(filterValue.getFreeText()) ? null : filterValue.getFreeText().toString().toLowerCase(Locale.getDefault()); // always compare text with lowercase text

            // With both criteria empty the list is copied unfiltered, skipping the stream.
            if (receiptNumberFilterValue == null && freeTextFilterValue == null) {
                filteredItems.addAll(items);
            } else {
                filteredItems.addAll(items.stream().filter(t -> {
                    boolean freeTextMatch = false;
                    boolean receiptNumberMatch = false;

                    // Receipt number check
                    if (receiptNumberFilterValue == null) {
                        receiptNumberMatch = true;
                    } else {
                        // The receipt number is compared as text, so it is a substring match: a
                        // filter of "12" matches receipt 3125. Unlike free text, it is not
                        // lower-cased.
                        String transactionValue = String.valueOf(t.getReceiptNumber());
                        if (transactionValue.contains(receiptNumberFilterValue)) {
                            receiptNumberMatch = true;
                        }
                    }

                    // Free Text
                    if (freeTextFilterValue == null) {
                        freeTextMatch = true;
                    } else {
                        // Transaction check
                        if (stringContainsString(t.getCashierName(), freeTextFilterValue) ||
                                stringContainsString(t.getBuyerCompany(), freeTextFilterValue) ||
                                stringContainsString(t.getBuyerFirstName(), freeTextFilterValue) ||
                                stringContainsString(t.getBuyerLastName(), freeTextFilterValue) ||
                                stringContainsString(t.getBuyerEmail(), freeTextFilterValue) ||
                                stringContainsString(t.getNote(), freeTextFilterValue)) {
                            freeTextMatch = true;
                        }

                        // Transaction Item check
                        if (!freeTextMatch) {
                            for (TransactionItem transactionItem : t.getTransactionItemsById().values()) {
                                if (stringContainsString(transactionItem.getItemName(), freeTextFilterValue) ||
                                        stringContainsString(transactionItem.getCategoryName(), freeTextFilterValue) ||
                                        stringContainsString(transactionItem.getItemNote(), freeTextFilterValue)) {
                                    freeTextMatch = true; // Text match -> return item
                                }
                            }
                        }
                    }

                    // Both criteria must hold; an unset criterion counts as matched.
                    return receiptNumberMatch && freeTextMatch;
                }).collect(Collectors.toList()));
            }
        }
    }

    private boolean stringContainsString(String value, CharSequence query) {
        // A null field never matches.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }

    /**
     * Callback handed to each view holder.
     */
    public interface TransactionHistoryAction {
        void showTransaction(Transaction t);
    }
}
