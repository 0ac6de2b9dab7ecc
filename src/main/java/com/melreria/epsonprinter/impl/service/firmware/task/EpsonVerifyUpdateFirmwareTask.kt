/*
 * Asks the printer to verify an update against the given target firmware and passes the
 * verification code to the caller's listener. run gives printerCommand a block that calls
 * verifyUpdate with a local listener and then waits, without a time limit, on a one-count latch.
 * Only onUpdateVerify forwards anything and counts the latch down; the other callbacks are empty.
 * When the command reports failure, or run catches an exception, the listener receives code 255.
 */
package com.melreria.epsonprinter.impl.service.firmware.task

import com.epson.epos2.printer.FirmwareInfo
import com.epson.epos2.printer.FirmwareUpdateListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import java.util.concurrent.CountDownLatch

class EpsonVerifyUpdateFirmwareTask(
    internal val targetFirmwareInfo: FirmwareInfo,
    internal val listener: FirmwareUpdateListener,
    internal val connectionManager: EpsonConnectionManager
) : CommandTask {

    override fun run() {
        try {
            val countDownLatch = CountDownLatch(1)
            connectionManager.printerCommand(
                { printer ->
                    printer.verifyUpdate(
                        targetFirmwareInfo,
                        object : FirmwareUpdateListener {
                            override fun onDownloadFirmwareList(
                                code: Int,
                                firmwareList: Array<out FirmwareInfo>?
                            ) {
                            }

                            // Counting down after forwarding lets the command block return; if
                            // this callback never fires, the block keeps waiting.
                            override fun onUpdateVerify(code: Int) {
                                listener.onUpdateVerify(code)
                                countDownLatch.countDown()
                            }

                            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {}

                            override fun onUpdateFirmware(code: Int, maxWaitTime: Int) {}

                            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {

                            }

                        })
                    // Wait until the verification result has arrived
                    countDownLatch.await()
                },
                { success, _ ->
                    if (!success) {
                        listener.onUpdateVerify(255)
                    }
                })
        } catch (e: Exception) {
            listener.onUpdateVerify(255)
        }
    }
}
