/*
 * Dialog that asks for a name and, on save, creates a new basket through NameBasketViewModel.
 * Setup injects the view model and binds the text field before the keyboard call. Blank input
 * keeps the dialog open.
 */
package com.melreria.melreria.transaction.cart.presentation

import android.view.View
import android.widget.EditText
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import javax.inject.Inject

class NameBasketDialog : UiDialog() {

    @BindView(R.id.nameDialogEditText)
    lateinit var nameDialogEditText: EditText

    @Inject
    lateinit var viewModel: NameBasketViewModel

    /**
     * Empty or whitespace-only text returns early, so nothing is saved and cancel() is not called.
     */
    override fun saveClick() {
        if (nameDialogEditText.text.toString().isBlank()) {
            return
        }
        viewModel.addBasket(nameDialogEditText.text.toString())
        cancel()
    }

    override fun setUpView(view: View) {
        // The view model is injected only when the application is an ApplicationState. It is a
        // lateinit field and must be set before saveClick runs.
        val app = context!!.applicationContext
        if (app is ApplicationState) {
            app.shoppingCartComponent().inject(this)
        }
        // Binding has to come before the keyboard call, which uses the lateinit text field.
        ButterKnife.bind(this, view)
        Keyboard.closeKeyboard(nameDialogEditText)
    }

    override fun layout(): Int = R.layout.dialog_name_basket

    override fun widthPercent(): Int = 43

    companion object {
        fun newInstance(): NameBasketDialog {
            val dialog = NameBasketDialog()
            val args = newArguments(R.string.RenameDialogTitle)
            dialog.arguments = args
            return dialog
        }
    }
}
