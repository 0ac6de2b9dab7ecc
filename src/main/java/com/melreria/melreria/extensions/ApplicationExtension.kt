/*
 * Context helpers: a sync check that combines build flags with reachability, permission checks
 * through ContextCompat, and a typed shortcut for enqueuing JobIntentService work.
 */
@file:JvmName("ApplicationExtension")

package com.melreria.melreria.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.util.BuildVariable

fun ApplicationState.isSyncAllowed(): Boolean = when {
    // Support builds never sync, and the reachability check is skipped for them.
    BuildVariable.isSupport() -> false
    else -> MelreRiaConnectivity.isAppServiceReachable(this) && BuildVariable.allowSyncFromBackend()
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasPermissions(permissions: List<String>): Boolean {
    // An empty list counts as granted.
    if (permissions.isEmpty()) return true

    return permissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * The reified T supplies the service class, and the defaults give an empty Intent and job id 1000.
 */
inline fun <reified T: JobIntentService> Context.enqueueWork(work: Intent = Intent(), jobId: Int = 1000) {
    JobIntentService.enqueueWork(this, T::class.java, jobId, work)
}
