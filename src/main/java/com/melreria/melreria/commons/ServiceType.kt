/*
 * Maps each service type to a host; STANDARD, the only value, uses the build's default host.
 */
package com.melreria.melreria.commons

import com.melreria.melreria.util.BuildVariable

enum class ServiceType {

    STANDARD;

    val host: String
        get() {
            return when (this) {
                STANDARD -> BuildVariable.getDefaultServiceHost()
            }
        }

}
