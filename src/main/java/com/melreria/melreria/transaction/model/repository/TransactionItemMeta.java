/*
 * Constant names for the transaction_items table and its indexes, plus a typed getId contract,
 * shared by whatever implements or reads this interface. Every column value starts with ti_, so a
 * column name alone shows its table, apart from the t_ and tp_ columns of transactions and
 * transaction_payments.
 */
package com.melreria.melreria.transaction.model.repository;

import com.melreria.melreria.db.DbMeta;

/**
 * T is the type of the item ID that getId returns.
 */
public interface TransactionItemMeta<T> extends DbMeta<T> {

    /**
     * Like every field of an interface, this and each constant below is implicitly public static
     * final, so callers read them without an instance.
     */
    static final String TABLE_NAME = "transaction_items";

    // IDs
    String COLUMN_TRANSACTION_ITEM_ID = "ti_transaction_item_id";
    String COLUMN_ORIGINAL_TRANSACTION_ITEM_ID = "ti_orig_transaction_item_id";
    String COLUMN_LINE_ID = "ti_line_id";
    String COLUMN_PRODUCT_ID = "ti_product_id";
    String COLUMN_VARIANT_ID = "ti_variant_id";
    String COLUMN_TRANSACTION_ID = "ti_transaction_id";
    String COLUMN_CATEGORY_ID = "ti_category_id";
    String COLUMN_VOUCHER_ID = "ti_voucher_id";

    String COLUMN_VARIANT_SKU = "ti_variant_sku";
    String COLUMN_VARIANT_GTIN = "ti_variant_gtin";
    String COLUMN_ITEM_NOTE = "ti_item_note";
    String COLUMN_INVENTORY_CHANGE = "ti_inventory_change";
    String COLUMN_IGNORE_INVENTORY = "ti_ignore_inventory";
    String COLUMN_ITEM_NAME = "ti_item_name";
    String COLUMN_CATEGORY_NAME = "ti_category_name";
    String COLUMN_CATEGORY_PATH = "ti_category_path";
    String COLUMN_QUANTITY = "ti_quantity";
    String COLUMN_ORDER_QUANTITY = "ti_order_quantity";
    String COLUMN_UNIT = "ti_unit";
    String COLUMN_ORDER_UNIT_COMMON_CODE = "ti_order_unit_common_code";
    String COLUMN_GROSS_SINGLE_PRICE = "ti_gross_single_price";
    String COLUMN_DISCOUNT_PERCENT = "ti_discount_percent";
    String COLUMN_DISCOUNT_ABSOLUTE = "ti_discount_absolute";
    String COLUMN_DISCOUNT_CODE = "ti_discount_code";
    String COLUMN_DISCOUNT_NOTE = "ti_discount_note";
    String COLUMN_BASKET_DISCOUNT_ABSOLUTE = "ti_basket_discount_absolute";
    String COLUMN_TOTAL_GROSS_PRICE = "ti_total_gross_price";
    String COLUMN_TOTAL_GROSS_DEPOSIT = "ti_total_gross_deposit";
    String COLUMN_SINGLE_GROSS_DEPOSIT = "ti_single_gross_deposit";
    String COLUMN_TAX_PERCENT = "ti_tax_percent";
    String COLUMN_TURNOVER = "ti_turnover";
    String COLUMN_ITEM_TYPE = "ti_item_type";
    String COLUMN_PURCHASE_PRICE = "ti_purchase_price";
    String COLUMN_VOUCHER_REMAINING_BALANCE = "ti_voucher_remaining_balance";
    String COLUMN_CURRENCY = "ti_currency";

    /**
     * Index names share one namespace per SQLite schema, so the idx_ti_ prefix keeps these apart
     * from the idx_t_ and idx_tp_ names of the other tables.
     */
    String IDX_TRANSACTION_ID = "idx_ti_transaction_id";
    String IDX_VARIANT_ID = "idx_ti_variant_id";

    /**
     * Returns the unique item ID
     */
    @Override
    T getId();
}
