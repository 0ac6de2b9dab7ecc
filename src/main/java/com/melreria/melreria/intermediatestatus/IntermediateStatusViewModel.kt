/*
 * Contract for starting a terminal operation and streaming its statuses.
 */
package com.melreria.melreria.intermediatestatus

import io.reactivex.Observable

interface IntermediateStatusViewModel {

    fun startAndListen(onlyListen: Boolean = false) : Observable<PTIntermediateStatus>

    fun close()

}
