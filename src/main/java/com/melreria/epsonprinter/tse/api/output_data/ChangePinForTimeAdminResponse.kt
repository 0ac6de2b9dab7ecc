package com.melreria.epsonprinter.tse.api.output_data

/**
 * Class ChangePinForTimeAdminResponse
 * @property remainingRetries the number of retries left for changing the pin of the time admin
 */
data class ChangePinForTimeAdminResponse(val remainingRetries: Int?)
