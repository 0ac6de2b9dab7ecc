/*
 * Decides whether a device counts as registered to the given cash register. Matching IDs return
 * true, including when both are null.
 */
package com.melreria.melreria.tse.model

import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.util.BuildVariable

fun TssDevice.registeredToCashRegister(cashRegisterId: String?): Boolean {
    return if (this.cashRegisterId == cashRegisterId) {
        true
    } else if (this.cashRegisterId == null) {
        false
    } else {
        // The device is bound to a different register. It still counts as registered only when the
        // build allows several registers per device.
        BuildVariable.allowedMultipleCashRegistersPerTse()
    }
}
