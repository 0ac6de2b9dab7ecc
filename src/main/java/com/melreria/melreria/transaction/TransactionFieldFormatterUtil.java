package com.melreria.melreria.transaction;

import android.content.Context;

import com.melreria.melreria.product.unit.model.data.Unit;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class TransactionFieldFormatterUtil {

    private TransactionFieldFormatterUtil() {
    }

    /**
     * @param transactionItem the transaction item to use
     * @param context         an android context
     * @param unit            the unit of the transaction item
     * @return formatted quantity and unit. Uses the unit symbol if available (e.g. 'kg'), otherwise the
     * singular or plural name of the item's unit, otherwise just the quantity.
     */
    public static String getFormattedQuantityAndUnit(TransactionItem transactionItem, Context context, Unit unit) {
        // A null item gives an empty string instead of an exception.
        if (transactionItem == null) {
            return "";
        }
        // Uses the device locale, so the separator varies: 1.5 shows as "1,5" under a German
        // locale.
        String qtyUnitFormatted = NumberFormat.getNumberInstance(Locale.getDefault()).format(transactionItem.getQuantity());
        // A symbol on the unit argument wins over the item's own unit names.
        if (unit != null && unit.getSymbol() != null) {
            return qtyUnitFormatted + " " + unit.getSymbol();
        }
        if (transactionItem.getUnit() != null) {
            // The plural name is used only above one; exactly 1, fractions like 0.5, and zero or
            // negative quantities all take the singular.
            if (transactionItem.getQuantity().compareTo(BigDecimal.ONE) > 0) {
                return qtyUnitFormatted + " " + context.getResources().getString(transactionItem.getUnit().getPluralNameId());
            }
            return qtyUnitFormatted + " " + context.getResources().getString(transactionItem.getUnit().getSingularNameId());
        }
        return qtyUnitFormatted;
    }
}
