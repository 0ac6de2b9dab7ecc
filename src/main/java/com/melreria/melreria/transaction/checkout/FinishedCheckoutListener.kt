/*
 * Callback pair that reports whether finishing a checkout succeeded or failed.
 */
package com.melreria.melreria.transaction.checkout

interface FinishedCheckoutListener {
    fun successfullyFinished()

    fun errorNotFinished()
}
