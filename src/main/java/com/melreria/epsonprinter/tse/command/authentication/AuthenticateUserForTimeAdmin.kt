/*
 * Builds the AuthenticateUserForTimeAdmin request for a single client. The client id, pin and
 * secret are checked first, then stored in input together with the challenge hash. The reply
 * parses into an AuthenticationResponse.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.extension.toBase64
import com.melreria.epsonprinter.tse.extension.hexStringToBytes
import com.melreria.epsonprinter.tse.extension.sha256Hash
import com.melreria.epsonprinter.tse.util.checkClientId
import com.melreria.epsonprinter.tse.util.checkPin
import com.melreria.epsonprinter.tse.util.checkSecret

import kotlin.reflect.KClass

class AuthenticateUserForTimeAdmin(
    clientId: String,
    pin: String,
    challenge: String,
    secret: String
) : TseOperation<AuthenticationResponse>("AuthenticateUserForTimeAdmin") {
    init {
        checkClientId(clientId, "clientId")
        checkPin(pin, "pin")
        checkSecret(secret, "Secret")

        input["clientId"] = clientId
        input["pin"] = pin
        // Order matters: the challenge comes before the secret. The joined string is hashed with
        // SHA-256, and the digest bytes are Base64-encoded.
        input["hash"] = (challenge + secret).sha256Hash().hexStringToBytes().toBase64()
    }

    override fun getResponseType(): KClass<*> = AuthenticationResponse::class
}
