/*
 * Builds the AuthenticateUserForAdmin request for the Administrator user. The pin and the secret
 * are both checked before any input is set, so invalid values fail in the constructor.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.extension.toBase64
import com.melreria.epsonprinter.tse.extension.hexStringToBytes
import com.melreria.epsonprinter.tse.extension.sha256Hash
import com.melreria.epsonprinter.tse.util.checkPin
import com.melreria.epsonprinter.tse.util.checkSecret

import kotlin.reflect.KClass

class AuthenticateUserForAdmin(
    pin: String,
    challenge: String,
    secret: String
) : TseOperation<AuthenticationResponse>("AuthenticateUserForAdmin") {
    init {
        checkPin(pin, "pin")
        checkSecret(secret, "Secret")

        input["userId"] = "Administrator"
        input["pin"] = pin
        // The hash is built the same way as in AuthenticateHost: challenge then secret, hashed
        // with SHA-256, digest bytes Base64-encoded. The pin, unlike the secret, is sent as given.
        input["hash"] = (challenge + secret).sha256Hash().hexStringToBytes().toBase64()
    }

    override fun getResponseType(): KClass<*> = AuthenticationResponse::class
}
