/*
 * Callback the refund acknowledgement dialog runs from saveClick before closing itself.
 */
package com.melreria.melreria.sumup

interface NoCardRefundAcknowledgementPressedListener {
    fun acknowledged()
}
