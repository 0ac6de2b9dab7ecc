/*
 * Receives whether the running firmware matches the FirmwareInfo given to verify.
 */
package com.melreria.epsonprinter.api.service.firmware

interface FirmwareVerifyListener {
    fun firmwareUpdate(verified: Boolean)
}
