/*
 * Runs a full TSE export as a chain of asynchronous commands on a FiscalCommandRunner, with each
 * command sent from the previous command's callback. The order is a listener write probe, a TSE
 * self-test, a time update, ArchiveExport, repeated GetExportData chunks passed to the listener,
 * and then FinalizeExport. Failures before the chunk download are reported straight to the
 * ExportListener. Failures during or after the download first send CancelExport through
 * handleError. Outcomes reach the listener through success or error.
 */
package com.melreria.epsonprinter.tse.process

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.RunTseSelfTest
import com.melreria.epsonprinter.tse.command.configuration.UpdateTimeForFirst
import com.melreria.epsonprinter.tse.command.export.ArchiveExport
import com.melreria.epsonprinter.tse.command.export.CancelExport
import com.melreria.epsonprinter.tse.command.export.FinalizeExport
import com.melreria.epsonprinter.tse.command.export.GetExportData
import com.melreria.epsonprinter.tse.command_runner.FiscalCommandRunner
import com.melreria.epsonprinter.tse.extension.fromBase64
import com.melreria.epsonprinter.tse.extension.now
import com.melreria.epsonprinter.tse.response.GetExportDataCommandResponse

open class Export(private val listener: ExportListener): Process {

    override fun start(commandRunner: FiscalCommandRunner) {
        try {
            // Writing an empty array checks that the listener can store data before any TSE
            // command runs; false or an exception ends the export with success(false).
            if (!listener.writeData("".toByteArray())) {
                listener.success(false)
                return
            }
        } catch (e: Exception) {
            listener.success(false)
            return
        }


        // The self-test must succeed before the clock is set as "Administrator" to now(), and only
        // then does startExport run.
        commandRunner.runCommand(TseCommandRequest(RunTseSelfTest(), object : TseCommandListener<Unit> {
            override fun commandFinished(response: TseResponse<Unit>) {
                when (response.status()) {
                    ResponseCode.SUCCESS -> {
                        val updateTime = UpdateTimeForFirst("Administrator", now())
                        commandRunner.runCommand(TseCommandRequest(updateTime, object : TseCommandListener<Unit> {
                            override fun commandFinished(response: TseResponse<Unit>) {
                                if (response.status() == ResponseCode.SUCCESS) {
                                    startExport(commandRunner)
                                    return
                                }
                                listener.error(TseException(response))
                            }

                            override fun commandException(exception: TseException) {
                                listener.error(exception)
                            }
                        }))
                    }
                    // An unregistered client is reported with the TSE_SETUP_FOR_PRINTER_REQUIRED
                    // code, keeping the original function and error but dropping the data.
                    ResponseCode.CLIENT_NOT_REGISTERED -> {
                        listener.error(TseException(
                            TseResponse(
                            response.function,
                            ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED.code,
                            null,
                            response.error
                        )))
                    }
                    else -> listener.error(TseException(response))
                }
            }

            override fun commandException(exception: TseException) {
                listener.error(exception)
            }
        }))
    }

    /**
     * This entry point skips the probe, self-test and time update. An ArchiveExport failure is
     * reported without sending CancelExport.
     */
    fun startExport(commandRunner: FiscalCommandRunner) = commandRunner.runCommand(TseCommandRequest(ArchiveExport(), object : TseCommandListener<Unit> {
        override fun commandFinished(response: TseResponse<Unit>) {
            if (response.status() == ResponseCode.SUCCESS) {
                getExportChunk(commandRunner) {
                    // deleteData is asked only after every chunk has been appended, and its answer
                    // is passed to FinalizeExport; if it throws, the export is cancelled.
                    val deleteData = try {
                        listener.deleteData()
                    } catch (e: Exception) {
                        handleError(commandRunner, TseException.parseException(e))
                        return@getExportChunk
                    }
                    commandRunner.runCommand(TseCommandRequest(FinalizeExport(deleteData), object : TseCommandListener<Unit> {
                        override fun commandFinished(response: TseResponse<Unit>) {
                            // A non-success finalize status gives success(false) rather than
                            // error.
                            listener.success(response.status() == ResponseCode.SUCCESS)
                        }

                        override fun commandException(exception: TseException) {
                            handleError(commandRunner, exception)
                        }
                    }))
                }
                return
            }
            listener.error(TseException(response))
        }

        override fun commandException(exception: TseException) {
            listener.error(exception)
        }
    }))

    // Requests export chunks one after another until the export is complete, then calls finished
    private fun getExportChunk(commandRunner: FiscalCommandRunner, finished: () -> Unit): Unit = commandRunner.runCommand(TseCommandRequest(GetExportData(), object : TseCommandListener<GetExportDataCommandResponse> {
        // Each chunk request is issued from the previous chunk's callback, so chunks reach
        // appendData in order.
        override fun commandFinished(response: TseResponse<GetExportDataCommandResponse>) {
            if (response.status() == ResponseCode.SUCCESS) {
                // A successful status without a payload is treated as a failure and cancels the
                // export.
                if (response.data == null) {
                    handleError(commandRunner, TseException(response))
                    return
                }
                val bytes = response.data.exportData.fromBase64()
                if (bytes == null) {
                    handleError(commandRunner, TseException(response))
                    return
                }

                // An exception from appendData is converted by TseException.parseException, and
                // then the export is cancelled with that error.
                val allowExport = try {
                    listener.appendData(bytes)
                } catch (e: Exception) {
                    handleError(commandRunner, TseException.parseException(e))
                    return
                }
                // The listener refusing a chunk is a deliberate stop: the export is cancelled and
                // success(false) is reported, not an error.
                if (!allowExport) {
                    cancel(commandRunner)
                    return
                }
                // Stops requesting chunks once the TSE marks the export complete, then runs the
                // finalize step.
                if (response.data.exportComplete()) {
                    finished()
                    return
                }
                getExportChunk(commandRunner, finished)
                return
            }
            handleError(commandRunner, TseException(response))
        }

        override fun commandException(exception: TseException) {
            handleError(commandRunner, exception)
        }
    }))

    /**
     * Cancels on the listener's request; any completed cancel response is reported as
     * success(false), whatever its status.
     */
    private fun cancel(commandRunner: FiscalCommandRunner) {
        commandRunner.runCommand(TseCommandRequest(CancelExport(), object : TseCommandListener<Unit> {
            override fun commandFinished(response: TseResponse<Unit>) {
                listener.success(false)
            }

            override fun commandException(exception: TseException) {
                listener.error(exception)
            }
        }))
    }

    /**
     * Sends CancelExport and then reports the original error whether the cancel completes or
     * throws; the cancel's own exception is discarded.
     */
    fun handleError(commandRunner: FiscalCommandRunner, error: TseException) = commandRunner.runCommand(TseCommandRequest(
        CancelExport(), object : TseCommandListener<Unit> {
        override fun commandFinished(response: TseResponse<Unit>) {
            listener.error(error)
        }

        override fun commandException(exception: TseException) {
            listener.error(error)
        }
    }))
}
