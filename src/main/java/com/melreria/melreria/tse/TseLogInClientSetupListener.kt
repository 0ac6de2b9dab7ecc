/*
 * Continues a client log-in after a printer setup step. A setup failure is logged and reported to
 * the outer listener, and a setup success repeats the log-in with the outer device and recovery
 * list.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener

internal class TseLogInClientSetupListener(
  val outer: TseLogInClientRetry,
  private val exception: TseException
) : SuccessListener {

  override fun error(exception: TseException) {
    this.outer.epson.logMessage(
      this.outer.logTag,
      "Failure setting up printer ${this.outer.epson.clientId}",
      exception
    )
    this.outer.listener?.failure(exception)
  }

  override fun success() {
    this.outer.epson.logInClient(
      this.outer.logTag,
      this.outer.tseDevice,
      this.outer.listener,
      this.outer.recovery
    )

  }
}
