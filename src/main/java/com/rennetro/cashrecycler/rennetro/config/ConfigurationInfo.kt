/*
 * Groups the address and credentials for a connection and gives value equality over all three
 * strings.
 */
package com.rennetro.cashrecycler.rennetro.config

class ConfigurationInfo(
    val ipAddress: String,
    val username: String,
    val password: String
) {
    override fun equals(other: Any?): Boolean {
        if (other is ConfigurationInfo) {
            return other.ipAddress == this.ipAddress &&
                    other.username == this.username &&
                    other.password == this.password
        }
        return false
    }

    /**
     * Mixes ipAddress, username and password in that order with multiplier 31, matching the fields
     * that equals checks.
     */
    override fun hashCode(): Int {
        var result = ipAddress.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }
}
