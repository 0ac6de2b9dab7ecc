/*
 * Holds an access token with its expiry in milliseconds, its type and its username, and gives it
 * value equality, so two tokens with identical fields compare equal.
 */
package com.rennetro.cashrecycler.rennetro.authentication

class AuthToken(
    val accessToken: String,
    val expiresInMs: Int,
    val type: String,
    val username: String
) {
    override fun equals(other: Any?): Boolean {
        if (other is AuthToken) {
            return other.accessToken == this.accessToken
                    && other.expiresInMs == this.expiresInMs &&
                    other.type == this.type &&
                    other.username == this.username
        }
        return false
    }

    /**
     * Mixes the same four fields that equals compares, in declaration order with multiplier 31, so
     * equal tokens hash alike; Int arithmetic wraps silently on overflow.
     */
    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = 31 * result + expiresInMs
        result = 31 * result + type.hashCode()
        result = 31 * result + username.hashCode()
        return result
    }
}
