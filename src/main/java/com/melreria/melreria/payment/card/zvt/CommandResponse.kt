/*
 * Pairs a command sent to the payment terminal with one response it produced, so the logger and
 * listeners see both. The error check is computed once, at construction.
 */
package com.melreria.melreria.payment.card.zvt

import de.rennetro.zvtintegration.communication.ErrorMeta
import de.rennetro.zvtintegration.communication.Response
import de.rennetro.zvtintegration.communication.commands.request.Command

import java.io.Serializable

class CommandResponse(
    val command: Command,
    val response: Response
) : Serializable {

    val isErrorResponse: Boolean =
        response is de.rennetro.zvtintegration.communication.Error || response is ErrorMeta

    override fun toString(): String {
        return "command: ${command.toApdu()}, response: $response"
    }
}
