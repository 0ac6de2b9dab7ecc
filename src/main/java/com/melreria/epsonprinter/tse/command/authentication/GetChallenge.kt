/*
 * Requests a challenge for the given user id, which is validated with the client id check; the
 * reply parses into GetChallengeResponse.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.api.output_data.GetChallengeResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkClientId

import kotlin.reflect.KClass

class GetChallenge(
    userId: String
) : TseOperation<GetChallengeResponse>("GetChallenge") {
    init {
        checkClientId(userId, "userId")

        input["userId"] = userId
    }

    override fun getResponseType(): KClass<*> = GetChallengeResponse::class
}
