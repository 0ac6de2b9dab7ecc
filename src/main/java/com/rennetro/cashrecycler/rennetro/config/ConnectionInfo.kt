/*
 * Pairs a configuration with an optional, replaceable auth token; equality and hashing cover both,
 * so reassigning authToken changes their results.
 */
package com.rennetro.cashrecycler.rennetro.config

import com.rennetro.cashrecycler.rennetro.authentication.AuthToken

class ConnectionInfo(
    val config: ConfigurationInfo,
    var authToken: AuthToken?
) {
    override fun equals(other: Any?): Boolean {
        if (other is ConnectionInfo) {
            return other.config == this.config && other.authToken == this.authToken
        }
        return false
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        // A null token contributes 0 to the hash.
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }
}
