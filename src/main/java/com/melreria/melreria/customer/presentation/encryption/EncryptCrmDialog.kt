package com.melreria.melreria.customer.presentation.encryption

import com.melreria.melreria.commons.view.DialogError
import com.melreria.melreria.commons.view.dialog.DialogOkClickedListener

/**
 * The one-time CRM encryption notice: the error dialog with the EncryptCrmView ("don't show
 * again") under its message. OK saves the checkbox through the view, then calls the listener.
 */
class EncryptCrmDialog : DialogError() {

    private var onEncryptOkClicked: OnEncryptOkClicked? = null

    fun setOnEncryptedOkClicked(onEncryptOkClicked: OnEncryptOkClicked?) {
        this.onEncryptOkClicked = onEncryptOkClicked
    }

    override fun getAdditionalView(): DialogOkClickedListener = EncryptCrmView(requireContext())

    override fun okClicked() {
        onEncryptOkClicked?.onOkClicked()
    }
}
