/*
 * Receives the result of setting up a TSE for registration. The returned string is stored as the
 * device's certificate and the device is saved to the database, and SetupForRegistrationObserver
 * reports how that save turned out. Errors from the setup itself go straight to the caller's
 * listener.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.model.data.TssDevice

/**
 * implements listener that gets called after setting up for registration was started.
 */
class SetupForRegistrationListener(val service: TseServiceEpson, val listener: TseServiceListener, private val device: TssDevice): DataListener<String> {

    override fun error(exception: TseException) {
        service.logMessage(LogTag.TseSetupForRegistration, "Failed setup for registration - setup for TSE ${service.printer}: ${service.getErrorDescription(exception)}", exception)
        listener.failure(exception)
    }

    override fun success(response: String) {
        service.logMessage(LogTag.TseSetupForRegistration, "Log cert retrieved for TSE ${service.printer}", null, true)
        device.certificate = response
        // syncTime is reset to zero along with the new certificate, before the device is saved.
        device.syncTime = 0
        // The TSE is marked in use before the database update finishes, so it stays marked even if
        // that save then fails.
        service.tseData.setTseInUse()
        service.updateTseInDb(device).subscribe(SetupForRegistrationObserver(this))
    }

}
