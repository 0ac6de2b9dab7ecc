/*
 * Shows a dialog the user cannot cancel that downloads an update file from the given URL into the
 * app's external files directory, shows percentage progress and then passes the file to
 * UpdateInstaller. The download button calls download, which runs on an I/O thread with an OkHttp
 * client. Its network interceptor wraps the response body in ProgressResponseBody, so each read
 * reports through ProgressListener, and the views are updated on the main thread. Reaching the end
 * of the stream turns the button into an install button, while any failure turns it into a cancel
 * button. A wake lock and the keep-screen-on flag are held from onCreate until finished dismisses
 * the dialog.
 */
package com.melreria.melreria

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.melreria.melreria.appversion.UpdateInstaller
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.util.LocaThread

import java.io.File
import java.net.URL

import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import okio.sink

class ForceUpdateDialog(context: Context, private val url: URL, private val notificationData: NotificationData) :
    Dialog(context) {
    /**
     * Both the download and the install step use this directory; the non-null assertion throws
     * during construction when external storage is unavailable.
     */
    private val downloadDir = context.getExternalFilesDir(null)!!
    /**
     * The file name is the text after the last '/', so a URL ending in /files/update.apk gives
     * update.apk; with no '/', lastIndexOf is -1 and the whole string is used.
     */
    private val targetFile = url.toString().run { substring(lastIndexOf('/') + 1) }
    /**
     * The view lookups are resolved on first use, which happens only after setContentView has run
     * in onCreate.
     */
    private val updateTitle by lazy { findViewById<TextView>(R.id.update_title) }
    private val updateDescription by lazy { findViewById<TextView>(R.id.update_description) }
    private val actionButton by lazy { findViewById<AppCompatButton>(R.id.action_button) }
    private val progress by lazy { findViewById<ProgressBar>(R.id.progress) }
    private val downloadProgress by lazy { findViewById<TextView>(R.id.download_progress) }
    private val error by lazy { findViewById<TextView>(R.id.error) }
    /**
     * The partial wake lock keeps the CPU running during the download; ON_AFTER_RELEASE resets the
     * user activity timer when finished releases it.
     */
    private val wakeLock by lazy {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "Force Update:"
        )
    }

    /**
     * The layout is set before any lazy view is touched. Back and outside touches cannot dismiss
     * the dialog, so only the button handlers end it, through finished. Title and description keep
     * the layout's text unless the notification supplies non-empty locale strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.force_update_dialog)
        preventSleeping(true)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        if(notificationData.localeTitle.isNotEmpty()) {
            updateTitle.text = notificationData.localeTitle
        }

        if(notificationData.localeDescription.isNotEmpty()) {
            updateDescription.text = notificationData.localeDescription
        }

        showDownload()
        super.onCreate(savedInstanceState)
    }

    /**
     * The isHeld checks make repeated calls with the same argument do nothing, so acquire and
     * release stay paired.
     */
    private fun preventSleeping(prevent: Boolean) {
        if (prevent) {
            if (!wakeLock.isHeld) {
                wakeLock.acquire()
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else if (wakeLock.isHeld) {
            wakeLock.release()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * The first click disables the button so that only one download starts, then shows a 0%
     * determinate bar. Listener callbacks arrive on the I/O thread and are posted to the main
     * thread before they touch views.
     */
    private fun showDownload() {
        actionButton.text = context.getString(R.string.force_update_download_button)
        actionButton.setOnClickListener {
            actionButton.isEnabled = false
            progress.isIndeterminate = false
            progress.visibility = View.VISIBLE
            downloadProgress.text = context.getString(R.string.force_update_download_progress, 0)
            downloadProgress.visibility = View.VISIBLE
            download(url, object : ProgressListener {
                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    LocaThread.mainThread {
                        // done is true once the body source reports end of stream; the bar is
                        // hidden again and the install step is offered.
                        if (done) {
                            progress.isIndeterminate = true
                            progress.visibility = View.INVISIBLE
                            downloadProgress.visibility = View.INVISIBLE
                            showInstall()
                        } else if (contentLength > 0) {
                            (100 * bytesRead / contentLength).toInt().let {
                                // A percentage is shown only when the length is known: 512000 of
                                // 2048000 bytes gives 100*512000/2048000 = 25. A length of -1
                                // leaves the bar untouched.
                                progress.progress = it
                                downloadProgress.text = context.getString(R.string.force_update_download_progress, it)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The install path is built from the same directory and file name that download wrote to, and
     * the dialog closes right after the hand-off to UpdateInstaller.
     */
    private fun showInstall() {
        actionButton.text = context.getString(R.string.force_update_install_button)
        actionButton.isEnabled = true
        actionButton.setOnClickListener {
            actionButton.isEnabled = false
            UpdateInstaller.install(Uri.parse(downloadDir.absolutePath + File.separator + targetFile), context)
            finished()
        }
    }

    /**
     * Reached for any exception in download, including an unsuccessful HTTP status. The red button
     * only closes the dialog and releases the wake lock; no retry is offered.
     */
    private fun showError() {
        actionButton.text = context.getString(R.string.force_update_cancel_button)
        actionButton.background =
            ContextCompat.getDrawable(context, R.drawable.button_background_red)
        actionButton.isEnabled = true
        progress.visibility = View.GONE
        downloadProgress.visibility = View.GONE
        error.visibility = View.VISIBLE
        actionButton.setOnClickListener {
            actionButton.isEnabled = false
            finished()
        }
    }

    /**
     * The only exit: drops the wake lock and the screen flag before dismissing.
     */
    private fun finished() {
        preventSleeping(false)
        dismiss()
    }

    /**
     * Runs entirely on an I/O thread. The interceptor swaps in ProgressResponseBody, so the
     * counted bytes are the ones writeAll pulls into the file. FORCE_NETWORK skips any cached
     * response.
     */
    private fun download(url: URL, progressListener: ProgressListener) {
        LocaThread.ioThread {
            val request = Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()

            val client = OkHttpClient.Builder()
                .addNetworkInterceptor {
                    val originalResponse = it.proceed(it.request())
                    originalResponse.newBuilder()
                        .body(ProgressResponseBody(originalResponse.body!!, progressListener))
                        .build()
                }
                .build()
            try {
                val response = client.newCall(request).execute()
                response.use {
                    // A non-2xx response goes to the same catch as network and file errors, which
                    // shows the error state.
                    if (!response.isSuccessful) throw Exception("Unsuccessful")

                    val fileSink = File(downloadDir, targetFile).sink()
                    val bufferedSink = fileSink.buffer()
                    // writeAll reads the body to its end, which triggers the final done callback
                    // and with it the install state.
                    bufferedSink.use { it.writeAll(response.body!!.source()) }
                    fileSink.close()
                }
            } catch (exception: Exception) {
                LocaThread.mainThread { showError() }
            }
        }
    }

    /**
     * done is true only on the read that hits end of stream; contentLength can be -1 when the
     * server sends no length.
     */
    interface ProgressListener {
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val progressListener: ProgressListener
    ) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        override fun contentType() = responseBody.contentType()

        override fun contentLength() = responseBody.contentLength()

        /**
         * Caches the wrapped buffered source, so repeated calls share one byte counter instead of
         * wrapping the underlying source again.
         */
        override fun source() = bufferedSource ?: source(responseBody.source()).buffer().also {
            bufferedSource = it
        }

        private fun source(source: Source): Source {
            return object : ForwardingSource(source) {
                var totalBytesRead = 0L

                /**
                 * Every read reports the running total, and a read returning -1 adds nothing and
                 * reports done. For example, reads of 8192 and 4096 and then -1 report 8192, then
                 * 12288, then 12288 with done.
                 */
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                    return bytesRead
                }
            }
        }
    }
}
