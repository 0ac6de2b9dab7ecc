/*
 * Pairs an availability result with the device it concerns, which may be null.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import com.melreria.melreria.tse.model.data.TssDevice

class TseDeviceStatus(
    val tseDevice: TssDevice?,
    val availability: TseDeviceAvailability
)
