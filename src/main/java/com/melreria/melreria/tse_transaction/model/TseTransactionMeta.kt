/*
 * Holds the names under which each TseTransaction field is stored: a table column name and, for
 * every field but the sync timestamp, a JSON key.
 */
package com.melreria.melreria.tse_transaction.model

/**
 * Open so that TseTransaction can extend it, which brings these companion constants into scope
 * there by simple name.
 */
open class TseTransactionMeta {
    companion object {
        /**
         * Table and column names must match the CREATE TABLE statement in the migration exactly;
         * after renaming one here alone, SQL built from it no longer finds the column.
         */
        const val TABLE_NAME = "tse_transaction"
        const val COLUMN_TSE_TRANSACTION_ID = "tt_tse_transaction_id"
        /**
         * The JSON keys differ from the column names and carry no tt_ prefix; the record id is
         * written under just id.
         */
        const val JSON_TSE_TRANSACTION_ID = "id"


        const val COLUMN_CASH_PERIOD_ID = "tt_cash_period_id"
        const val JSON_CASH_PERIOD_ID = "cashPeriodId"

        const val COLUMN_CASH_REGISTER_ID = "tt_cash_register_id"
        const val JSON_CASH_REGISTER_ID = "cashRegisterId"

        const val COLUMN_TRANSACTION_ID = "tt_transaction_id"
        const val JSON_TRANSACTION_ID = "transactionId"

        /**
         * The sync timestamp has a column but no JSON key in this set.
         */
        const val COLUMN_SYNC_TIMESTAMP = "tt_sync_timestamp"
        const val COLUMN_TSS_MODULE_ID = "tt_tss_module_id"
        const val JSON_TSS_MODULE_ID = "tseModuleId"

        const val COLUMN_TSS_TRANSACTION_NUMBER = "tt_tss_transaction_number"
        const val JSON_TSS_TRANSACTION_NUMBER = "tseTransactionNumber"


        const val COLUMN_TSS_START_TRANSACTION_LOG_TIME = "tt_tss_start_transaction_log_time"
        const val JSON_TSS_START_TRANSACTION_LOG_TIME = "tseTransactionStartTimestamp"

        const val COLUMN_TSS_FINISH_TRANSACTION_LOG_TIME = "tt_tss_finish_transaction_log_time"
        const val JSON_TSS_FINISH_TRANSACTION_LOG_TIME = "tseTransactionFinishTimestamp"

        const val COLUMN_TSS_FINISH_TRANSACTION_PROCESS_TYPE = "tt_tss_finish_transaction_process_type"
        const val JSON_TSS_FINISH_TRANSACTION_PROCESS_TYPE = "tseProcessType"

        const val COLUMN_TSS_FINISH_TRANSACTION_SIGNATURE_COUNTER = "tt_tss_finish_transaction_signature_counter"
        const val JSON_TSS_FINISH_TRANSACTION_SIGNATURE_COUNTER = "tseSignatureCounter"


        const val COLUMN_TSS_FINISH_TRANSACTION_SIGNATURE = "tt_tss_finish_transaction_signature"
        const val JSON_TSS_FINISH_TRANSACTION_SIGNATURE = "tseSignature"


        const val COLUMN_TSS_ERROR_DESCRIPTION = "tt_tss_error_description"
        const val JSON_TSS_ERROR_DESCRIPTION = "tseErrorDescription"


        const val COLUMN_TSS_PROCESS_DATA_ENCODING = "tt_tss_process_data_encoding"
        const val JSON_TSS_PROCESS_DATA_ENCODING = "tseProcessDataEncoding"

        const val COLUMN_TSS_QR_CODE = "tt_tss_qr_code"
        const val JSON_TSS_QR_CODE = "tseQrCode"

        const val COLUMN_TSS_PROCESS_DATA = "tt_tss_process_data"
        const val JSON_TSS_PROCESS_DATA = "tseProcessData"

        const val COLUMN_TSS_LOG_TIME_FORMAT = "tt_tss_log_time_format"
        const val JSON_TSS_LOG_TIME_FORMAT = "tseLogTimeFormat"

        const val COLUMN_TSS_SIGNATURE_ALGORITHM = "tt_tss_signature_algorithm"
        const val JSON_TSS_SIGNATURE_ALGORITHM = "tseSignatureAlgorithm"

        const val COLUMN_TSS_PUBLIC_KEY = "tt_tss_public_key"
        /**
         * This JSON key starts with tss where the neighbouring keys start with tse, so it must be
         * used exactly as written.
         */
        const val JSON_TSS_PUBLIC_KEY = "tssPublicKey"

        const val COLUMN_TSS_TRANSACTION_TYPE = "tt_tss_transaction_type"
        const val JSON_TSS_TRANSACTION_TYPE = "type"
    }
}
