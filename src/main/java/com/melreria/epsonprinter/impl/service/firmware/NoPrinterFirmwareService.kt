/*
 * A firmware service that does no printer work: each call answers its listener at once on the
 * calling thread, check and update with error and verify with firmwareUpdate(false).
 */
package com.melreria.epsonprinter.impl.service.firmware

import com.epson.epos2.printer.FirmwareInfo
import com.melreria.epsonprinter.api.service.firmware.FirmwareCheckListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.firmware.FirmwareUpdateListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareVerifyListener

internal class NoPrinterFirmwareService : FirmwareService {
    override fun check(listener: FirmwareCheckListener) {
        listener.error()
    }

    override fun update(firmwareInfo: FirmwareInfo, listener: FirmwareUpdateListener) {
        listener.error()
    }

    override fun verify(firmwareInfo: FirmwareInfo, listener: FirmwareVerifyListener) {
        listener.firmwareUpdate(false)
    }
}
