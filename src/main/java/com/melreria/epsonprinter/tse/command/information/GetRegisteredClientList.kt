/*
 * Builds the GetRegisteredClientList TSE command, which sends no input parameters and maps its
 * reply to RegisteredClients.
 */
package com.melreria.epsonprinter.tse.command.information

import com.melreria.epsonprinter.tse.api.output_data.RegisteredClients
import com.melreria.epsonprinter.tse.command.TseOperation
import kotlin.reflect.KClass

internal class GetRegisteredClientList: TseOperation<RegisteredClients>(
    commandName = "GetRegisteredClientList"
) {

    override fun getResponseType(): KClass<*> {
        return RegisteredClients::class
    }
}
