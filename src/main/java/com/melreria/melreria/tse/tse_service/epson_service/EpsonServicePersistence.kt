/*
 * Stores Epson TSE devices in the local database and exposes the current-TSE flags held in
 * TseData. registerTseWithDb looks a device up by its serial number. For a known row, it fills in
 * missing expiry or certification data and refreshes the signature count, then accepts the row
 * only if it belongs to this cash register, unless the build allows sharing. An unknown serial
 * becomes a new row built from the TSE information and the credentials. Database work is wrapped
 * in Single.create, so it runs again on each subscription, on the thread the caller subscribes on.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.util.TseCredentials
import com.melreria.melreria.tse.util.TseData
import com.melreria.melreria.util.BuildVariable

import io.reactivex.Single

import java.util.UUID

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class EpsonServicePersistence(
    private val appState: ApplicationState,
    private val logging: Logging,
    private val cashRegisterId: String,
    private val tseData: TseData
) {

    /**
     * Emits the stored or newly inserted device. It fails with
     * TseBoundToAnotherCashRegisterException when an existing row has another cash register id and
     * sharing is not allowed, and with IllegalStateException when the insert fails.
     */
    fun registerTseWithDb(info: TseInformation, credentials: TseCredentials): Single<TssDevice> {
        return Single.create { emitter ->
            logging.log(LogTag.TseRegisterWithDb, "Starting register TSE with DB for ${info.serialNumber}", null, true)
            val repo = TssDeviceRepository()
            val tsseDeviceFromDb = repo.getBySerial(info.serialNumber)

            if (tsseDeviceFromDb != null) {
                // already registered tse: fill in values that are missing or outdated in the DB
                var isUpdateNeeded = false
                // An expiry of 0 counts as never recorded. The value is then filled from the TSE
                // and also saved through TseExpirationHelper, which otherwise happens only for new
                // devices.
                if (tsseDeviceFromDb.certificateExpiryDate == 0L) {
                    isUpdateNeeded = true
                    tsseDeviceFromDb.certificateExpiryDate = info.certificateExpirationDate().toEpochMilli()
                    TseExpirationHelper.saveTseExpirationData(appState, tsseDeviceFromDb.serialNumber, info.certificateExpirationDate())
                }
                if (tsseDeviceFromDb.bsiCertificationId == null) {
                    isUpdateNeeded = true
                    tsseDeviceFromDb.bsiCertificationId = info.tseDescription
                }
                // Unlike the two fields above, this overwrites a value that is already set
                // whenever the TSE reports a different count.
                if (tsseDeviceFromDb.remainingSignatures != info.remainingSignatures.toLong()) {
                    isUpdateNeeded = true
                    tsseDeviceFromDb.remainingSignatures = info.remainingSignatures.toLong()
                }
                if (isUpdateNeeded) {
                    // Any change clears syncTime before the write, so an updated row never keeps
                    // its earlier sync time.
                    tsseDeviceFromDb.syncTime = null
                    repo.update(tsseDeviceFromDb)
                }
                logging.log(LogTag.TseRegisterWithDb, "TSE device ${info.serialNumber} already exists in the DB", null, true)

                // The ownership check runs after the update, so a row bound to another cash
                // register is still refreshed in the DB before the error is emitted.
                if (tsseDeviceFromDb.cashRegisterId != cashRegisterId && !BuildVariable.allowedMultipleCashRegistersPerTse()) {
                    emitter.onError(TseBoundToAnotherCashRegisterException())
                    return@create
                }
                emitter.onSuccess(tsseDeviceFromDb)
                return@create
            }

            // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative; for
            // example, bits of -1 become Long.MAX_VALUE.
            val tssDevice = TssDevice(UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE).also {
                it.processDataEncoding = info.textEncoding()
                it.serialNumber = info.serialNumber
                it.signatureAlgorithm = info.signatureAlgorithm
                it.logTimeFormat = info.timeDateFormat()
                it.publicKey = info.tsePublicKey
                it.clientPin = credentials.pin
                it.adminPin = credentials.adminPin
                it.puk = credentials.puk
                it.secret = credentials.secret
                it.cashRegisterId = cashRegisterId
                it.certificateExpiryDate = info.certificateExpirationDate().toEpochMilli()
                it.tssDeviceType = TssDeviceType.EPSON
                it.remainingSignatures = info.remainingSignatures.toLong()
                it.createdTimestamp = DateTime.now(DateTimeZone.UTC).millis
            }
            logging.log(LogTag.TseRegisterWithDb, "Creating TSE device ${info.serialNumber} in the database", null, true)
            // Expiration data is saved only after a successful insert; a failed insert skips it
            // and emits an error instead.
            if (repo.insert(tssDevice)) {
                logging.log(LogTag.TseRegisterWithDb, "Created TSE device ${info.serialNumber} in the database", null, true)
                TseExpirationHelper.saveTseExpirationData(appState, tssDevice.serialNumber, info.certificateExpirationDate())
                emitter.onSuccess(tssDevice)
            } else {
                logging.log(LogTag.TseRegisterWithDb, "Failed creating TSE device ${info.serialNumber} in the database", null)
                emitter.onError(IllegalStateException("Cannot insert TSE Device"))
            }
        }
    }

    /**
     * Writes the given device as is and emits that same instance; a false result from the
     * repository becomes a TseException.
     */
    fun updateTseInDb(tseDevice: TssDevice): Single<TssDevice> =
        Single.create { emitter ->
            if (TssDeviceRepository().update(tseDevice)) {
                emitter.onSuccess(tseDevice)
            } else {
                emitter.onError(TseException("Cannot update TSE Device"))
            }
        }

    fun setCurrentTseSerial(serial: String?) = tseData.setCurrentTseSerial(serial)
    fun setTseInUse(inUse: Boolean) {
        if (inUse) {
            tseData.setTseInUse()
        } else {
            tseData.setTseNotInUse()
        }
    }

    fun tseInUse() = tseData.tseInUse()

    fun getTseDevice() = tseData.getTseDevice()

}
