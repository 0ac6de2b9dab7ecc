/*
 * A dialog that cannot be cancelled and shows an inflated layout whose retry button calls a
 * listener set through setOnRetryClicked. The listener lives in a plain field, so it is not
 * restored when the fragment is recreated. The host must set it again, or the button does nothing.
 */
package com.melreria.melreria.login

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melreria.melreria.R

class LoginUsersUnavailableDialog : DialogFragment() {

    companion object {
        @JvmField
        val TAG = LoginUsersUnavailableDialog::class.java.name + ".TAG"
    }

    private var onRetryClicked: OnRetryClicked? = null

    fun setOnRetryClicked(listener: OnRetryClicked) {
        onRetryClicked = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_login_users_unavailable, null)
        view.findViewById<Button>(R.id.loginUsersUnavailableRetryButton).setOnClickListener {
            onRetryClicked?.onRetryClicked()
        }

        // Turns off dismissal by the back button and by outside taps, so the user stays on this
        // dialog with only the retry button to act on.
        isCancelable = false

        return AlertDialog.Builder(requireContext())
            .setView(view)
            .create()
    }

    fun interface OnRetryClicked {
        fun onRetryClicked()
    }

}
