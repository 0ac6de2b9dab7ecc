/*
 * Callback for a checklist of transaction detail entries: toggle one entry, check a given list, or
 * clear all.
 */
package com.melreria.melreria.transaction.detail.callbacks;

import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;

import java.util.List;

public interface OnEntryCheckedChanged {
    boolean onCheckedChanged(TransactionDetailEntryItem entry, boolean isChecked);
    void checkAll(List<TransactionDetailEntryItem> entries);
    void clearAll();
}
