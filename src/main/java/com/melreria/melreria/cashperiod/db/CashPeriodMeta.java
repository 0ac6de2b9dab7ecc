package com.melreria.melreria.cashperiod.db;

import com.melreria.melreria.db.DbMeta;

/**
 * The interface for all required database fields
 * @param <T> type of the {@link #COLUMN_ID}
 */
public interface CashPeriodMeta<T> extends DbMeta<T> {

    /**
     * Table and column names for cash periods. Every column has the cp_ prefix, which keeps it
     * distinct from the ccr_ columns of the cash count report table.
     */
    String TABLE_NAME = "cash_period";

    String COLUMN_ID = "cp_id";
    String COLUMN_CASH_REGISTER_ID = "cp_cash_register_id";
    String COLUMN_STORE_ID = "cp_store_id";
    String COLUMN_ZID = "cp_zid";
    String COLUMN_RETAILER_COMPANY_NAME = "cp_retailer_company_name";
    String COLUMN_RETAILER_STREET = "cp_retailer_street";
    /**
     * The stored names end in _house_no although the constants say HOUSE_NUMBER. Always refer to
     * columns through these constants.
     */
    String COLUMN_RETAILER_HOUSE_NUMBER = "cp_retailer_house_no";
    String COLUMN_RETAILER_ZIP_CODE = "cp_retailer_zip_code";
    String COLUMN_RETAILER_CITY = "cp_retailer_city";
    String COLUMN_STORE_NAME = "cp_store_name";
    String COLUMN_STORE_STREET = "cp_store_street";
    String COLUMN_STORE_HOUSE_NUMBER = "cp_store_house_no";
    String COLUMN_STORE_ZIP_CODE = "cp_store_zip_code";
    String COLUMN_STORE_CITY = "cp_store_city";
    String COLUMN_STORE_MANAGER = "cp_store_manager";
    String COLUMN_LOCATION_NOTE = "cp_location_note";
    String COLUMN_NOTE = "cp_note";
    /** Beginning of this cash period selling */
    String COLUMN_PERIOD_FROM_INCL = "cp_period_from_incl";
    String COLUMN_OPENED_BY = "cp_opened_by";
    /** End of this cash period selling */
    String COLUMN_PERIOD_TO_INCL = "cp_period_to_incl";
    String COLUMN_CLOSED_BY = "cp_closed_by";
    /** The amount when opening the register in €. */
    String COLUMN_OPENING_AMOUNT = "cp_opening_amount_gross";
    /** The amount when closing the register in €. */
    String COLUMN_CLOSING_AMOUNT = "cp_closing_amount_gross";
    /** The difference between the declared closing amount and the expected closing amount in €. */
    String COLUMN_DIFFERENCE = "cp_difference_gross";
    /** The revenue made within this cash period. */
    String COLUMN_REVENUE = "cp_revenue";
    /** The report of the cash period */
    String COLUMN_REPORT = "cp_report";
    /**
     * Holds CashPeriod.syncDoneTimestamp.
     */
    String COLUMN_SYNC_DONE = "cp_sync_done";

    String IDX_CASH_PERIOD_COLUMN_CASH_PERIOD_ID = "idx_cash_period_column_cash_period_id";

    /**
     * Fixes the return type of getId to the type parameter T.
     */
    @Override
    T getId();
}
