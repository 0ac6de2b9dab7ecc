/*
 * Exchanges the configured username and password for an AuthToken by form-posting a password grant
 * to the token path at the configured IP address.
 */
package com.rennetro.cashrecycler.cashgenics.task.authentication

import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.authentication.AuthToken
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

class Authenticate(connectionInfo: ConnectionInfo, logger: Logger) : NetworkTask<AuthToken>(connectionInfo.config.ipAddress, logger) {

    /**
     * The credentials are read from the config when the task is constructed.
     */
    private val body: Map<String, String> = mapOf(
        "grant_type" to "password",
        "username" to connectionInfo.config.username,
        "password" to connectionInfo.config.password
    )

    override fun execute(): AuthToken {
        val headers = mapOf("Content-Type" to "application/x-www-form-urlencoded")
        val response = formPost(PATH, body, headers)

        // Any status other than 200 is raised as a NetworkException that carries the whole
        // response.
        if (response.httpResponseCode != 200) {
            throw NetworkException(response)
        }

        // Each field is cast to String, so a missing or non-string field throws, and the second
        // argument is always 0.
        return AuthToken(
            response.data["access_token"] as String,
            0,
            response.data["token_type"] as String,
            response.data["userName"] as String
        )
    }

    companion object {
        const val PATH = "token"
    }
}
