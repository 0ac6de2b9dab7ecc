package com.melreria.epsonprinter.tse.api.output_data

/**
 * Class ChangePukResponse
 * @property remainingRetries the number of retries left for changing the puk
 */
data class ChangePukResponse(val remainingRetries: Int?)
