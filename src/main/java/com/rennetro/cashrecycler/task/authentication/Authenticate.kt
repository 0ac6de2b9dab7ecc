/*
 * Gets an access token by posting the configured username and password as a password-grant form to
 * the token path on the configured IP address. The reply fields are turned into an AuthToken.
 */
package com.rennetro.cashrecycler.task.authentication

import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkTask

internal class Authenticate(connectionInfo: ConnectionInfo, logger: Logger) :
    NetworkTask<AuthToken>(connectionInfo.config.ipAddress, logger){

    private val path = "token"

    private val body = mapOf(
        "grant_type" to "password",
        "username" to connectionInfo.config.username,
        "password" to connectionInfo.config.password
    )

    override fun execute() : AuthToken{
        val resp = formPost(path,body,mapOf("Content-Type" to "application/x-www-form-urlencoded"))
        val responseCode = resp.httpResponseCode

        // Any status other than 200 throws, with the code in the message.
        if(responseCode != 200){
            throw Exception("Could not Authenticate, code: $responseCode")
        }

        // Each cast throws if the field is absent or not a string.
        val token = resp.data["access_token"] as String
        val type = resp.data["token_type"] as String
        val username = resp.data["userName"] as String

        // Lifetime is set to 0 here rather than read from the reply.
        return AuthToken(token,0,type,username);
    }

}
