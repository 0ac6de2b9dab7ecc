/*
 * Receives the outcome of client registration: success, or failure with a mapped status.
 */
package com.melreria.melreria.tse.info

import com.melreria.melreria.tse.status.TseRegisterClientStatus

interface TseRegisterClientListener {
    fun clientRegistered()
    fun callFailed(status: TseRegisterClientStatus)
}
