/*
 * Groups a device, its optional description and its current-register registration flag.
 */
package com.melreria.melreria.tse.model.data

class TseDeviceInformation(val tseDevice: TssDevice, val tseDescription: String?, val registeredToCurrentCashRegister: Boolean)
