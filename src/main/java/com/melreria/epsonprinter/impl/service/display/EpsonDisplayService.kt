/*
 * Sends display requests one at a time to the shared command queue, from a background coroutine
 * loop started at construction. The show and clear methods and the loop share displayQueue and
 * lock on it. Each show or clear call fails every pending request with a "Removed" error and
 * leaves only the new one. The loop takes that request, waits until its task reports back, then
 * holds the text for the request's length before it polls again.
 */
package com.melreria.epsonprinter.impl.service.display

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.DisplayCommandStatus
import com.melreria.epsonprinter.api.service.DisplayListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.impl.CommandQueue
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.display.task.EpsonDisplayTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class EpsonDisplayService(
    private val connectionManager: EpsonConnectionManager,
    private val commandQueue: CommandQueue,
    private val  dispatcher: CoroutineDispatcher,
    private val  logger: Logger
) : DisplayService {
    /**
     * This is the poll interval when nothing is pending, so a request that arrives just after a
     * poll can wait up to 250 ms before it is sent.
     */
    private val defaultTimeToDisplayInMs = 250L

    /**
     * Holds at most one request, because every add follows a full clear.
     */
    private val displayQueue = getList()

    init {
        launchCoroutineQueue()
    }

    private fun launchCoroutineQueue() {
        // The job is not kept anywhere, so this loop runs for as long as its dispatcher does.
        GlobalScope.launch(dispatcher) {
            while (true) {
                var nextTask: BlockingDisplayTask?

                synchronized(displayQueue) {
                    // Reading and removing the head under one lock stops a concurrent show call
                    // from replacing it between the two steps.
                    nextTask = displayQueue.firstOrNull()
                    if (nextTask != null) {
                        displayQueue.removeAt(0);
                    }
                }

                if(nextTask != null) {
                    // Wait until the display task has reported back before taking the next one
                    suspendCoroutine<Unit> { continuation ->
                        commandQueue.queue(displayTask(nextTask!!.text, object : DisplayListener{

                            // Both callbacks pass the result on to the caller's listener, if there
                            // is one, and then resume the loop; if the task never calls either
                            // one, no later request is ever sent.
                            override fun commandFinished(status: DisplayCommandStatus) {
                                nextTask!!.listener?.commandFinished(status);
                                continuation.resume(Unit)
                            }

                            override fun commandError(error: CommandException, message: String) {
                                nextTask!!.listener?.commandError(error, message);
                                continuation.resume(Unit)
                            }
                        }))
                    }
                    // and keep its text shown for the length it was asked for
                    delay(nextTask!!.lengthInMs)
                }
                else
                    delay(defaultTimeToDisplayInMs)
            }
        }
    }

    /**
     * This takes no lock itself, so it must only run inside synchronized(displayQueue); listeners
     * are therefore called while that lock is held.
     */
    private fun clearList() {
        for (pendingTask in displayQueue) {
            pendingTask.listener?.commandError(CommandException.UNKNOWN, "Removed")
        }
        displayQueue.clear()
    }

    /**
     * With no length given, the hold is zero, so the loop may take the next request as soon as
     * this one reports back.
     */
    override fun showText(text: String, listener: DisplayListener?) {
        synchronized(displayQueue) {
            clearList()
            displayQueue.add(0, BlockingDisplayTask(text, listener))
        }
    }

    /**
     * Clearing goes through the same queue path as showText, so it also cancels any pending
     * request.
     */
    override fun clearDisplay(listener: DisplayListener?) {
        synchronized(displayQueue) {
            clearList()
            displayQueue.add(0, BlockingDisplayTask("", listener))
        }
    }

    /**
     * For example, with lengthInMs 3000, a request that arrives during the hold replaces any
     * pending one but is not sent until the 3000 ms have passed.
     */
    override fun showText(text: String, lengthInMs: Long, listener: DisplayListener?) {
        synchronized(displayQueue) {
            clearList()
            displayQueue.add(0, BlockingDisplayTask(text, listener, lengthInMs))
        }
    }

    private fun displayTask(text: String, listener: DisplayListener?): EpsonDisplayTask {
        return EpsonDisplayTask(connectionManager, text, listener, logger)
    }

    /**
     * This drops pending requests without queuing a new one; a request already handed to the
     * command queue is not affected.
     */
    fun restart() {
        synchronized(displayQueue) {
            for(pendingTask in displayQueue) {
                pendingTask.listener?.commandError(CommandException.UNKNOWN, "Removed")
            }
            displayQueue.clear()
        }
    }

    companion object {
        /**
         * Returns a plain ArrayList, so the synchronized blocks above are its only guard.
         */
        fun getList(): MutableList<BlockingDisplayTask> = ArrayList()
    }
}
