/*
 * Holds the serial of the current TSE in memory and resolves it to a stored device. A persisted
 * flag, shared by all instances through ConfigRepository, records whether the TSE is ready for
 * use.
 */
package com.melreria.melreria.tse.util

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.repository.TssDeviceRepository

class TseData(private val tseDeviceRepository: TssDeviceRepository) {

    var serial: String? = null

    /**
     * Returns null when no serial is set or when no device has that serial.
     */
    fun getTseDevice(): TssDevice? {
        return serial?.let {
            tseDeviceRepository.getBySerial(it)
        }
    }

    /**
     * Reads the persisted flag, so it outlives this instance, unlike the serial.
     */
    fun tseInUse(): Boolean {
        return ConfigRepository.getInstance().getBoolean("TSE_IS_READY_FOR_USE")
    }

    fun setTseInUse() {
        ConfigRepository.getInstance().setBoolean(
            "TSE_IS_READY_FOR_USE",
            true
        )
    }

    fun setCurrentTseSerial(serial: String?) {
        this.serial = serial
    }

    fun setTseNotInUse() {
        ConfigRepository.getInstance().setBoolean(
            "TSE_IS_READY_FOR_USE",
            false
        )
    }
}
