/*
 * Forwards log writes to LogglyLogger and supplies the injected ApplicationState, so callers pass
 * only a tag, a message and an optional payload.
 */
package com.melreria.melreria.logging

import com.melreria.melreria.ApplicationState
import javax.inject.Inject

class LogglyLoggerContextFree @Inject constructor(private val appState: ApplicationState, private val logglyLogger: LogglyLogger) {


    fun <T> write(tag: LogTag, message: String?, payload: T?) {
        logglyLogger.write(appState, tag, message, payload)
    }


}
