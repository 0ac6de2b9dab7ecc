/*
 * Builds the AuthenticateHost request for the Administrator user, and rejects a bad secret in the
 * constructor.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.extension.toBase64
import com.melreria.epsonprinter.tse.extension.hexStringToBytes
import com.melreria.epsonprinter.tse.extension.sha256Hash
import com.melreria.epsonprinter.tse.util.checkSecret

import kotlin.reflect.KClass

class AuthenticateHost(
    challenge: String,
    secret: String
) : TseOperation<Unit>("AuthenticateHost") {
    init {
        checkSecret(secret, "Secret")

        input["userId"] = "Administrator"
        // Takes the SHA-256 of the challenge followed by the secret, turns the hex digest into raw
        // bytes and Base64-encodes them; only this hash is sent, never the secret.
        input["hash"] = (challenge + secret).sha256Hash().hexStringToBytes().toBase64()
    }

    override fun getResponseType(): KClass<*> = AuthenticationResponse::class
}
