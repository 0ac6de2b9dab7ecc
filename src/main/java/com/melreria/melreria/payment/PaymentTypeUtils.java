/*
 * Sets the display name on every PaymentType constant, taking it from stored rows when the table
 * has any and from the string resources otherwise.
 */
package com.melreria.melreria.payment;

import android.content.Context;

import java.util.Map;

public class PaymentTypeUtils {

    public static void updatePaymentTypes(Context context) {

        // update PaymentTypes displayName if it exists in DB
        PaymentType[] paymentTypes = PaymentType.values();
        Map<String, PaymentType> paymentTypeDb = PaymentTypeRepository.getAllPaymentTypes();
        for (int i = 0; i < PaymentType.values().length; i++) {
            PaymentType pt = paymentTypes[i];
            // Only an empty map, from an empty table or a read failure, makes every constant fall
            // back to its localized resource; with a non-empty map, constants missing from it keep
            // their current name.
            if (paymentTypeDb != null && !paymentTypeDb.isEmpty()) {
                for (PaymentType database : paymentTypeDb.values()) {
                    if (pt.equals(database)) {
                        pt.setDisplayName(database.getDisplayName());
                    }
                }
            } else {
                pt.setDisplayName(context.getString(pt.getDisplayNameId()));
            }
        }
    }
}
