/*
 * Dialog that offers to switch the basket into manual return mode. While setting up its view it
 * injects its repository and security service, and it hides saving for users without write
 * permission on manual returns. On save it turns the mode on and closes.
 */
package com.melreria.melreria.transaction

import android.view.View
import android.widget.TextView

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository

import javax.inject.Inject

class AgnosticReturnDialog : UiDialog() {

    @Inject
    lateinit var basketRepository: BasketRepository

    @Inject
    lateinit var securityService: SecurityService

    override fun setUpView(view: View) {
        val appContext = requireContext().applicationContext
        // Injection happens only when the application is an ApplicationState. Otherwise the
        // lateinit fields stay unset, and the role check below throws
        // UninitializedPropertyAccessException.
        if (appContext is ApplicationState) {
            appContext.shoppingCartComponent().inject(this)
        }
        // Without the role, the message is replaced by the no-permission text and the save button
        // is hidden, so manual return mode cannot be enabled from this dialog.
        if (!securityService.userHasRole(SecurityRoleName.MANUAL_RETURN_ALLOWED_WRITE)) {
            view.findViewById<TextView>(R.id.noTransactionFoundText).setText(R.string.agnostic_returns_transaction_not_found_no_permission)
            hideSaveButton()
        }
    }

    override fun saveClick() {
        basketRepository.setManualReturnMode(true)
        cancel()
    }

    override fun layout(): Int = R.layout.dialog_agnostic_return

    override fun widthPercent(): Int = 67

    companion object {
        @JvmStatic fun createReturnDialog(): AgnosticReturnDialog {
            val dialog = AgnosticReturnDialog()
            dialog.arguments = UiDialog.newArguments(R.string.agnostic_returns_dialog_title)
            return dialog
        }
    }
}
