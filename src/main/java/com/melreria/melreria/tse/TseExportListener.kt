/*
 * Wraps an export listener so that the export data callbacks pass straight through, while a failed
 * export gets one recovery attempt for each listed response code. A blocked TSE is unblocked, or a
 * required PUK change is made, and then the export starts again with the same recovery list, so
 * the attempt flags carry over to the retry.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.util.ExceptionToRecover
import com.melreria.melreria.tse.util.noTseFound

internal class TseExportListener(
  private val epson: TseServiceEpson,
  private val listener: ExportListener<Boolean>,
  private val recovery: List<ExceptionToRecover>,
  private val device: TssDevice
) : ExportListener<Boolean> {

  override fun appendData(array: ByteArray) = this.listener.appendData(array)

  override fun deleteData() = this.listener.deleteData()

  override fun error(exception: TseException) {
    epson.logMessage(LogTag.TseExport, "Export failure", exception)
    // Entries already flagged are skipped. The same list goes into the retried export, so each
    // response code is recovered at most once, and a repeat of that failure falls through to the
    // else branch.
    val recovery = this.recovery.firstOrNull { it.responseCode == exception.responseCode && !it.attemptedToRecover }
    if (recovery != null) {
      recovery.attemptedToRecover = true
      if (recovery.responseCode == ResponseCode.TSE_BLOCKED) {

        epson.unblockAdmin(LogTag.TseExport, this.device, object: SuccessListener {
          override fun error(exception: TseException) {
            this@TseExportListener.listener.error(exception)
          }

          override fun success() {
            this@TseExportListener.epson.export(this@TseExportListener.device, this@TseExportListener.listener, recovery = this@TseExportListener.recovery)
          }

        })
      } else if (recovery.responseCode == ResponseCode.PUK_CHANGE_REQUIRED) {
        epson.changePuk(LogTag.TseExport, this.device, object: SuccessListener {
          override fun error(exception2: TseException) {
            // Reports the export exception that started the recovery, not the PUK change failure
            // in exception2.
            this@TseExportListener.listener.error(exception)
          }

          override fun success() {
            this@TseExportListener.epson.export(this@TseExportListener.device, this@TseExportListener.listener, recovery = this@TseExportListener.recovery)
          }

        })
      }

    } else {
      // When no TSE is found, the TSE is marked as not in use before the wrapped listener hears of
      // the error.
      if (exception.noTseFound()) {
        epson.tseData.setTseNotInUse()
      }
      this.listener.error(exception)
    }
  }

  override fun success(response: Boolean) {
    this.listener.success(response)
    epson.logMessage(LogTag.TseExport, "Export finished - success: $response", success = true)
  }
  override fun writeData(array: ByteArray) = this.listener.writeData(array)

}
