/*
 * Single setup result callback in which the device information and the setup status are each
 * nullable.
 */
package com.melreria.melreria.tse.listener

import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.tse_service.TseSetupStatus

interface TseServiceSetupStatusListener {
    fun finished(setUpTseDeviceInfo: TseDeviceInformation?, tseSetupStatus: TseSetupStatus?)
}
