package com.melreria.epsonprinter.api.service.firmware

import com.epson.epos2.printer.FirmwareInfo

interface FirmwareService {

    fun update(firmwareInfo: FirmwareInfo, listener: FirmwareUpdateListener)

    /**
     * Send verification request command to the target printer.
     * Verifies the running firmware correspond to specified FirmwareInfo.
     */
    fun verify(firmwareInfo: FirmwareInfo, listener: FirmwareVerifyListener)

    /**
     * Results go to FirmwareCheckListener, and a FirmwareInfo from canUpdate can be passed to
     * update or verify.
     */
    fun check(listener: FirmwareCheckListener)
}
