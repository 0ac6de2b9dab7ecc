/*
 * Shows the data-protection acknowledgement text with two buttons and reports the user's choice to
 * the listener before dismissing. The companion function decides whether the dialog is needed:
 * only customers with a non-empty email require it.
 */
package com.melreria.melreria.customer.presentation.create

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import com.melreria.melreria.R
import com.melreria.melreria.customer.model.data.customer.Customer

class CustomerDSVGODialog(context: Context, private val listener: CustomerDSVGOListener): Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customer_dsvgo_dialog)

        // Blocking cancel and outside touches means the dialog can only close through one of the
        // two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val notAcknowledgeButton = findViewById<Button>(R.id.dsvgoNotAcknowledgedButton)
        // The button disables itself before notifying the listener, so a second tap cannot report
        // the same choice again.
        notAcknowledgeButton.setOnClickListener { view->
            view.isEnabled = false
            listener.dsvgoAcknowleded(false)
            dismiss()
        }

        val acknowledgeButton = findViewById<Button>(R.id.dsvgoAcknowledgedButton)
        acknowledgeButton.setOnClickListener { view->
            view.isEnabled = false
            listener.dsvgoAcknowleded(true)
            dismiss()
        }

        val dsvgoText = findViewById<TextView>(R.id.dsvgoText)
        // The resource is parsed as HTML so its markup renders styled; this two-argument overload
        // requires API level 24.
        dsvgoText.text = Html.fromHtml(context.getString(R.string.dsvgo_acknowledgement_text), Html.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        // DSVGO acknowledgement is only required if customer mail is available
        fun requiresDSVGOAcknowledgement(customer: Customer): Boolean {
            // Null and an empty string both count as no email; for example, an email of "" returns
            // false, and the customer is saved without the dialog.
            return !customer.email.isNullOrEmpty()
        }
    }
}
