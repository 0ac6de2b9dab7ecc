/*
 * Builds the RegisterClient TSE command for one client ID, which is checked before it is stored
 * under clientId.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass

internal class RegisterClient(clientId: String) : TseOperation<Unit>("RegisterClient") {
    init {
        checkClientId(clientId,"ClientId")
        input.put("clientId", clientId)
    }

    /**
     * Unit marks that no reply data is expected.
     */
    override fun getResponseType(): KClass<*> = Unit::class
}
