/*
 * Opens the customer list screen through the caller's result launcher. When the host is an
 * AppCompatActivity and the config key dontShowEncryptMessage has no value, an encryption notice
 * dialog is shown first. Confirming that dialog leads to the same launch, so the result still
 * returns to the caller's launcher.
 */
package com.melreria.melreria.customer

import android.app.Activity
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import com.melreria.melreria.commons.view.DialogUtils
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.customer.presentation.search.CustomerListActivity

import javax.inject.Inject

class CustomerNavigator @Inject constructor(
    private val configRepository: ConfigRepository
) {

    fun goToCrm(activity: Activity, activityResultLauncher: ActivityResultLauncher<Intent>) {
        // The dialog helper takes an AppCompatActivity, so any other Activity skips the notice and
        // launches directly.
        if (
            activity is AppCompatActivity &&
            configRepository.getString("dontShowEncryptMessage") == null
        ) {
            showEncryptTabletDialog(activity, activityResultLauncher)
            return
        }

        openCrmActivity(activity, activityResultLauncher)
    }

    private fun showEncryptTabletDialog(
        activity: AppCompatActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        DialogUtils.showCrmEncryptionDialog(activity) {
            openCrmActivity(activity, activityResultLauncher)
        }
    }

    private fun openCrmActivity(
        activity: Activity,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        activityResultLauncher.launch(Intent(activity, CustomerListActivity::class.java))
    }
}
