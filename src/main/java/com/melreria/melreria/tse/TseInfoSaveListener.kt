/*
 * Handles the result of a TSE information read. On failure it clears the stored current serial and
 * reports the error. On success it stores certificate and signature expiry data, records the
 * serial and the in-use state, then registers the TSE in the database with new credentials. The
 * wrapped listener may be null, and it hears of success only after that registration finishes.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.signature_expiry.TseSignatureExpiryHelper
import com.melreria.melreria.tse.util.TseCredentials
import io.reactivex.observers.DisposableSingleObserver

internal class TseInfoSaveListener(
  private val epson: TseServiceEpson,
  private val listener: TseServiceListenerData?
) : DataListener<TseInformation> {
  override fun error(exception: TseException) {
    epson.logMessage(
      LogTag.TseGetInfo,
      "Failed fetching info - getInfo for TSE ${epson.printer}: ${epson.getErrorDescription(
        exception
      )}", exception
    )
    epson.tseData.setCurrentTseSerial(null)
    this.listener?.failure(exception)
  }

  override fun success(response: TseInformation) {
    epson.logMessage(
      LogTag.TseGetInfo,
      "Got info for TSE ${epson.printer} (${response.serialNumber}) - initialised: ${response.initialised()}, getting certificate",
      success = true
    )
    TseExpirationHelper.saveTseExpirationData(
      epson.appState,
      response.serialNumber,
      response.certificateExpirationDate()
    )
    TseSignatureExpiryHelper.tseInfoObtained(
      epson.appState,
      response
    )
    // The serial is recorded before registration, so it stays set even if the database step below
    // fails.
    epson.tseData.setCurrentTseSerial(response.serialNumber)
    if (response.initialised()) {
      epson.tseData.setTseInUse()
    }
    val credentials = TseCredentials.newCredentials()
    epson.registerTseWithDb(response, credentials).subscribe(object: DisposableSingleObserver<TssDevice>() {
      override fun onSuccess(t: TssDevice) {
        // Passes on the TSE information from the read, not the registered device.
        listener?.success(response)
      }

      override fun onError(e: Throwable) {
        // The Throwable becomes a TseException, so the listener gets the same error type here as
        // on the read failure path.
        val ex = TseException.parseException(e)
        epson.logMessage(
          LogTag.TseGetInfo,
          "Failed saving info - registerTseWithDb for TSE ${epson.printer}: ${epson.getErrorDescription(ex)}",
          e
        )

        this@TseInfoSaveListener.listener?.failure(ex)
      }

    })
  }
}
