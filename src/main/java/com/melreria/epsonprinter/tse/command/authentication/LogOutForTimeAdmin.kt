/*
 * Sends LogOutForTimeAdmin for one client. An invalid client id is rejected in the constructor,
 * before it reaches the input map.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkClientId

import kotlin.reflect.KClass

class LogOutForTimeAdmin(clientId: String) : TseOperation<Unit>("LogOutForTimeAdmin") {
    init {
        checkClientId(clientId, "clientId")

        input["clientId"] = clientId
    }

    override fun getResponseType(): KClass<*> =
        Unit::class
}
