package com.melreria.melreria.payment.card.zvt

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import com.melreria.melreria.R

/**
 * This Class used for the Zvt settings page
 */
class ZvtSettingsDialog {

    /**
     * All three lateinit fields are set in init, which both constructors call, so show and hide
     * always find them assigned.
     */
    private lateinit var dialog: Dialog
    private lateinit var yesBtn: AppCompatButton
    private lateinit var noBtn: AppCompatButton

    /**
     * @param context A application context
     */
    constructor(context: Context) {
        init(context)
    }

    /**
     * @param context A application context
     * @param title A optional title of the Class
     * @param description A optional description in the dialog
     */
    constructor(context: Context, title: String?, description: String?) {
        // A null title or description keeps the text the layout already defines.
        init(context, title, description)
    }

    /**
     *
     * This generate a own View for the ZvT settings
     *
     * @param context A application context
     * @param title A optional title of the Class
     * @param description A optional description in the dialog
     */
    private fun init(context: Context, title: String? = null, description: String? = null) {
        val builder = AlertDialog.Builder(context)
        // Inflating with a null root means the root view's layout params are ignored; the
        // AlertDialog hosts the view instead.
        val view: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_zvt_settings, null)
        builder.setView(view)

        yesBtn = view.findViewById(R.id.yesButton)
        noBtn = view.findViewById(R.id.noButton)

        title?.let { view.findViewById<TextView>(R.id.title).text = title }
        description?.let { view.findViewById<TextView>(R.id.description).text = description }

        dialog = builder.create()
    }

    /**
     * Shows the dialog till the user makes a selection between its buttons
     *
     * @param callback function invoked with the button that was selected
     */
    fun show(callback: (Boolean) -> Unit) {
        // Listeners are replaced on every show, so only the latest callback fires. The callback
        // runs before the dismiss.
        yesBtn.setOnClickListener {
            callback(true)
            dialog.dismiss()
        }

        noBtn.setOnClickListener {
            callback(false)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * This hide the dialog
     *
     */
    fun hide() {
        // Unlike dismiss, hide keeps the dialog, so a later show reopens it with its views intact.
        dialog.hide()
    }
}
