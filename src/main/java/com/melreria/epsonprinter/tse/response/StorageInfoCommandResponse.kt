/*
 * Serializable storage report pairing the SMART health data with the TSE information returned
 * alongside it.
 */
package com.melreria.epsonprinter.tse.response

import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import java.io.Serializable

data class StorageInfoCommandResponse(
    val smartInformation: SmartInformation,
    val tseInformation: TseInformation
) : Serializable
