package com.melreria.epsonprinter.tse.api.output_data

/**
 * Class ChangePinForAdminResponse
 * @property remainingRetries the number of retries left for changing the pin of the admin
 */
data class ChangePinForAdminResponse(val remainingRetries: Int?)
