package com.melreria.epsonprinter.tse.command.transactions

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.response.StartedTransactionsCommandResponse
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass

/**
 * This command provides a list of all transactions that are currently in the state STARTED.
 */
class GetStartedTransactionList: TseOperation<StartedTransactionsCommandResponse> {

    /**
     * This command provides a list of all transactions that are currently in the state STARTED.
     *
     * @param clientId Is a universally unique identifier (UUID) value that identifies the client to the TSE.
     */
    constructor(
        clientId: String
    ) : super(commandName =  "GetStartedTransactionList") {
        // Runs before the clientId is stored, so the id sent to the TSE has always been through
        // checkClientId. This class is public, unlike StartTransaction.
        checkClientId(clientId, "clientId")
        input.put("clientId", clientId)
    }

    override fun getResponseType(): KClass<*> {
        return StartedTransactionsCommandResponse::class
    }
}
