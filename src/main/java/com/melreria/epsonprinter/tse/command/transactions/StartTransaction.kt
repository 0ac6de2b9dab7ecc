/*
 * Builds the StartTransaction TSE command for one client, sending its checked client ID and empty
 * process fields, and maps the reply to StartTransactionCommandResponse.
 */
package com.melreria.epsonprinter.tse.command.transactions

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.response.StartTransactionCommandResponse
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass

internal class StartTransaction(clientId: String) : TseOperation<StartTransactionCommandResponse>(
    commandName = "StartTransaction"
) {

    init {
        checkClientId(clientId, "clientId")
        input.put("clientId", clientId)
        // Process data, type and additional data start as empty strings; FinishTransaction later
        // sends the real values for them.
        input.put("processData", "")
        input.put("processType", "")
        input.put("additionalData", "")
    }

    override fun getResponseType(): KClass<*> {
        return StartTransactionCommandResponse::class
    }
}
