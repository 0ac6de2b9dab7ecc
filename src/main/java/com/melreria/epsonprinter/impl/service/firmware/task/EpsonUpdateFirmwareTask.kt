/*
 * Installs the given firmware on the connected printer and relays progress and the final result to
 * the caller's listener. run passes printerCommand a block that starts updateFirmware with the
 * target firmware, a local listener and the Android context. The block then waits on a one-count
 * latch. Progress reports are forwarded as they arrive and may come any number of times. Only
 * onUpdateFirmware counts the latch down, so the block stays blocked until that result arrives. A
 * failed command or a caught exception is reported as code 255 with a wait time of 0.
 */
package com.melreria.epsonprinter.impl.service.firmware.task

import android.content.Context
import com.epson.epos2.printer.FirmwareInfo
import com.epson.epos2.printer.FirmwareUpdateListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import java.util.concurrent.CountDownLatch

class EpsonUpdateFirmwareTask(
    internal val targetFirmwareInfo: FirmwareInfo,
    internal val context: Context,
    internal val listener: FirmwareUpdateListener,
    internal val connectionManager: EpsonConnectionManager
) : CommandTask {
    override fun run() {
        try {
            val countDownLatch = CountDownLatch(1)
            connectionManager.printerCommand(
                { printer ->
                    printer.updateFirmware(
                        targetFirmwareInfo,
                        object : FirmwareUpdateListener {
                            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {
                                listener.onFirmwareUpdateProgress(task, progress)
                            }

                            // This forwards first and then releases the latch, so the caller sees
                            // the result before the command block returns.
                            override fun onUpdateFirmware(code: Int, maxWaitTime: Int) {
                                listener.onUpdateFirmware(code, maxWaitTime)
                                countDownLatch.countDown()
                            }

                            override fun onDownloadFirmwareList(
                                code: Int,
                                firmwareList: Array<out FirmwareInfo>?
                            ) {
                            }

                            override fun onUpdateVerify(code: Int) {}

                            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {

                            }

                        }, context
                    )
                    // Wait until the update has finished
                    countDownLatch.await()
                },
                { success, _ ->
                    if (!success) {
                        listener.onUpdateFirmware(255, 0)
                    }
                })
        } catch (e: Exception) {
            listener.onUpdateFirmware(255, 0)
        }
    }
}
