/*
 * Edits the note for the whole cart. setUpView injects the cart view model from the application's
 * shopping cart component, binds the text field and fills it from the NOTE argument. Saving hands
 * the field's text to the view model and closes the dialog.
 */
package com.melreria.melreria.transaction.cart.presentation.notes

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import javax.inject.Inject

class TransactionNoteDialog : UiDialog() {

	@Inject
	lateinit var viewModel: TransactionCartViewModel

	@BindView(R.id.transactionNoteDialogEditText)
	lateinit var transactionNoteDialogEditText: TextView


	override fun layout(): Int {
		return R.layout.transaction_note_dialog_layout
	}

	override fun widthPercent(): Int {
		return 43
	}

	override fun saveClick() {
		// The text is stored as typed, so an emptied field sets an empty note.
		viewModel.setNote(transactionNoteDialogEditText.text.toString())
		cancel()
	}

	override fun setUpView(view: View) {
		(context!!.applicationContext as? ApplicationState)
				?.shoppingCartComponent()
				?.inject(this)

		// Must run before the text field is touched, because the field is only assigned by this
		// binding.
		ButterKnife.bind(this, view)

		val note = arguments!!.getString(NOTE)
		// A missing or null note shows as an empty field.
		transactionNoteDialogEditText.text = note ?: ""

		Keyboard.closeKeyboard(transactionNoteDialogEditText)
	}

	companion object {

		/**
		 * Key shared by newInstance and setUpView.
		 */
		val NOTE = "NOTE_PARAM"

		fun newInstance(note: String?): TransactionNoteDialog {
			val dialog = TransactionNoteDialog()
			val args = newArguments(R.string.NoteDialogCartTitle)
			args.putString(NOTE, note)

			dialog.arguments = args
			return dialog
		}
	}
}
