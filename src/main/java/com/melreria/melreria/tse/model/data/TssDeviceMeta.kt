/*
 * Links device metadata to DbMeta with an ID of type T. The companion names the tse_device table
 * and its columns as compile-time constants, so they can be used wherever a constant string is
 * required. Each column name carries the td_ prefix.
 */
package com.melreria.melreria.tse.model.data

import com.melreria.melreria.db.DbMeta

interface TssDeviceMeta<T> : DbMeta<T> {
    override fun getId(): T

    companion object {
        const val TABLE_NAME = "tse_device"

        /**
         * General columns follow: the device's type, its own ID, the store and cash register it is
         * tied to, and its created, activated, deactivation and sync times. The cash register
         * column is the value that registeredToCashRegister compares.
         */
        const val COLUMN_TYPE = "td_type"
        const val COLUMN_TSE_DEVICE_ID = "td_tse_device_id"
        const val COLUMN_STORE_ID = "td_store_id"
        const val COLUMN_CASH_REGISTER_ID = "td_cash_register_id"
        const val COLUMN_CREATED_TIMESTAMP = "td_created_timestamp"
        const val COLUMN_ACTIVATED_TIMESTAMP = "td_activated_timestamp"
        const val COLUMN_DEACTIVATION_TIMESTAMP = "td_deactivation_timestamp"
        const val COLUMN_SYNC_TIME = "td_sync_time"

        /**
         * External identity of the device and the API key and secret used with it.
         */
        const val COLUMN_EXTERNAL_ID = "td_external_id"
        const val COLUMN_EXTERNAL_CLIENT_ID = "td_external_client_id"
        const val COLUMN_EXTERNAL_API_KEY = "td_external_api_key"
        const val COLUMN_EXTERNAL_API_SECRET = "td_external_api_secret"

        /**
         * PIN, admin PIN, secret, public key, certificate expiration and certification ID.
         */
        const val COLUMN_PIN = "td_pin"
        const val COLUMN_ADMIN_PIN = "td_admin_pin"
        const val COLUMN_SECRET = "td_secret"
        const val COLUMN_PUBLIC_KEY = "td_public_key"
        const val COLUMN_CERT_EXPIRATION_DATE = "td_cert_expiration_date"
        const val COLUMN_BSI_CERTIFICATION_ID = "td_bsi_certification_id"


        /**
         * PUK, certificate, serial number, remaining signature count, and the signature algorithm,
         * process data encoding and log time format.
         */
        const val COLUMN_PUK = "td_puk"
        const val COLUMN_TSE_CERTIFICATE = "td_tse_certificate"
        const val COLUMN_TSE_SERIAL_NUMBER = "td_tse_serial_number"
        const val COLUMN_REMAINING_SIGNATURES = "td_remaining_signatures"
        const val COLUMN_TSE_SIGNATURE_ALGORITHM = "td_tse_signature_algorithm"
        const val COLUMN_TSE_PROCESS_DATA_ENCODING = "td_tse_process_data_encoding"
        const val COLUMN_TSE_LOG_TIME_FORMAT = "td_tse_log_time_format"
    }
}
