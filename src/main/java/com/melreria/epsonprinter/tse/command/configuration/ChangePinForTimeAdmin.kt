/*
 * Builds the ChangePinForTimeAdmin TSE command from an old PIN, a new PIN and a client ID,
 * checking all three before any of them is put into input.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.api.output_data.ChangePinForTimeAdminResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkClientId
import com.melreria.epsonprinter.tse.util.checkPin
import kotlin.reflect.KClass

internal class ChangePinForTimeAdmin(pin: String, newPin: String, clientId: String) : TseOperation<ChangePinForTimeAdminResponse>("ChangePinForTimeAdmin") {
    init {
        checkPin(pin, "oldPin")
        checkPin(newPin, "newPin")
        // The client ID is checked under the label ClientId but stored under the key clientId.
        checkClientId(clientId, "ClientId")
        input.put("oldPin", pin)
        input.put("newPin", newPin)
        input.put("clientId", clientId)
    }

    override fun getResponseType(): KClass<*> = ChangePinForTimeAdminResponse::class
}
