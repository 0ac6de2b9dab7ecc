/*
 * Callback contract for receiving TSE information and setup status, on top of TseListener.
 */
package com.melreria.melreria.tse.info

import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.tse.listener.TseListener

interface TseInfoListener : TseListener {
    fun information(info: TseInformation)
    fun setupStatus(status: TseStatus)
}
