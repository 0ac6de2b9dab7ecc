/*
 * Loading-indicator callbacks; showLoadingIndicator takes an integer reason, and callFailed
 * carries no detail.
 */
package com.melreria.melreria.tse.listener

interface TseListener {
    fun showLoadingIndicator(reason: Int)
    fun hideLoadingIndicator()
    fun callFailed()
}
