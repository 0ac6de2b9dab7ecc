/*
 * Holds one stock level as a mutable, serializable bean with four fields: a variant id, a decimal
 * amount, a unit symbol and a change stamp. Each field starts as null and is set through a plain
 * setter. The static strings give the table name and the column keys used when these values are
 * stored or read.
 */
package com.melreria.melreria.product.inventory.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class Inventory implements Serializable {
    public static final String TABLE_NAME = "inventories";
    public static final String COLUMN_VARIANT_ID = "i_variant_id";
    public static final String COLUMN_AMOUNT = "i_amount";
    public static final String COLUMN_UNIT_SYMBOL = "i_unit_symbol";
    public static final String COLUMN_CHANGE_DATE= "i_change_date";
    public static final String JSON_TRANSACTION_ITEM_ID= "i_transaction_item_id";

    private String variantId = null;
    private BigDecimal amount = null;
    private String unitSymbol = null;
    private Long lastChanged = null;

    /**
     * The format is built once when the class loads, so the default locale at that moment sets the
     * separators for every later toString. A plain number instance keeps at most three fraction
     * digits, so 2.34567 prints as 2.346 in an English locale.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault());


    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol;
    }

    @Override
    public String toString()
    {
        // Formatting a null amount throws instead of printing null, so call this only after
        // setAmount.
        return variantId + " | " + NUMBER_FORMAT.format(amount);
    }

    public Long getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(Long lastChanged) {
        this.lastChanged = lastChanged;
    }
}
