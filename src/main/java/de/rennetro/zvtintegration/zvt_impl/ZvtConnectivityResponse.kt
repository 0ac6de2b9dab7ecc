package de.rennetro.zvtintegration.zvt_impl

import de.rennetro.zvtintegration.CommandResponse

/**
 * Wrapper for the response and errors.
 * Either the response or the error will be available.
 * Not allowed to contain a nullable error and a nullable response explicitly.
 *
 * **one** of the two variables is not null
 */
class ZvtConnectivityResponse {
    /**
     * Exactly one of error and response is non-null; each constructor sets the other to null.
     */
    val error: Throwable?
    val response: CommandResponse?

    constructor(response: CommandResponse) {
        this.error = null
        this.response = response
    }

    constructor(error: Throwable) {
        this.error = error
        this.response = null
    }

}
