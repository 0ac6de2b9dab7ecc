package com.melreria.epsonprinter.tse.api.output_data

/**
 * Class AuthenticationResponse
 * @property remainingRetries the number of retries left for authentication
 */
data class AuthenticationResponse(val remainingRetries: Int?)
