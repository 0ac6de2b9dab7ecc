/*
 * Edits the note of one transaction item and reports it, together with the item id, through
 * TransactionItemNoteChangedListener. The listener is injected from TransactionDetailActivity's
 * component when the dialog is hosted there, and from the application's shopping cart component
 * otherwise. This lets the same dialog serve both screens. Saving passes the id and the text to
 * the listener and closes the dialog.
 */
package com.melreria.melreria.transaction.cart.presentation.notes

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.textfield.TextInputLayout
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import javax.inject.Inject

class TransactionNoteItemDialog : UiDialog() {

	/**
	 * Read from the arguments in setUpView; it becomes an empty string when the argument is
	 * missing.
	 */
	lateinit var transactionItemId: String

	@Inject
	lateinit var noteChangedListener: TransactionItemNoteChangedListener

	@BindView(R.id.transactionNoteDialogEditText)
	lateinit var transactionNoteDialogEditText: TextView

	@BindView(R.id.transactionNoteDialogEditTextInputLayout)
	lateinit var textInputLayout: TextInputLayout

	override fun layout(): Int {
		return R.layout.transaction_note_dialog_layout
	}

	override fun widthPercent(): Int {
		return 43
	}

	override fun saveClick() {
		noteChangedListener.noteChanged(transactionItemId, transactionNoteDialogEditText.text.toString())
		cancel()
	}

	override fun setUpView(view: View) {
		val activity = activity
		if (activity is TransactionDetailActivity) {
			val component = activity.component()
			if (component == null) {
				// Without a component nothing can be injected, so the dialog closes and skips
				// binding and reading its arguments.
				dismiss()
				return
			}

			component.inject(this)
		} else {
			(context!!.applicationContext as? ApplicationState)
					?.shoppingCartComponent()
					?.inject(this)
		}

		ButterKnife.bind(this, view)

		val note = arguments!!.getString(NOTE)
		transactionNoteDialogEditText.text = note ?: ""
		transactionItemId = arguments!!.getString(TRANSACTION_ITEM) ?: ""

		// Replaces the hint from the layout with the item-level caption, because this layout is
		// the same one the cart note dialog uses.
		textInputLayout.hint = resources.getString(R.string.NoteDialogCartTransactionItemCaption)
		Keyboard.closeKeyboard(transactionNoteDialogEditText)
	}

	companion object {

		val NOTE = "NOTE_PARAM"
		/**
		 * Keys read back in setUpView; NOTE has the same value as the cart note dialog's key.
		 */
		val TRANSACTION_ITEM = "TRANSACTION_ITEM_PARAM"

		fun newInstance(note: String?, transactionItemId: String): TransactionNoteItemDialog {
			val dialog = TransactionNoteItemDialog()
			val args = newArguments(R.string.NoteDialogCartEntryCaption)
			args.putString(NOTE, note)
			args.putString(TRANSACTION_ITEM, transactionItemId)

			dialog.arguments = args
			return dialog
		}
	}
}
