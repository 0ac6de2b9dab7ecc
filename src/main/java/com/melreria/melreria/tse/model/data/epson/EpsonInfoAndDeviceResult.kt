/*
 * Bundles a TseInformation with a TssDevice so both can travel as one result.
 */
package com.melreria.melreria.tse.model.data.epson

import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.tse.model.data.TssDevice

class EpsonInfoAndDeviceResult(val tseInformation: TseInformation, val tseDevice: TssDevice)
