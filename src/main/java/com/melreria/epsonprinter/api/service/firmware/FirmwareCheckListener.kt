/*
 * Callbacks for a firmware check: error, already up to date, an available update with its
 * FirmwareInfo, or the installed model and version.
 */
package com.melreria.epsonprinter.api.service.firmware

import com.epson.epos2.printer.FirmwareInfo

interface FirmwareCheckListener {

    fun error()
    fun upToDate()

    fun canUpdate(firmwareInfo: FirmwareInfo)

    fun currentFirmware(model: String, version: String)
}
