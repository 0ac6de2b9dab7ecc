package com.melreria.melreria.tse.dialog.listener

import com.melreria.melreria.tse.model.data.TssDeviceType
import org.threeten.bp.Instant

/**
 * Serial number, description and certificate expiry may be null. Setup success reports the device type, and failure carries no detail.
 */
interface DialogTsePrinterFirmwareCheckListener {
    fun tseInfoObtained(
        registered: Boolean,
        serialNumber: String?,
        vendorType: String,
        tseDescription: String?,
        certificatExpirationDate: Instant?,
        tssDeviceType: TssDeviceType
    )

    fun tseSetupSucceeded(tseType: TssDeviceType)
    fun tseSetupFailed()
}
