package com.rennetro.cashrecycler.util

/**
 * Waits for a fixed delay when a command collision occurs
 */
object CommandCollision {

    private const val COLLISION_DELAY_MS = 3000L

    /**
     * Blocks the calling thread for three seconds; an interrupt ends the wait early.
     */
    fun handle() {
        Sleeper.sleep(COLLISION_DELAY_MS)
    }
}
