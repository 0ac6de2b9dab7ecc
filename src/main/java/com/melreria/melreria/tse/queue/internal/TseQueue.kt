package com.melreria.melreria.tse.queue.internal

import java.util.concurrent.Executors

/**
 * Queue for TSE commands that must be written in sequence.
 * This implementation only executes one queue item at the time.
 */
class TseQueue {

    /**
     * A single thread runs the actions one at a time, in the order they were added.
     */
    private var executorService = Executors.newSingleThreadExecutor()

    /**
     * Adds an action to the queue.
     */
    fun add(action: Runnable) {
        executorService.submit(action)
    }
}
