/*
 * Lets the user edit the transaction-wide note on the detail screen. newInstance puts the starting
 * note into the arguments. setUpView injects the presenter from the hosting activity's component,
 * then binds the views and fills the text field. Saving passes the field's text to the presenter
 * and closes the dialog.
 */
package com.melreria.melreria.transaction.detail.note

import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter
import javax.inject.Inject
import android.view.View

class ReturnTransactionNoteDialog : UiDialog() {

    @BindView(R.id.transactionNoteDialogEditText)
    lateinit var transactionNoteDialogEditText: TextView

    @Inject
    lateinit var presenter: TransactionDetailPresenter

    lateinit var transactionItemId : String

    companion object {
        /**
         * Argument key for the starting note, which may be null.
         */
        val NOTE = "NOTE_PARAM"

        fun newInstance(note: String?): ReturnTransactionNoteDialog {
            val dialog = ReturnTransactionNoteDialog()

            val args = newArguments(R.string.NoteDialogCartTitle)
            args.putString(NOTE, note)

            dialog.arguments = args

            return dialog
        }
    }

    /**
     * Sends the text exactly as typed, including an empty string, which clears the note.
     */
    override fun saveClick() {
        presenter.setShoppingCartNote(transactionNoteDialogEditText.text.toString())
        cancel()
    }

    override fun setUpView(view: View) {
        val act = activity

        // Injection happens only when the host is TransactionDetailActivity. If that activity has
        // no component yet, the dialog dismisses itself before binding any views.
        if(act is TransactionDetailActivity) {
            val activityComponent = act.component()

            if(activityComponent != null) {
                activityComponent.inject(this)
            } else {
                dismiss()
                return
            }
        }

        ButterKnife.bind(this, view)

        // The `!!` means the dialog must be created through newInstance. A null note shows as an
        // empty field.
        transactionNoteDialogEditText.setText(arguments!!.getString(NOTE) ?: "")

        Keyboard.closeKeyboard(transactionNoteDialogEditText)
    }

    override fun layout(): Int {
        return R.layout.transaction_note_dialog_layout
    }

    override fun widthPercent(): Int {
        return 43
    }

}
