/*
 * Shows a SumUp refund acknowledgement dialog built on UiDialog, titled through its arguments and
 * drawn from a fixed layout; saveClick tells the optional listener, then cancels the dialog.
 */
package com.melreria.melreria.sumup

import android.view.View
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import kotlin.jvm.JvmStatic

class SumUpRefundAcknowledgementDialog(private val acknowledgementPressedListener: SumupAcknowledgementPressedListener? = null) : UiDialog() {

    companion object {

        /**
         * @return returns a SumUpRefundAcknowledgementDialog
         */
        @JvmStatic
        fun createSumUpRefundAcknowledgementDialog(acknowledgementPressedListener: SumupAcknowledgementPressedListener): SumUpRefundAcknowledgementDialog {

            return SumUpRefundAcknowledgementDialog(acknowledgementPressedListener).apply {
                // The title resource goes in through arguments set on the new instance, while the
                // listener goes in only through the constructor.
                arguments = newArguments(R.string.sumup_refund_dialog_title)
            }
        }
    }

    public override fun saveClick() {
        // The listener, when set, is called on every save click, before cancel().
        acknowledgementPressedListener?.acknowledged()
        cancel()
    }

    override fun layout(): Int {
        return R.layout.dialog_sumuprefund_acknowledgement
    }

    public override fun widthPercent(): Int = 67

    /**
     * Left empty, so no extra setup is done on the view.
     */
    public override fun setUpView(view: View) {}
}
