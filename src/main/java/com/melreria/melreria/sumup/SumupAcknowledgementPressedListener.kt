package com.melreria.melreria.sumup

/**
 * Callback interface called when a user presses the Acknowledge button on the  @see SumUpRefundAcknowledgementDialog
 */
interface SumupAcknowledgementPressedListener {

    /**
     * Called on each save click in SumUpRefundAcknowledgementDialog, before the dialog is
     * cancelled.
     */
    fun acknowledged()
}
