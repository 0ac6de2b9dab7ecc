package com.melreria.epsonprinter.tse.command.transactions

import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.extension.toBase64
import com.melreria.epsonprinter.tse.response.FinishTransactionCommandResponse
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass

/**
 * This command ends the started process. The command transmits the transaction number to
 * finish the process along with a clientID, which identifies the client for this request.
 */
internal class FinishTransaction: TseOperation<FinishTransactionCommandResponse> {

    /**
     * This command ends the started process. The command transmits the transaction number to
     * finish the process along with a clientID, which identifies the client for this request.
     *
     * @param clientId      Is a universally unique identifier (UUID) that identifies the client to
     *                      the TSE.
     * @param tseTransaction The transaction content.
     */
    constructor(
        clientId: String,
        transactionNumber: Int,
        tseTransaction: TseTransaction
    ) : super(commandName = "FinishTransaction") {
        // Runs before any field is written, so input never holds a clientId that has not been
        // through checkClientId.
        checkClientId(clientId, "clientId")
        input.put("clientId",        clientId)
        input.put("transactionNumber", transactionNumber)
        // processData is the transaction's encoded bytes, Base64-encoded into text. processType
        // and additionalData are taken from the same transaction, so the three fields stay
        // consistent with each other.
        input.put("processData",       tseTransaction.toEncodedData().toBase64())
        input.put("processType",       tseTransaction.type.encodedProcessType)
        input.put("additionalData",    tseTransaction.description)
    }

    override fun getResponseType(): KClass<*> {
        return FinishTransactionCommandResponse::class
    }
}
