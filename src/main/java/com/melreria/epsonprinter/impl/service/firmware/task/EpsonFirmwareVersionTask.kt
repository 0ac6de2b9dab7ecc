/*
 * Asks the connected printer for its firmware information and passes the answer to the caller's
 * listener. run hands a block to the connection manager's printerCommand. That block starts
 * getPrinterFirmwareInfo with a local listener, then blocks on a one-count latch until the local
 * listener forwards the information and counts down. Of the local listener's callbacks, only
 * onReceiveFirmwareInformation does anything. If the command reports failure, or run catches an
 * exception, the listener receives null firmware information instead.
 */
package com.melreria.epsonprinter.impl.service.firmware.task

import com.epson.epos2.printer.FirmwareInfo
import com.epson.epos2.printer.FirmwareUpdateListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import java.util.concurrent.CountDownLatch

class EpsonFirmwareVersionTask(
    internal val listener: FirmwareUpdateListener,
    internal val connectionManager: EpsonConnectionManager
) : CommandTask {

    /**
     * The printer receives this as an Int, so the value must stay within Int range; 60000 ms is
     * one minute.
     */
    private val commandTimeoutInMs = 60000L


    override fun run() {
        try {
            val countDownLatch = CountDownLatch(1)
            connectionManager.printerCommand(
                { printer ->
                    printer.getPrinterFirmwareInfo(
                        commandTimeoutInMs.toInt(),
                        object : FirmwareUpdateListener {
                            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {
                                listener.onReceiveFirmwareInformation(firmwareInfo)
                                // Releasing the latch after forwarding lets the command block
                                // return; until then the wait has no time limit.
                                countDownLatch.countDown()
                            }

                            override fun onDownloadFirmwareList(
                                code: Int,
                                firmwareList: Array<out FirmwareInfo>?
                            ) {
                            }

                            override fun onUpdateVerify(code: Int) {}

                            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {}

                            override fun onUpdateFirmware(code: Int, maxWaitTime: Int) {

                            }
                        })
                    // Wait until the printer has reported its firmware information
                    countDownLatch.await()
                },
                { success, _ ->
                    if (!success) {
                        listener.onReceiveFirmwareInformation(null)
                    }
                })
        } catch (e: Exception) {
            listener.onReceiveFirmwareInformation(null)
        }
    }
}
