package com.melreria.melreria.appversion

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.util.SimpleWeakCollection
import java.io.File

/**
 * Knows the app update that is due (from the synced app versions) and whether its APK has been
 * downloaded, tells listeners when a download finishes, and opens the update prompts.
 */
class AppVersionHelper private constructor() {

    private val listeners = SimpleWeakCollection<AppVersionDownloadListener>()

    /**
     * The newest valid version that is an update, downloaded or not; null if none is due.
     */
    fun getLatestUpdate(context: Context): AppVersion? = AppVersionRepository.getLatestVersion(context)

    /**
     * The due update if its APK has been downloaded and is still there; otherwise null.
     */
    fun getLatestDownloadedUpdate(context: Context): AppVersion? {
        val update = getLatestUpdate(context) ?: return null
        val localApk = update.localApkUri ?: return null
        val file = apkFile(localApk)
        return if (file == null || file.exists()) update else null
    }

    /**
     * Stores the downloaded APK's location and tells the listeners.
     */
    fun newVersionDownloaded(appVersion: AppVersion) {
        AppVersionRepository.update(appVersion)
        listeners.iterate { it.onDownloadComplete() }
    }

    /**
     * Listeners are held weakly.
     */
    fun addListener(listener: AppVersionDownloadListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AppVersionDownloadListener) {
        listeners.remove(listener)
    }

    /**
     * Offers to install the downloaded update over the given screen, e.g. to repair the app after
     * a failed database migration. Does nothing without a downloaded update.
     */
    fun promptInstallDialog(activity: Activity) {
        val update = getLatestDownloadedUpdate(activity) ?: return
        if (activity is AppCompatActivity && !activity.isFinishing) {
            InstallUpdateDialog.create(update).show(activity.supportFragmentManager, InstallUpdateDialog::class.java.simpleName)
        }
    }

    /**
     * Shows the update warning if an update has been downloaded.
     */
    fun promptUpdateWarningDialog(appState: ApplicationState) {
        UpdateWarningDialog.startActivity(appState)
    }

    /**
     * Deletes APKs of earlier downloads (public downloads folder and the app's own files) except
     * the one of the update still due.
     */
    fun cleanupPreviousVersionFiles(context: Context) {
        val keep = getLatestDownloadedUpdate(context)?.localApkUri?.let { apkFile(it) }?.absolutePath
        val prefix = (context.applicationContext as ApplicationState).applicationId + "_"
        val downloads = Environment.getExternalStoragePublicDirectory(DownloadAppHandler.apkDownloadDir())
        downloads?.listFiles { file -> file.name.startsWith(prefix) && file.name.endsWith(APK_EXTENSION) }
            ?.filter { it.absolutePath != keep }
            ?.forEach { it.delete() }
        context.getExternalFilesDir(null)?.listFiles { file -> file.name.endsWith(APK_EXTENSION) }
            ?.filter { it.absolutePath != keep }
            ?.forEach { it.delete() }
    }

    /**
     * The file behind a file URI or plain path; null for other URIs (e.g. content://).
     */
    private fun apkFile(localApkUri: String): File? {
        val uri = Uri.parse(localApkUri)
        return when (uri.scheme) {
            null, "file" -> uri.path?.let { File(it) }
            else -> null
        }
    }

    companion object {
        private const val APK_EXTENSION = ".apk"

        private val instance = AppVersionHelper()

        @JvmStatic
        fun getInstance(): AppVersionHelper = instance
    }
}
