/*
 * Mirrors every NetworkStatus except SUCCESSFUL one to one, so a failed response status can travel
 * as a typed error, for example inside NetworkException. fromNetworkStatus is the conversion; it
 * rejects success instead of mapping it.
 */
package com.rennetro.cashrecycler.cashgenics.networking

/**
 * A networking status type cannot be SUCCESS
 */
internal enum class NetworkErrorStatus {
    UNKNOWN,

    SESSION_ALREADY_ACTIVE,

    OUT_OF_SERVICE,

    INVALID_AMOUNT,

    SESSION_NOT_ACTIVE,

    SESSION_NOT_CLOSED,

    ADMIN_MODE_ACTIVE,

    INVALID_REQUEST;

    companion object {
        fun fromNetworkStatus(networkStatus: NetworkStatus): NetworkErrorStatus {
            return when (networkStatus) {
                // Passing SUCCESSFUL throws IllegalStateException, so callers must rule out
                // success first. Because the when is exhaustive, any new NetworkStatus constant
                // must be mapped here.
                NetworkStatus.SUCCESSFUL -> throw IllegalStateException("SUCCESS is not an error")
                NetworkStatus.UNKNOWN -> UNKNOWN
                NetworkStatus.SESSION_ALREADY_ACTIVE -> SESSION_ALREADY_ACTIVE
                NetworkStatus.OUT_OF_SERVICE -> OUT_OF_SERVICE
                NetworkStatus.INVALID_AMOUNT -> INVALID_AMOUNT
                NetworkStatus.SESSION_NOT_ACTIVE -> SESSION_NOT_ACTIVE
                NetworkStatus.SESSION_NOT_CLOSED -> SESSION_NOT_CLOSED
                NetworkStatus.ADMIN_MODE_ACTIVE -> ADMIN_MODE_ACTIVE
                NetworkStatus.INVALID_REQUEST -> INVALID_REQUEST
            }
        }
    }
}
