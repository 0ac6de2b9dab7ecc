/*
 * Names of the app_specific_data table and its asd_-prefixed columns.
 */
package com.melreria.melreria.transaction.model.data

object AppSpecificData {
    const val TABLE_NAME = "app_specific_data"
    const val TRANSACTION_ID = "asd_transaction_id"
    const val SPECIFIC_APP_DATA = "asd_app_specific_data"
    const val TIMESTAMP = "asd_timestamp"
}
