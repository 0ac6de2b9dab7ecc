/*
 * Builds a confirmation dialog for a forced logout and returns it to the caller without calling
 * show on it. The logout button dismisses the dialog, stores the FORCED_LOGOUT flag in
 * ConfigRepository and then hands off to the application's unauthorizedAccess handler. The cancel
 * button runs the caller's callback before it dismisses the dialog.
 */
package com.melreria.melreria.settings.force_logout

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils
import com.melreria.melreria.config.ConfigRepository

class ForceLogoutConfirmationDialog {

    fun show(context: Context, cancelCallback: Function0<Unit>): Dialog {

        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_force_logout, null)
        builder.setView(dialogLayout).setTitle(R.string.force_logout_header)
        val cancelButton = dialogLayout.findViewById(R.id.ForceLogoutButtonCancel) as Button
        val logOutButton = dialogLayout.findViewById(R.id.ForceLogoutButtonOK) as Button
        val dialog = builder.create()
        // Both settings are turned off, so back presses and taps outside the dialog do nothing and
        // only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        DialogUtils.setCustomNewDesignForDialog(context, dialog, context.resources.getString(R.string.force_logout_header))

        logOutButton.setOnClickListener {
            dialog.dismiss()
            val appContext = context.applicationContext
            // The flag is stored before unauthorizedAccess is called, so it is already set when
            // that handler runs.
            ConfigRepository.getInstance().setBoolean("FORCED_LOGOUT", true)
            // If the application context is not an ApplicationState, the flag is written but no
            // logout handler runs.
            if (appContext is ApplicationState) {
                appContext.unauthorizedAccess()
            }
        }
        cancelButton.setOnClickListener {
            // The callback runs before dismiss.
            cancelCallback.invoke()
            dialog.dismiss()
        }
        return dialog
    }
}
