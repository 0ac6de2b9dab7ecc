package com.rennetro.cashrecycler.cashgenics.networking

import com.rennetro.cashrecycler.cashgenics.task.NetworkResponse

/**
 * An exception carrying the HTTP response code and error status of a failed network request
 */
internal class NetworkException(
    val responseCode: Int,
    val networkStatus: NetworkErrorStatus,
    message: String
) : Exception(message) {
    /**
     * The exception message defaults to the status name, for example "OUT_OF_SERVICE".
     */
    constructor(responseCode: Int, networkStatus: NetworkErrorStatus) : this(
        responseCode,
        networkStatus,
        networkStatus.name
    )

    /**
     * The status is always UNKNOWN here, and the message is the response's toString().
     */
    constructor(result: NetworkResponse) : this(
        result.httpResponseCode,
        NetworkErrorStatus.UNKNOWN,
        result.toString()
    )
}
