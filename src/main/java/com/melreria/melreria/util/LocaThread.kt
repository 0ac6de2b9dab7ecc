package com.melreria.melreria.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs blocks on the IO pool, the main thread or a new thread. Java callers pass lambdas that
 * return null.
 */
object LocaThread {

    @JvmStatic
    fun ioThread(block: () -> Unit): Job = CoroutineScope(Dispatchers.IO).launch { block() }

    @JvmStatic
    fun mainThread(block: () -> Unit): Job = CoroutineScope(Dispatchers.Main).launch { block() }

    /**
     * A thread of its own, for work that blocks for a long time.
     */
    @JvmStatic
    fun newThread(block: () -> Unit): Thread = Thread { block() }.apply { start() }

    @JvmStatic
    fun cancel(job: Job?) {
        job?.cancel()
    }
}
