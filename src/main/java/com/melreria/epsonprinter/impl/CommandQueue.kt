/*
 * Runs command tasks one at a time, in order, on one background thread.
 */
package com.melreria.epsonprinter.impl

import com.melreria.epsonprinter.impl.service.CommandTask

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class CommandQueue {
    private var executorService = createService()

    private fun createService(): ScheduledExecutorService {
        return Executors.newSingleThreadScheduledExecutor()
    }

    fun queue(task: CommandTask) {
        executorService.execute(task)
    }

    /**
     * Drops queued tasks and interrupts the running one, then replaces the executor so that later
     * queue calls are not rejected.
     */
    fun clear() {
        executorService.shutdownNow()
        executorService = createService()
    }
}
