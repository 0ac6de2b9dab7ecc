/*
 * Exports the device's data as administrator by starting an Export process. Its listener forwards
 * each data callback to the caller's ExportListener and returns the caller's Boolean unchanged. On
 * error or success it first calls commandFinished, which makes the base task send the admin
 * logout, and then notifies the caller.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.process.Export

internal class EpsonExportTask(internal val listener: ExportListener,
                           adminPin: String, secret: String,
                           connectionManager: EpsonConnectionManager
                                ) : AdminCommandTask(adminPin, secret, connectionManager) {
    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Export(object : ExportListener {
            // writeData, appendData and deleteData pass straight through; how a false return is
            // handled is up to Export.
            override fun writeData(array: ByteArray): Boolean {
                return listener.writeData(array)
            }

            override fun appendData(array: ByteArray): Boolean {
                return listener.appendData(array)
            }

            override fun deleteData(): Boolean {
                return listener.deleteData()
            }

            override fun error(exception: TseException) {
                commandFinished()

                listener.error(exception)
            }

            override fun success(response: Boolean) {
            commandFinished()

                listener.success(response)
            }

        }).start(commandRunner)
    }

    /**
     * A failed login is reported through the same error callback as a failed export.
     */
    override fun adminLoginFailed(exception: TseException) {
        listener.error(exception)
    }

}
