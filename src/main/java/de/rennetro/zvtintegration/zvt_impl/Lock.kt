/*
 * Guards one section at a time with a one-permit semaphore, and can report whether the permit is
 * taken.
 */
package de.rennetro.zvtintegration.zvt_impl

import java.util.concurrent.Semaphore

class Lock {
    private val lock = Semaphore(1)

    /**
     * Blocks the calling thread until the single permit is free.
     */
    fun acquire() {
        lock.acquire()
    }

    fun release() {
        lock.release()
    }

    /**
     * Reads the permit count without blocking, so the answer may change immediately.
     */
    fun isLocked() = lock.availablePermits() == 0
}
