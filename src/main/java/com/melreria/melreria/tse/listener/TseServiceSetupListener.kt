/*
 * Setup outcome callback: success brings device information and failure a
 * TseServiceSetupException, and neither is nullable.
 */
package com.melreria.melreria.tse.listener

import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.model.data.TseDeviceInformation

interface TseServiceSetupListener {
    fun success(tseDeviceInformation: TseDeviceInformation)
    fun failure(exception: TseServiceSetupException)
}
