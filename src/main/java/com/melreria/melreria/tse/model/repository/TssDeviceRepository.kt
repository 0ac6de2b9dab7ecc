/*
 * Reads and writes rows of the tse_device table as TssDevice objects, taking database handles from
 * DbPool. Every read turns cursor rows into devices through buildTssDevice, and insert and update
 * turn a device into column values through tssDeviceToValues, so the two mappings must name the
 * same columns. Failures are logged and reported rather than thrown, and the caller then gets
 * null, whatever was read so far, or false. The Velnoren lookup also records or clears a
 * deactivation flag in TseDeactivationHandler, depending on what it finds.
 */
package com.melreria.melreria.tse.model.repository

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.utils.Db
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceList
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.tse_service.TseDeactivationHandler

class TssDeviceRepository {

    fun getBySerial(serial: String): TssDevice? {
        var tssDevice: TssDevice? = null
        val db = DbPool.getReadableDatabase()
        try {
            val querryBuilder = Db.QueryBuilder()
                .select("*", "tse_device").where("td_tse_serial_number", "=", serial)

            querryBuilder.execute(db) { cursor ->
                if (cursor.moveToNext()) {
                    tssDevice = buildTssDevice(cursor)
                }
            }

        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }
        return tssDevice
    }

    /**
     * Rows with a NULL td_store_id match every storeId, so a device not bound to a store is
     * accepted for any store. The method returns null both when nothing matches and when every
     * match is deactivated.
     */
    fun getVelnorenTssForCashRegister(cashRegisterId: String, storeId: Long): TssDevice? {
        val db = DbPool.getReadableDatabase()
        var cursor: Cursor? = null
        try {
            // Several rows may match; all are read so that a device which is not
            // deactivated is preferred over a deactivated one.
            val selectStatement = "SELECT * FROM tse_device t WHERE td_cash_register_id = ? " +
                    "AND td_type = ? AND ( td_store_id IS NULL OR td_store_id = ? )"
            cursor = db.rawQuery(
                selectStatement,
                arrayOf(cashRegisterId, TssDeviceType.VELNOREN.toString(), storeId.toString())
            )

            val tssDevices: MutableList<TssDevice> = mutableListOf()
            while (cursor.moveToNext()) {
                tssDevices.add(buildTssDevice(cursor))
            }

            // With no ORDER BY, the device picked among several working ones is the first in the
            // order SQLite returns the rows.
            val workingTse = tssDevices.find { !TseDeactivationHandler.isTseDeactivated(it) }
            if (workingTse == null) {
                // No working TSS was found
                val deactivatedTse = tssDevices.find { TseDeactivationHandler.isTseDeactivated(it) }
                if (deactivatedTse != null) {
                    // Only a deactivated TSS was found, remember the deactivation
                    TseDeactivationHandler.rememberVelnorenTseDeactivation()
                }

                return null
            }
            // A working device clears any deactivation remembered by an earlier lookup.
            TseDeactivationHandler.forgetVelnorenTseDeactivation()
            return workingTse
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        } finally {
            cursor?.close()
        }
        // Reached only when the query or row mapping threw.
        return null
    }


    fun getById(tssDeviceId: Long): TssDevice? {
        var tssDevice: TssDevice? = null
        val db = DbPool.getReadableDatabase()
        try {
            val querryBuilder = Db.QueryBuilder()
                .select("*", "tse_device")
                .where("td_tse_device_id", "=", tssDeviceId.toString())

            querryBuilder.execute(db) { cursor ->
                while (cursor.moveToNext()) {
                    tssDevice = buildTssDevice(cursor)
                }
            }

        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }
        return tssDevice
    }


