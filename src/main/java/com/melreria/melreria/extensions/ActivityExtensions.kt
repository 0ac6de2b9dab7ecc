/*
 * Activity helpers that reach the shared ApplicationState by casting the application context, and
 * save it to or restore it from a Bundle. Restoring only puts back the logged-in user.
 */
package com.melreria.melreria.extensions

import android.app.Activity
import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.commons.utils.ApplicationSavedInstanceState

fun Activity.getApplicationState(): ApplicationState {
    // Throws ClassCastException if the application context is not an ApplicationState.
    return applicationContext as ApplicationState
}

fun Activity.saveApplicationStateData(outState: Bundle) {
    ApplicationSavedInstanceState(this.getApplicationState()).persistApplicationStateToSavedInstanceState(outState)
}

fun Activity.restoreApplicationStateData(savedInstanceState: Bundle?) {
    // A null bundle restores nothing, and a saved state without a user leaves the current login as
    // it is.
    savedInstanceState?.also {
        val applicationState = applicationContext as ApplicationState
        val applicationSavedInstanceState = ApplicationSavedInstanceState(applicationState)
        applicationSavedInstanceState
                .readApplicationState(it)
                .user?.also {
           applicationState.setLoggedInUser(it)
        }
    }
}

fun Activity.requestPermission(permissions: Array<String>, requestId: Int) {
    ActivityCompat.requestPermissions(this, permissions, requestId)
}
