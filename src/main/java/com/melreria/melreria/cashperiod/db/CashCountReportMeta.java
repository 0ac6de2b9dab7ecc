package com.melreria.melreria.cashperiod.db;

import com.melreria.melreria.db.DbMeta;

/**
 * Schema names for the cash count report table. T is the id type that getId returns.
 */
public interface CashCountReportMeta<T> extends DbMeta<T> {

    /**
     * The table and column strings must match the created schema exactly. Queries should use these
     * constants, not names built from the denomination in the constant name.
     */
    String TABLE_NAME = "cash_count_report";

    /** ID of the Cash Period this report refers to */
    String COLUMN_CASH_PERIOD_ID = "ccr_cash_period_id";

    /** Timestamp of the cash counting */
    String COLUMN_COUNT_TIMESTAMP = "ccr_count_timestamp";

    // BILL
    /** 500 Euro */
    String COLUMN_BILL_500_EURO = "ccr_bill_fivehundred_euro";
    /** 200 Euro */
    String COLUMN_BILL_200_EURO = "ccr_bill_twohundred_euro";
    /** 100 Euro */
    String COLUMN_BILL_100_EURO = "ccr_bill_onehundred_euro";
    /** 50 Euro */
    String COLUMN_BILL_50_EURO = "ccr_bill_fifty_euro";
    /** 20 Euro */
    String COLUMN_BILL_20_EURO = "ccr_bill_twenty_euro";
    /** 10 Euro */
    String COLUMN_BILL_10_EURO = "ccr_bill_ten_euro";
    /** 5 Euro */
    String COLUMN_BILL_5_EURO = "ccr_coin_5_euro";
    // COIN
    /** 2 Euro */
    String COLUMN_COIN_2_EURO = "ccr_coin_2_euro";
    /** 1 Euro */
    String COLUMN_COIN_1_EURO = "ccr_coin_1_euro";
    /** 0.50 Euro */
    String COLUMN_COIN_50_CENTS = "ccr_coin_fifty_cent";
    /** 0.20 Euro */
    String COLUMN_COIN_20_CENTS = "ccr_coin_twenty_cent";
    /** 0.10 Euro */
    String COLUMN_COIN_10_CENTS = "ccr_coin_ten_cent";
    /** 0.05 Euro */
    String COLUMN_COIN_5_CENTS = "ccr_coin_five_cent";
    /** 0.02 Euro */
    String COLUMN_COIN_2_CENTS = "ccr_coin_two_cent";
    /** 0.01 Euro */
    String COLUMN_COIN_1_CENT = "ccr_coin_one_cent";

    // INDEXES
    /** ID of the related Cash Period */
    String IDX_CASH_COUNT_COLUMN_CASH_PERIOD_ID = "idx_cash_count_column_cash_period_id";

    /**
     * Redeclared so the id type is the T of this interface.
     */
    @Override
    T getId();
}
