/*
 * Holds the device address and credentials, with value equality over all three fields.
 */
package com.rennetro.cashrecycler

class ConfigurationInfo(
    val ipAddress: String,
    val username: String,
    val password: String
) {
    override fun equals(other: Any?): Boolean {
        if (other !is ConfigurationInfo) return false
        return other.ipAddress == ipAddress && other.username == username && other.password == password
    }

    /**
     * Folds the three field hashes with the usual multiply-by-31 step, over the same fields equals
     * compares, so equal configurations hash alike.
     */
    override fun hashCode(): Int {
        var result = ipAddress.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }
}
