/*
 * Implements firmware check, update and verify by queuing tasks on the shared command queue and
 * adapting the epos2 SDK's five-callback FirmwareUpdateListener into narrow callbacks. A check
 * runs in two chained steps: it reads the installed firmware, and only once that answers does it
 * queue a download of the firmware list for that model and compare the first entry's version. An
 * update is handed to the update task, and on success it waits the time the SDK reports before
 * calling success. Verify reads the installed version again and compares it with the expected one.
 */
package com.melreria.epsonprinter.impl.service.firmware

import android.content.Context
import com.epson.epos2.printer.FirmwareInfo
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.firmware.FirmwareCheckListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.firmware.FirmwareUpdateListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareVerifyListener
import com.melreria.epsonprinter.api.service.firmware.UpdateTask
import com.melreria.epsonprinter.impl.CommandQueue
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.firmware.task.EpsonFirmwareVersionTask
import com.melreria.epsonprinter.impl.service.firmware.task.EpsonGetFirmwareListTask
import com.melreria.epsonprinter.impl.service.firmware.task.EpsonUpdateFirmwareTask
import kotlin.math.roundToInt

internal class EpsonFirmwareService(
    private val context: Context,
    private val connectionManager: EpsonConnectionManager,
    private val commandQueue: CommandQueue,
    private val logger: Logger
) : FirmwareService {
    /**
     * currentFirmware is reported before the list download starts, so the listener gets the
     * installed version even when the result is upToDate.
     */
    override fun check(listener: FirmwareCheckListener) {
        commandQueue.queue(
            EpsonFirmwareVersionTask(
                firmwareInfoListener { firmwareInfo ->
                    if (firmwareInfo == null) {
                        // Without firmware info the check stops here with error, and no list
                        // download is queued.
                        listener.error()
                    } else {
                        logger.log(LogType.FIRMWARE, "Model: ${firmwareInfo.model}, version: ${firmwareInfo.version}, requestModel: ${firmwareInfo.requestModel}")
                        listener.currentFirmware(firmwareInfo.model, firmwareInfo.version)

                        val currentVersion = versionStringToFloat(firmwareInfo.version)
                        // This is queued from inside the first task's callback, so the list
                        // download runs only after the version read has answered, and it uses the
                        // model that read returned.
                        commandQueue.queue(
                            EpsonGetFirmwareListTask(
                                firmwareInfo.model,
                                firmwareListListener { firmwareInfos ->
                                    if (firmwareInfos == null) {
                                        // A failed list download (any non-zero status) arrives
                                        // here as null and counts as up to date, not as an error.
                                        logger.log(LogType.FIRMWARE, "Model: ${firmwareInfo.model}, version: ${firmwareInfo.version}, requestModel: ${firmwareInfo.requestModel} received null as the available firmware list. Returning up to date.")
                                        listener.upToDate()
                                    } else {
                                        // Only the first entry of the list is compared, and an
                                        // empty list counts as up to date.
                                        val availableFirmare = firmwareInfos.firstOrNull()
                                        if (availableFirmare == null) {
                                            logger.log(LogType.FIRMWARE, "Model: ${firmwareInfo.model}, version: ${firmwareInfo.version}, requestModel: ${firmwareInfo.requestModel} received null as the available firmware. Returning up to date.")
                                            listener.upToDate()
                                        } else {
                                            val availableFirmwareVersion = versionStringToFloat(availableFirmare.version)

                                            // Compares the parsed doubles: for example, installed
                                            // "1.20" gives 1.2 and available "1.21" gives 1.21, so
                                            // the result is canUpdate; an equal or lower version
                                            // gives upToDate.
                                            if (availableFirmwareVersion > currentVersion) {
                                                listener.canUpdate(availableFirmare)
                                            } else {
                                                listener.upToDate()
                                            }
                                        }
                                    }
                                },
                                connectionManager
                            )
                        )
                    }
                },
                connectionManager
            )
        )
    }

    /**
     * During the update, progress is forwarded as an UpdateTask with a whole-number percent, and
     * any failure status becomes error.
     */
    override fun update(firmwareInfo: FirmwareInfo, listener: FirmwareUpdateListener) {
        commandQueue.queue(
            EpsonUpdateFirmwareTask(
                firmwareInfo,
                context,
                firmwareUpdateListener(object : PrivateUpdateListener {
                    // Runs on whichever thread delivers the SDK callback and blocks it for
                    // timeToWait seconds while reporting VERIFYING progress; success is reported
                    // only after that wait.
                    override fun updateFinished(timeToWait: Int) {
                        waitForPrinter(timeToWait, listener)
                        listener.success()
                    }

                    override fun updateFailed() {
                        listener.error()
                    }

                    override fun updateProgress(updateTask: UpdateTask, progress: Float) {
                        // The reported value is multiplied by 100 and rounded; for example, 0.456
                        // becomes 46.
                        listener.updateProgress(
                            updateTask,
                            if (progress == 0f) 0 else (progress * 100).roundToInt()
                        )
                    }
                }),
                connectionManager
            )
        )
    }

    /**
     * Splits the wait into 100 sleeps and reports VERIFYING progress 1 through 100 after each one;
     * for example, 30 seconds gives 300 ms per step. A wait of 0 seconds returns after 100
     * zero-length sleeps.
     */
    fun waitForPrinter(timeInSeconds: Int, listener: FirmwareUpdateListener) {
        val waitCount = 100
        // Computed in Long milliseconds, so each step is timeInSeconds times 10 ms; for example, 7
        // s gives 70 ms.
        val timeToWaitInMS = timeInSeconds * 1000L / waitCount

        for (i in 0 until waitCount) {
            Thread.sleep(timeToWaitInMS)
            listener.updateProgress(UpdateTask.VERIFYING, i + 1)
        }
    }

    override fun verify(firmwareInfo: FirmwareInfo, listener: FirmwareVerifyListener) {
        commandQueue.queue(
            EpsonFirmwareVersionTask(
                firmwareInfoListener { checkedFirmwareInfo ->
                    if (checkedFirmwareInfo == null) {
                        listener.firmwareUpdate(false)
                    } else {
                        // Uses exact string equality, unlike the numeric parse in check, so "1.20"
                        // and "1.2" do not match.
                        listener.firmwareUpdate(checkedFirmwareInfo.version == firmwareInfo.version)
                    }
                },
                connectionManager
            )
        )
    }

    /**
     * Used by check on both the installed and the available version, so both sides are cut down
     * the same way before the comparison.
     */
    private fun versionStringToFloat(version: String): Double {
        // Keeps only digits and dots before parsing, e.g. "1.20a" becomes 1.2.
        // Only the first two dot-separated parts are used; a string with nothing to parse gives 0.
        val parts = version.filter { it.isDigit() || it == '.' }.split('.')
        return parts.take(2).joinToString(".").toDoubleOrNull() ?: 0.0
    }

    /**
     * Adapts the SDK listener for the version read: only onReceiveFirmwareInformation is
     * forwarded, including a null result. Both check and verify build their version tasks with it.
     */
    private fun firmwareInfoListener(listener: (FirmwareInfo?) -> Unit): com.epson.epos2.printer.FirmwareUpdateListener {
        return object : com.epson.epos2.printer.FirmwareUpdateListener {
            override fun onUpdateFirmware(status: Int, timeToWait: Int) {
                // Not required
            }

            override fun onUpdateVerify(result: Int) {
                // Not required
            }

            override fun onDownloadFirmwareList(status: Int, firmwaereInfoList: Array<out FirmwareInfo>?) {
                // Not required
            }

            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {
                listener(firmwareInfo)
            }

            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {
                // Not required
            }
        }
    }

    /**
     * Adapts the SDK listener for the list download: status 0 passes the list, which may itself be
     * null, and any other status passes null, so the caller sees a failure and a missing list the
     * same way.
     */
    private fun firmwareListListener(listener: (Array<out FirmwareInfo>?) -> Unit): com.epson.epos2.printer.FirmwareUpdateListener {
        return object : com.epson.epos2.printer.FirmwareUpdateListener {
            override fun onUpdateFirmware(status: Int, timeToWait: Int) {
                // Not required
            }

            override fun onUpdateVerify(result: Int) {
                // Not required
            }

            override fun onDownloadFirmwareList(status: Int, firmwaereInfoList: Array<out FirmwareInfo>?) {
                if (status == 0) {
                    listener(firmwaereInfoList)
                } else {
                    listener(null)
                }
            }

            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {
                // Not required
            }

            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {
                // Not required
            }
        }
    }

    /**
     * Narrows the SDK callbacks to the three events that update needs, with the status already
     * decoded by firmwareUpdateListener.
     */
    private interface PrivateUpdateListener {
        fun updateFinished(timeToWait: Int)

        fun updateFailed()

        fun updateProgress(updateTask: UpdateTask, progress: Float)
    }

    private fun firmwareUpdateListener(listener: PrivateUpdateListener): com.epson.epos2.printer.FirmwareUpdateListener {
        return object : com.epson.epos2.printer.FirmwareUpdateListener {
            override fun onUpdateFirmware(status: Int, timeToWait: Int) {
                // Status 0 means the update finished, and timeToWait is passed on; any other
                // status means it failed.
                if (status == 0) {
                    listener.updateFinished(timeToWait)
                } else {
                    listener.updateFailed()
                }
            }

            override fun onUpdateVerify(result: Int) {
                // Not required
            }

            override fun onDownloadFirmwareList(status: Int, firmwaereInfoList: Array<out FirmwareInfo>?) {
                // Not required
            }

            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {
                // Not required
            }

            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {
                // Progress with a null task name, or with a name that UpdateTask.fromString
                // returns null for, is dropped.
                task?.let { UpdateTask.fromString(it) }?.let { updateTask ->
                    listener.updateProgress(updateTask, progress)
                }
            }
        }
    }

    private fun firmwareVerifyListener(listener: (Boolean) -> Unit): com.epson.epos2.printer.FirmwareUpdateListener {
        return object : com.epson.epos2.printer.FirmwareUpdateListener {
            override fun onUpdateFirmware(status: Int, timeToWait: Int) {
                // Not required
            }

            override fun onUpdateVerify(result: Int) {
                listener(result == 0)
            }

            override fun onDownloadFirmwareList(status: Int, firmwaereInfoList: Array<out FirmwareInfo>?) {
                // Not required
            }

            override fun onReceiveFirmwareInformation(firmwareInfo: FirmwareInfo?) {
                // Not required
            }

            override fun onFirmwareUpdateProgress(task: String?, progress: Float) {
                // Not required
            }
        }
    }
}
