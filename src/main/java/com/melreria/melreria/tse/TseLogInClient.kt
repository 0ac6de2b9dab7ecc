/*
 * Logs the client in to the TSE once the device lookup reports it as usable. Each unusable
 * availability state is logged and reported as a failure by wrapping an IllegalStateException with
 * TseException.parseException. Only an available device that is registered to this register
 * reaches the log-in call.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.util.ExceptionToRecover

internal suspend fun logInClientWithTseDevice(epson: TseServiceEpson, listener: TseServiceListener?) {
  epson.getTseDevice { status ->
    when (status.availability) {
      TseServiceEpson.TseDeviceAvailability.TSE_NOT_IN_USE -> {
        epson.logMessage(
          LogTag.TseClientAuth,
          "No TSE is connected",
          null
        )
        listener?.failure(TseException.parseException(IllegalStateException("No TSE is connected")))
      }
      TseServiceEpson.TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE -> {
        epson.logMessage(
          LogTag.TseClientAuth,
          "A printer cannot be reached",
          null
        )
        listener?.failure(TseException.parseException(IllegalStateException("A printer cannot be reached")))
      }
      TseServiceEpson.TseDeviceAvailability.AVAILABLE_BUT_ERROR -> {
        epson.logMessage(
          LogTag.TseClientAuth,
          "Unable to obtain the TseDevice",
          null
        )
        listener?.failure(TseException.parseException(IllegalStateException("Unable to obtain the TseDevice - ")))
      }
      TseServiceEpson.TseDeviceAvailability.AVAILABLE -> {
        // A null device is handled like an unregistered one, so the log-in call below only
        // receives a non-null device.
        if (status.tseDevice == null || !epson.registeredToThisRegister(status.tseDevice)) {
          epson.logMessage(
            LogTag.TseClientAuth,
            "Connected TSE is not registered to the cash register",
            null
          )
          listener?.failure(TseException.parseException(IllegalStateException("Connected TSE is not registered to the cash register")))
        } else {
          // The recovery list lets the log-in recover once from a required printer setup.
          epson.logInClient(LogTag.TseClientAuth, status.tseDevice, listener, ExceptionToRecover.listOf(listOf(ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED)))
        }

      }
      else -> {}
    }
  }
}
