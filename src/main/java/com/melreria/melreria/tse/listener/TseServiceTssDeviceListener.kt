/*
 * Delivers device information that may be null; finished is declared to throw Exception.
 */
package com.melreria.melreria.tse.listener

import com.melreria.melreria.tse.model.data.TseDeviceInformation

interface TseServiceTssDeviceListener {
    @Throws(Exception::class)
    fun finished(tseDeviceInformation: TseDeviceInformation?)
}
