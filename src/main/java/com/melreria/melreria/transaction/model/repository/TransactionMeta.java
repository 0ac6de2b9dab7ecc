/*
 * Constant names for the transactions table and its indexes, plus a typed getId contract. Columns
 * are grouped as IDs, price and discount totals, buyer details, t_tss_ fields, given and change
 * amounts, and times, and each value is prefixed t_.
 */
package com.melreria.melreria.transaction.model.repository;

import com.melreria.melreria.db.DbMeta;

/**
 * T is the type of the transaction ID that getId returns.
 */
public interface TransactionMeta<T> extends DbMeta<T> {

	/**
	 * As with all interface fields, this and each constant below is implicitly public static
	 * final.
	 */
	static final String TABLE_NAME = "transactions";

	/**
	 * Each value, not the constant name, is what appears in SQL, so changing a value changes the
	 * column that every user of that constant reads or writes, and it must still match the stored
	 * schema.
	 */
	String COLUMN_TRANSACTION_ID = "t_transaction_id";
	String COLUMN_INVOICE_ID = "t_invoice_id";
	String COLUMN_ORIGINAL_TRANSACTION_ID = "t_orig_transaction_id";
	String COLUMN_STORE_ID = "t_store_id";
	String COLUMN_CASH_REGISTER_ID = "t_cash_register_id";
	String COLUMN_USER_ID = "t_user_id";
	String COLUMN_CASH_PERIOD_ID = "t_cash_period_id";
	String COLUMN_CUSTOMER_ID = "t_customer_id";
	String COLUMN_TOTAL_GROSS_PRICE = "t_total_gross_price";
	String COLUMN_TOTAL_NET_PRICE = "t_total_net_price";
	String COLUMN_BASKET_DISCOUNT_PERCENT = "t_basket_discount_percent";
	String COLUMN_BASKET_DISCOUNT_ABSOLUTE = "t_basket_discount_absolute";
	String COLUMN_BASKET_DISCOUNT_NOTE = "t_basket_discount_note";
	String COLUMN_TURNOVER = "t_turnover";
	String COLUMN_NOTE = "t_note";
	String COLUMN_TRANSACTION_TYPE = "t_transaction_type";
	String COLUMN_PAYMENT_TYPE = "t_payment_type";
	String COLUMN_TRANSACTION_TIME = "t_transaction_time";
	String COLUMN_RECEIPT_NUMBER = "t_receipt_number";
	String COLUMN_CASHIER_NAME = "t_cashier_name";
	String COLUMN_CASH_REGISTER_NAME = "t_cash_register_name";
	String COLUMN_STORE_NAME = "t_store_name";
	String COLUMN_BUYER_COMPANY = "t_buyer_company";
	String COLUMN_BUYER_SALES_TAX_ID = "t_buyer_sales_tax_id";
	String COLUMN_BUYER_SALUTATION = "t_buyer_salutation";
	String COLUMN_BUYER_FIRST_NAME = "t_buyer_first_name";
	String COLUMN_BUYER_LAST_NAME = "t_buyer_last_name";
	String COLUMN_BUYER_PHONE = "t_buyer_phone";
	String COLUMN_BUYER_EMAIL = "t_buyer_email";
	String COLUMN_BUYER_STREET = "t_buyer_street";
	String COLUMN_BUYER_STREET_ADD = "t_buyer_street_add";
	String COLUMN_BUYER_HOUSE_NO = "t_buyer_house_no";
	String COLUMN_BUYER_CITY = "t_buyer_city";
	String COLUMN_BUYER_ZIP = "t_buyer_zip";
	String COLUMN_BUYER_COUNTRY = "t_buyer_country";
	String COLUMN_TSS_PROCESS_DATA = "t_tss_process_data";
	String COLUMN_TSS_TRANSACTION_NUMBER = "t_tss_transaction_number";
	String COLUMN_TSS_SIGNATURE_ALGORITHM = "t_tss_signature_algorithm";
	String COLUMN_TSS_LOG_TIME_FORMAT = "t_tss_log_time_format";
	String COLUMN_TSS_START_TRANSACTION_LOG_TIME = "t_tss_start_transaction_log_time";
	String COLUMN_TSS_FINISH_TRANSACTION_LOG_TIME = "t_tss_finish_transaction_log_time";
	String COLUMN_TSS_PROCESS_DATA_ENCODING = "t_tss_process_data_encoding";
	String COLUMN_TSS_FINISH_TRANSACTION_SIGNATURE = "t_tss_finish_transaction_signature";
	String COLUMN_TSS_PUBLIC_KEY = "t_tss_public_key";
	String COLUMN_TSS_ERROR_DESCRIPTION = "t_tss_error_description";
	String COLUMN_TSS_QR_CODE = "t_tss_qr_code";
	String COLUMN_TSS_MODULE_ID = "t_tss_module_id";
	String COLUMN_TSS_FINISH_TRANSACTION_PROCESS_TYPE = "t_tss_finish_transaction_process_type";
	String COLUMN_TSS_FINISH_TRANSACTION_SIGNATURE_COUNTER = "t_tss_finish_transaction_signature_counter";
	/**
	 * These change and given amounts sit on the transaction itself; transaction_payments has
	 * columns with matching names prefixed tp_.
	 */
	String COLUMN_CHANGE_AMOUNT = "t_change_amount";
	String COLUMN_GIVEN_AMOUNT = "t_given_amount";
	String COLUMN_INITIAL_START_TIME = "t_initial_start_time";
	/**
	 * The sync timestamp column has its own index name, IDX_CASH_SYNC_TIMESTAMP, below.
	 */
	String COLUMN_SYNC_TIMESTAMP = "t_sync_timestamp";


	/**
	 * Constant names and index strings do not always match: IDX_COLUMN_RECEIPT_NUMBER holds
	 * idx_t_column_receipt_number and IDX_CASH_SYNC_TIMESTAMP holds idx_t_sync_timestamp_id, so
	 * look up the string value when matching an index in the database.
	 */
	String IDX_CASH_PERIOD_ID = "idx_t_cash_period_id";
	String IDX_CASH_REGISTER_ID = "idx_t_cash_register_id";
	String IDX_COLUMN_RECEIPT_NUMBER = "idx_t_column_receipt_number";
	String IDX_CASH_SYNC_TIMESTAMP = "idx_t_sync_timestamp_id";

	/**
	 * Returns the unique transaction ID
	 */
	@Override
	T getId();
}
