/*
 * Refreshes the display name stored on each TransactionType enum constant, so the names are shared
 * by every caller in the process. If the repository returns a null or empty map, every name comes
 * from its string resource. Otherwise only constants equal to a stored type take that stored name,
 * and the rest keep the name they already had.
 */
package com.melreria.melreria.transaction;

import android.content.Context;

import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.engine.type.TransactionTypeRepository;

import java.util.Map;

public class TransactionTypeUtils {

    private TransactionTypeUtils() {
        // Not needed
    }

    /**
     * Sets the display names from the stored transaction types,
     * or from the string resources if none are stored.
     */
    public static void updateTransactionTypes(Context context) {
        TransactionType[] transactionTypes = TransactionType.values();
        Map<String, TransactionType> dbTransactionTypes = TransactionTypeRepository.getAllTransactionTypes();
        for (int i = 0; i < TransactionType.values().length; i++) {
            TransactionType transactionType = transactionTypes[i];

            if (dbTransactionTypes == null || dbTransactionTypes.isEmpty()) {
                transactionType.setDisplayName(context.getString(transactionType.getDisplayNameId()));
            } else {
                for (TransactionType dbTransactionType :
                        dbTransactionTypes.values()) {
                    // Enum equals is identity, so a match needs the map to hold the same constant;
                    // if several entries match, the last one iterated wins.
                    if (transactionType.equals(dbTransactionType)) {
                        transactionType.setDisplayName(dbTransactionType.getDisplayName());
                    }
                }
            }
        }
    }
}
