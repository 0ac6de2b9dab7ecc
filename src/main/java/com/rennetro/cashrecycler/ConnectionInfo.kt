/*
 * Pairs a configuration with an optional auth token that can be set or replaced after
 * construction.
 */
package com.rennetro.cashrecycler

import com.rennetro.cashrecycler.task.authentication.AuthToken

class ConnectionInfo(val config: ConfigurationInfo, var authToken: AuthToken?) {
    override fun equals(other: Any?): Boolean {
        if (other !is ConnectionInfo) return false
        return other.config == config && authToken == other.authToken
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        // A null token hashes as 0, so two infos with equal configs and null tokens are equal and
        // hash alike.
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }
}
