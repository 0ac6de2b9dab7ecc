/*
 * A base click listener that drops clicks arriving within 800 ms of the previous click and passes
 * the rest to onSingleClick.
 */
package com.melreria.melreria.commons.interfaces

import android.os.SystemClock
import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {
    private var mLastClickTime: Long = 0

    // Ignores clicks that follow the previous one within MIN_CLICK_INTERVAL ms
    override fun onClick(v: View) {
        val currentTime = SystemClock.uptimeMillis()
        val elapsedTime = currentTime - mLastClickTime
        // The time updates even for dropped clicks, so with taps every 500 ms only the first one
        // passes.
        mLastClickTime = currentTime
        if (elapsedTime <= MIN_CLICK_INTERVAL) return
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View?)

    companion object {
        private const val MIN_CLICK_INTERVAL: Long = 800
    }

}