    /**
     * Returns the devices whose sync_time is not set yet
     * @return TssDevices
     */
    fun getToSync(): TssDeviceList {
        var tssDevices = TssDeviceList()
        val db = DbPool.getReadableDatabase()
        var cursor: Cursor? = null
        try {
            // A sync time of either NULL or 0 counts as not yet synced.
            val selectStatement = "SELECT * FROM tse_device t WHERE ( td_sync_time IS NULL OR td_sync_time = 0 )"
            cursor = db.rawQuery(selectStatement, null)

            while (cursor.moveToNext()) {
                val tssDevice = buildTssDevice(cursor)
                tssDevices.add(tssDevice)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        } finally {
            cursor?.close()
        }

        return tssDevices
    }

    fun insert(tssDevice: TssDevice): Boolean {
        val db = DbPool.getWritableDatabase()
        try {
            // If insert reports -1, the early return skips setTransactionSuccessful, so
            // endTransaction in finally rolls the transaction back.
            db.beginTransaction()
            var values = tssDeviceToValues(tssDevice = tssDevice)
            // SQLiteDatabase.insert signals failure with -1 instead of throwing.
            val rowId = db.insert("tse_device", null, values)
            if (rowId == -1L) {
                return false
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
            return false
        } finally {
            db.endTransaction()
        }
        return true
    }

    fun update(tssDevice: TssDevice): Boolean {
        val db = DbPool.getWritableDatabase()
        return try {
            var values = tssDeviceToValues(tssDevice = tssDevice)
            val updateResult = db.update(
                "tse_device",
                values,
                "td_tse_device_id=?",
                arrayOf(tssDevice.id.toString())
            )
            // True only when at least one row has this device's id; an unknown id gives false and
            // inserts nothing.
            updateResult > 0
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
            false
        }
    }


    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which each
     * caller catches and reports. On a SQLite cursor, getLong returns 0 for a NULL column, so
     * unset numeric columns read back as 0.
     */
    private fun buildTssDevice(cursor: Cursor): TssDevice {
        val tssDeviceId = cursor.getLong(cursor.getColumnIndexOrThrow("td_tse_device_id"))
        val tssDevice = TssDevice(
            tssDeviceId
        ).apply {
            serialNumber = cursor.getString(cursor.getColumnIndexOrThrow("td_tse_serial_number"))
            signatureAlgorithm = cursor.getString(cursor.getColumnIndexOrThrow("td_tse_signature_algorithm"))
            logTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("td_tse_log_time_format"))
            processDataEncoding = cursor.getString(cursor.getColumnIndexOrThrow("td_tse_process_data_encoding"))
            certificate = cursor.getString(cursor.getColumnIndexOrThrow("td_tse_certificate"))
            syncTime = cursor.getLong(cursor.getColumnIndexOrThrow("td_sync_time"))
            publicKey = cursor.getString(cursor.getColumnIndexOrThrow("td_public_key"))
            clientPin = cursor.getString(cursor.getColumnIndexOrThrow("td_pin"))
            adminPin = cursor.getString(cursor.getColumnIndexOrThrow("td_admin_pin"))
            puk = cursor.getString(cursor.getColumnIndexOrThrow("td_puk"))
            secret = cursor.getString(cursor.getColumnIndexOrThrow("td_secret"))
            cashRegisterId = cursor.getString(cursor.getColumnIndexOrThrow("td_cash_register_id"))
            certificateExpiryDate =
                cursor.getLong(cursor.getColumnIndexOrThrow("td_cert_expiration_date"))

            externalId = cursor.getString(cursor.getColumnIndexOrThrow("td_external_id"))
            externalClientId = cursor.getString(cursor.getColumnIndexOrThrow("td_external_client_id"))
            externalApiKey = cursor.getString(cursor.getColumnIndexOrThrow("td_external_api_key"))
            externalApiSecret = cursor.getString(cursor.getColumnIndexOrThrow("td_external_api_secret"))

            // Reads back the text written by tssDeviceType.toString() in tssDeviceToValues, so the
            // two must stay in step.
            tssDeviceType =
                TssDeviceType.fromString(cursor.getString(cursor.getColumnIndexOrThrow("td_type")))
            remainingSignatures =
                cursor.getLong(cursor.getColumnIndexOrThrow("td_remaining_signatures"))

            // A NULL store id comes back as 0 here.
            storeId = cursor.getLong(cursor.getColumnIndexOrThrow("td_store_id"))
            createdTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("td_created_timestamp"))
            activatedTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("td_activated_timestamp"))
            bsiCertificationId =
                cursor.getString(cursor.getColumnIndexOrThrow("td_bsi_certification_id"))

            val deactivationTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("td_deactivation_timestamp"))
            // A stored 0 is treated as not deactivated and leaves the property at whatever
            // TssDevice sets by default.
            if (deactivationTimestamp != 0L) {
                this.deactivationTimestamp = deactivationTimestamp
            }
        }
        return tssDevice
    }

    private fun tssDeviceToValues(tssDevice: TssDevice): ContentValues {
        val values = ContentValues()

        // The id is written explicitly, so insert stores the caller's id instead of letting the
        // table assign one, and update rewrites it with the same value it matches on.
        values.put("td_tse_device_id", tssDevice.id)
        values.put("td_tse_serial_number", tssDevice.serialNumber)
        values.put("td_tse_signature_algorithm", tssDevice.signatureAlgorithm)
        values.put("td_tse_log_time_format", tssDevice.logTimeFormat)
        values.put("td_tse_process_data_encoding", tssDevice.processDataEncoding)
        values.put("td_tse_certificate", tssDevice.certificate)
        values.put("td_sync_time", tssDevice.syncTime)
        values.put("td_public_key", tssDevice.publicKey)
        values.put("td_pin", tssDevice.clientPin)
        values.put("td_admin_pin", tssDevice.adminPin)
        values.put("td_puk", tssDevice.puk)
        values.put("td_secret", tssDevice.secret)
        values.put("td_cash_register_id", tssDevice.cashRegisterId)

        values.put("td_external_id", tssDevice.externalId)
        values.put("td_external_client_id", tssDevice.externalClientId)
        values.put("td_external_api_key", tssDevice.externalApiKey)
        values.put("td_external_api_secret", tssDevice.externalApiSecret)

        // This text is also what the Velnoren query compares td_type against.
        values.put("td_type", tssDevice.tssDeviceType.toString())
        values.put("td_remaining_signatures", tssDevice.remainingSignatures)

        values.put("td_store_id", tssDevice.storeId)
        values.put("td_created_timestamp", tssDevice.createdTimestamp)
        values.put("td_activated_timestamp", tssDevice.activatedTimestamp)
        values.put("td_bsi_certification_id", tssDevice.bsiCertificationId)

        // When the expiry date is null, the column is left out, so insert leaves it to the table
        // default and update keeps the stored value.
        tssDevice.certificateExpiryDate?.let {
            values.put("td_cert_expiration_date", it)
        }

        // Unlike the expiry date, this column is always included, so an update overwrites it with
        // whatever the object holds.
        values.put("td_deactivation_timestamp", tssDevice.deactivationTimestamp)

        return values
    }

    companion object {
        private const val LOG_TAG = "TssDeviceRepository"
    }
}
