/*
 * Downloads the list of firmware available for the given printer model and passes it to the
 * caller's listener. run gives printerCommand a block that calls downloadFirmwareList with the
 * model and a fixed version type. The block then waits on a one-count latch, which the local
 * listener's onDownloadFirmwareList releases after forwarding the code and list. Unlike the other
 * firmware tasks here, this wait is bounded by commandTimeoutInMs. A failed command or a caught
 * exception reports code 255 with an empty list.
 */
package com.melreria.epsonprinter.impl.service.firmware.task

import com.epson.epos2.printer.FirmwareInfo
import com.epson.epos2.printer.FirmwareUpdateListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class EpsonGetFirmwareListTask(
    internal val printerModel: String,
    internal val listener: FirmwareUpdateListener,
    internal val connectionManager: EpsonConnectionManager
) : CommandTask {

    /**
     * This is used only as the latch wait in milliseconds. If it expires first, await returns
     * false, the result is ignored, and the block returns without the list having been forwarded.
     */
    private val commandTimeoutInMs = 60000L
    /**
     * Passed unchanged to downloadFirmwareList alongside printerModel.
     */
    private val versionType = "-B"

    override fun run() {
        try {
            val countDownLatch = CountDownLatch(1)
            connectionManager.printerCommand(
                { printer ->
                    printer.downloadFirmwareList(
                        printerModel,
                        versionType,
                        object : FirmwareUpdateListener {
                            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {}

                            override fun onUpdateFirmware(code: Int, maxWaitTime: Int) {}

                            override fun onUpdateVerify(code: Int) {}

                            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {

                            }

                            override fun onDownloadFirmwareList(
                                code: Int,
                                firmwareList: Array<out FirmwareInfo>?
                            ) {
                                listener.onDownloadFirmwareList(code, firmwareList)
                                countDownLatch.countDown()
                            }

                        })
                    // Wait for the firmware list, but no longer than the command timeout
                    countDownLatch.await(commandTimeoutInMs, TimeUnit.MILLISECONDS)
                },
                { success, _ ->
                    if (!success) {
                        listener.onDownloadFirmwareList(
                            255,
                            arrayOf()
                        )
                    }
                })
        } catch (e: Exception) {
            listener.onDownloadFirmwareList(
                255,
                arrayOf()
            )
        }
    }
}
