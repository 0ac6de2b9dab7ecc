/*
 * Dialog for renaming an existing basket. newInstance stores the basket id and current title in
 * the arguments bundle. setUpView reads that title back to prefill the field, and saveClick reads
 * the id to pass the new name to RenameBasketViewModel. The arguments must therefore come from
 * newInstance, since both reads use a non-null assertion on them.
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

class RenameBasketDialog : UiDialog() {

    @BindView(R.id.renameDialogEditText)
    lateinit var renameDialogEditText: EditText

    @Inject
    lateinit var viewModel: RenameBasketViewModel

    /**
     * A blank name returns early and leaves the dialog open with no change.
     */
    override fun saveClick() {
        val newName = renameDialogEditText.text.toString()
        if (newName.isBlank()) {
            return
        }
        // The id comes from the arguments rather than a field, so the dialog must have been
        // created through newInstance.
        val basketId = arguments!!.getInt(BASKET_ID)
        viewModel.modifyBasket(basketId, newName)
        cancel()
    }

    override fun setUpView(view: View) {
        val app = context!!.applicationContext
        if (app is ApplicationState) {
            app.shoppingCartComponent().inject(this)
        }
        ButterKnife.bind(this, view)
        // A missing title falls back to an empty field instead of failing.
        val currentTitle: String? = this.arguments!!.getString(CURRENT_TITLE)
        renameDialogEditText.setText(currentTitle ?: "")
        Keyboard.closeKeyboard(renameDialogEditText)
    }

    override fun layout(): Int = R.layout.dialog_rename_basket

    override fun widthPercent(): Int = 43

    companion object {
        /**
         * These keys link the values written in newInstance to the reads in setUpView and
         * saveClick, so changing one side needs the same change on the other.
         */
        const val CURRENT_TITLE = "CURRENT_TITLE_PARAM"
        const val BASKET_ID = "BASKET_ID_PARAM"

        fun newInstance(basketId: Int, currentTitle: String): RenameBasketDialog {
            val dialog = RenameBasketDialog()
            val args = newArguments(R.string.RenameDialogTitle)
            args.putString(CURRENT_TITLE, currentTitle)
            args.putInt(BASKET_ID, basketId)
            dialog.arguments = args
            return dialog
        }
    }
}
