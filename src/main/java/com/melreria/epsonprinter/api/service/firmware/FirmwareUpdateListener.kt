/*
 * Reports update progress for each UpdateTask stage, then success or error.
 */
package com.melreria.epsonprinter.api.service.firmware

interface FirmwareUpdateListener {
    fun success()

    fun error()

    fun updateProgress(task: UpdateTask, progress: Int)
}
