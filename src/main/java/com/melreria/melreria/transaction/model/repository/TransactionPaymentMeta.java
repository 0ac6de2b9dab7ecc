/*
 * Constant names for the transaction_payments table: tp_-prefixed columns for amounts, payment
 * type, voucher, card and provider details, plus one index name.
 */
package com.melreria.melreria.transaction.model.repository;

import com.melreria.melreria.db.DbMeta;

/**
 * T is the ID type from DbMeta; unlike the item and transaction interfaces, getId is not
 * redeclared here.
 */
public interface TransactionPaymentMeta<T> extends DbMeta<T> {

	static final String TABLE_NAME = "transaction_payments";

	String COLUMN_TRANSACTION_PAYMENT_ID = "tp_transaction_payment_id";
	/**
	 * Holds a transaction ID, following the name pattern of t_transaction_id and ti_transaction_id
	 * in the sibling tables.
	 */
	String COLUMN_TRANSACTION_ID = "tp_transaction_id";
	String COLUMN_AMOUNT = "tp_amount";
	String COLUMN_GIVEN_AMOUNT = "tp_given_amount";
	String COLUMN_CHANGE_AMOUNT = "tp_change_amount";
	String COLUMN_PAYMENT_TYPE = "tp_payment_type";
	String COLUMN_VOUCHER_ID = "tp_voucher_id";
	String COLUMN_CARD_AID_VALUE = "tp_card_aid_value";
	String COLUMN_CARD_AUTH_CODE = "tp_card_auth_code";
	String COLUMN_CARD_AUTH_RESP_CODE = "tp_card_auth_response_code";
	String COLUMN_CARD_AUTH_VERIFICATION = "tp_card_auth_verification";
	String COLUMN_CARD_TRACE_REF = "tp_card_trace_reference";
	String COLUMN_CARD_TYPE_RAW = "tp_card_type_raw";
	String COLUMN_CARD_TYPE = "tp_card_type";
	String COLUMN_CARD_TERMINAL_ID = "tp_card_terminal_id";
	String COLUMN_CARD_NETWORK_OPERATOR = "tp_card_network_operator";
	String COLUMN_CARD_VU_NUMBER = "tp_card_vu_number";
	String COLUMN_ENTRY_MODE = "tp_entry_mode";
	String COLUMN_MERCHANT_CODE = "tp_merchant_code";
	String COLUMN_EXTERNAL_TRANSACTION_ID = "tp_external_transaction_id";
	String COLUMN_PAYMENT_PROVIDER = "tp_payment_provider";
	String COLUMN_LAST_DIGITS = "tp_last_digits";

	/**
	 * This is the only index name for this table, and like the others it carries the table prefix,
	 * idx_tp_.
	 */
	String IDX_TRANSACTION_ID = "idx_tp_transaction_id";
}
