/*
 * Access token with its lifetime, type and user name.
 */
package com.rennetro.cashrecycler.task.authentication

class AuthToken(val accessToken: String, val expiresInMs: Int, val type: String, val username: String) {
    /**
     * Equal only when all four fields match; any other type compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if(other is AuthToken){
            return other.accessToken == accessToken && other.expiresInMs == expiresInMs && other.type == type && other.username == username;
        }
        return false
    }
}
