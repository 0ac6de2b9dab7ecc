/*
 * Starts and finishes a TSS transaction with PUT requests to one path and turns successful replies
 * into `VelnorenTssTransaction` objects. The overloads that take a `TssDevice` and a `Transaction`
 * pull out the external ids and call the String overloads. Those overloads assemble the path, the
 * JSON body and the `last_revision` parameter, then send through `VelnorenHttpClientService`.
 * Start sends state ACTIVE with revision 0. Finish sends state FINISHED with revision 1 and a
 * schema holding the Base64 process data. A non-2xx status or a missing body is logged together
 * with the response and yields null.
 */
package com.melreria.melreria.tse.velnoren.service

import android.util.Base64
import android.util.Log
import com.velnoren.sdk.VelnorenHttpResponse
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.velnoren.helpers.VelnorenTssTransactionJsonConverter
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransaction
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransactionSchema
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransactionState
import com.melreria.melreria.tse.model.data.TssDevice
import java.nio.charset.StandardCharsets

class VelnorenTransactionService(
    private val velnorenHttpClientService: VelnorenHttpClientService,
    private val velnorenTssTransactionJsonConverter: VelnorenTssTransactionJsonConverter,
    private val logglyLogger: LogglyLogger,
    private val applicationState: ApplicationState
) {

    /**
     * This process type is written into the finish schema next to the encoded process data.
     */
    private val transactionProcessType = "Kassenbeleg-V1"

    fun startTransaction(tssDevice: TssDevice, transaction: Transaction): VelnorenTssTransaction? {
        val response = startTransaction(
            tssId = tssDevice.externalId,
            transactionId = transaction.id,
            clientId = tssDevice.externalClientId
        )
        // A non-2xx status, or a 2xx status with a null body, falls through to the failure log and
        // the null return.
        if (VelnorenHttpClientService.isResponseSuccessful(response)) {
            VelnorenHttpClientService.getJsonObjectBody(response)?.let {
                return velnorenTssTransactionJsonConverter.readFromJson(it)
            }
        }
        logMessage("Start transaction HTTP request failed!", response)
        return null
    }

    fun finishTransaction(
        tssDevice: TssDevice,
        transaction: Transaction,
        tseTransaction: TseTransaction
    ): VelnorenTssTransaction? {
        val response = finishTransaction(
            tssId = tssDevice.externalId,
            transactionId = transaction.id,
            clientId = tssDevice.externalClientId,
            tseTransaction = tseTransaction
        )
        // Same outcome rules as start: only a 2xx status with a body reaches the converter.
        if (VelnorenHttpClientService.isResponseSuccessful(response)) {
            VelnorenHttpClientService.getJsonObjectBody(response)?.let {
                return velnorenTssTransactionJsonConverter.readFromJson(it)
            }
        }
        logMessage("Finish transaction HTTP request failed!", response)
        return null
    }

    fun startTransaction(
        tssId: String,
        transactionId: String,
        clientId: String
    ): VelnorenHttpResponse {
        val path = getPath(tssId, transactionId)
        val body = getStartTransactionBody(clientId)
        // Start always sends `last_revision=0` as a query parameter.
        val params = getTransactionParams(0)
        return velnorenHttpClientService.doPutKassensichvRequest(path, body, params)
    }

    fun finishTransaction(
        tssId: String,
        transactionId: String,
        clientId: String,
        tseTransaction: TseTransaction
    ): VelnorenHttpResponse {
        val path = getPath(tssId, transactionId)
        val body = getFinishTransactionBody(clientId, tseTransaction)
        // Finish always sends `last_revision=1`, one above the revision start uses, on the same
        // path.
        val params = getTransactionParams(1)
        return velnorenHttpClientService.doPutKassensichvRequest(path, body, params)
    }

    /**
     * For example, 1 gives `{"last_revision": "1"}`, which the client service logs as
     * `last_revision=1`.
     */
    fun getTransactionParams(revision: Int): Map<String, String> {
        return mapOf("last_revision" to revision.toString())
    }

    fun getStartTransactionBody(clientId: String): String {
        val tseTransaction = getStartTransaction(clientId)
        return velnorenTssTransactionJsonConverter.writeToJson(tseTransaction)
    }

    /**
     * The string is encoded as UTF-8 before Base64. With `Base64.DEFAULT`, Android wraps long
     * output with line breaks and ends it with a newline.
     */
    fun getBase64EncodedString(value: String) =
        Base64.encodeToString(value.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)

    fun getFinishTransactionBody(clientId: String, tseTransaction: TseTransaction): String {
        val finishTransaction = getFinishTransaction(clientId, tseTransaction)
        return velnorenTssTransactionJsonConverter.writeToJson(finishTransaction)
    }


    /**
     * Only the ACTIVE state and the client id are set; every other field is null and no schema is
     * attached.
     */
    fun getStartTransaction(clientId: String): VelnorenTssTransaction {
        return VelnorenTssTransaction(
            _number = null,
            _timeStart = null,
            _timeEnd = null,
            _qrCodeData = null,
            _state = VelnorenTssTransactionState.ACTIVE,
            _clientId = clientId,
            _tssId = null,
            _signature = null,
            _schema = null,
        )
    }

    /**
     * This differs from the start transaction only in the FINISHED state and the attached schema.
     */
    fun getFinishTransaction(clientId: String, tseTransaction: TseTransaction): VelnorenTssTransaction {
        return VelnorenTssTransaction(
            _number = null,
            _timeStart = null,
            _timeEnd = null,
            _qrCodeData = null,
            _state = VelnorenTssTransactionState.FINISHED,
            _clientId = clientId,
            _tssId = null,
            _signature = null,
            _schema = getFinishTransactionRawSchema(tseTransaction),
        )
    }

    fun getFinishTransactionRawSchema(tseTransaction: TseTransaction): VelnorenTssTransactionSchema {
        val transactionProcessData = getTransactionProcessData(tseTransaction)
        return VelnorenTssTransactionSchema(
            _processData = transactionProcessData,
            _processType = transactionProcessType
        )
    }

    fun getTransactionProcessData(tseTransaction: TseTransaction): String {
        // The string from `toEncodedData` becomes the schema's process data after UTF-8 and Base64
        // encoding.
        return getBase64EncodedString(tseTransaction.toEncodedData())
    }

    fun getPath(tssId: String, txId: String): String {
        // For example, tssId "abc" and txId "42" give "/tss/abc/tx/42". Both ids are inserted
        // as-is, without escaping.
        return "/tss/$tssId/tx/$txId"
    }

    fun logMessage(message: String, response: VelnorenHttpResponse) {
        Log.d("TseServiceVelnoren", "${LogTag.VelnorenTss.name} - $message")
        // The cash register id comes from `applicationState`, and the whole response is handed to
        // the logger along with the message.
        val fullMessage = "[${applicationState.cashRegisterId}] - $message"
        logglyLogger.write(applicationState, LogTag.VelnorenTss, fullMessage, response)
    }

}
