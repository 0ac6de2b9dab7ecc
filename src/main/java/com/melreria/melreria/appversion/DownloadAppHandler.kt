/*
 * Downloads the newest app APK through the system DownloadManager and handles its completion.
 * downloadNewAppVersion stops if there is no version, the APK is already stored locally, storage
 * permission is missing, or a download is already running. Otherwise it sets a shared-preferences
 * in-progress flag, registers the completion receiver on the application context, enqueues the
 * request and keeps its id. The receiver acts only on that id. On success it stores the local URI
 * and posts a new-release notification; otherwise it reports an AppDownloadException and sets the
 * "AppUpdate.UpdateFailed" flag. It then clears the in-progress flag and unregisters itself.
 */
package com.melreria.melreria.appversion

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Environment

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.extensions.hasPermission
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.notification_center.LocalNotifications
import com.melreria.melreria.notification_center.NotificationCenter

import javax.inject.Inject

class DownloadAppHandler @Inject constructor(
    private val context: Context,
    private val configRepository: ConfigRepository,
    private val logger: Logger
) {
    /**
     * Id returned by enqueue; completion broadcasts for other downloads are ignored by comparing
     * against it.
     */
    private var requestId: Long = 0
    private val downloadEventIntentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
    private val downloadEventReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            LocalLogger.developerLog("DownloadAppHandler Triggered")
            var openedCursor: Cursor? = null
            try {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                val state = context.applicationContext as ApplicationState

                // Broadcasts for other ids leave the receiver registered, so it can still catch
                // this download's completion.
                if (requestId == downloadId) {
                    try {
                        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // Returning here still runs the finally below, so the flag is cleared and
                        // the receiver unregistered even when no version is stored.
                        val appVersion = AppVersionRepository.getLatestVersion(context) ?: return
                        val query = DownloadManager.Query().setFilterById(downloadId)

                        val cursor = downloadManager.query(query)
                        openedCursor = cursor
                        // An empty cursor skips both branches, leaving only the cleanup in the
                        // finally.
                        if (cursor.moveToFirst()) {
                            val statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                            val uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            val code = cursor.getInt(statusColumnIndex)

                            if (code == DownloadManager.STATUS_SUCCESSFUL) {
                                // Clearing the failure flag on success undoes a failure recorded
                                // by an earlier attempt.
                                configRepository.setString("AppUpdate.UpdateFailed", null)
                                configRepository.saveConfig()
                                appVersion.localApkUri = uri
                                AppVersionHelper.getInstance().newVersionDownloaded(appVersion)
                                NotificationCenter.getInstance().postNotification(LocalNotifications.newRelease(state))
                            } else {
                                val tenantId = configRepository.getString("tenant")!!

                                logger.report(AppDownloadException(tenantId, code))
                                configRepository.setString("AppUpdate.UpdateFailed", "true")
                                configRepository.saveConfig()
                            }
                        }
                    } finally {
                        setAppDownloadInProgress(state, false)
                        context.applicationContext.unregisterReceiver(this)
                    }
                }
            } catch (err: Exception) {
                // errors while evaluating the finished download are ignored
            } finally {
                // Closed in the outer finally so the cursor is released even when the inner steps
                // throw.
                openedCursor?.close()
            }
        }

    }

    /**
     * Kept in shared preferences rather than a field, so the flag outlives this instance and
     * blocks another download until the receiver or an enqueue failure resets it.
     */
    private fun getAppDownloadInProgress(appState: ApplicationState): Boolean {
        val sharedPreferences = appState.getSharedPreferences(APP_UPDATE, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(APP_DOWNLOAD_IN_PROGRESS, false)
    }

    fun downloadNewAppVersion() {
        val appVersion = AppVersionHelper.getInstance().getLatestUpdate(context)
        val state = context.applicationContext as ApplicationState
        if (appVersion != null && appVersion.localApkUri == null) {
            // Without write permission no download is attempted; the update is marked failed
            // instead.
            if (state.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!getAppDownloadInProgress(state)) {
                    try {
                        // Flag and receiver are set before enqueue so the completion broadcast
                        // cannot arrive before the receiver is listening.
                        setAppDownloadInProgress(context.applicationContext as ApplicationState, true)
                        context.applicationContext.registerReceiver(downloadEventReceiver, downloadEventIntentFilter)
                        val downloadManager = context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as
                                DownloadManager
                        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(appVersion.apkUri))
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                        request.setTitle(context.getString(R.string.ProductsActivityDownloadUpdateTitle))
                        request.setDescription(context.getString(R.string.ProductsActivityDownloadUpdateDescription))
                        request.setDestinationInExternalPublicDir(
                            apkDownloadDir(),
                            nameDownloadedApk(state.applicationId, appVersion.versionName)
                        )
                        requestId = downloadManager.enqueue(request)
                    } catch (e: Exception) {
                        // Rolls back the flag and receiver so that a later call can start a fresh
                        // download.
                        setAppDownloadInProgress(context.applicationContext as ApplicationState, false)
                        try {
                            context.applicationContext.unregisterReceiver(downloadEventReceiver)
                        } catch (ignored: IllegalArgumentException) {
                            // receiver was not registered
                        }
                        logger.report(e)
                    }
                }
            } else {
                configRepository.setString("AppUpdate.UpdateFailed", "true")
                configRepository.saveConfig()
            }
        }
    }

    /**
     * For application id "app.id" and version "2.1" the file is named "app.id_2.1.apk" in the
     * public Downloads directory.
     */
    private fun nameDownloadedApk(applicationId: String, versionName: String): String =
        applicationId + "_" + versionName + ".apk"

    companion object {
        private const val APP_DOWNLOAD_IN_PROGRESS = "APP_DOWNLOAD_IN_PROGRESS"
        private const val APP_UPDATE = "APP_UPDATE"

        @JvmStatic
        fun apkDownloadDir(): String = Environment.DIRECTORY_DOWNLOADS

        @JvmStatic
        fun setAppDownloadInProgress(appState: ApplicationState, inProgress: Boolean) {
            val sharedPreferences = appState.getSharedPreferences(APP_UPDATE, Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(APP_DOWNLOAD_IN_PROGRESS, inProgress).apply()
        }


    }
}
