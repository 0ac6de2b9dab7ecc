/*
 * Runs a TSE export into a new tar file in the app's files directory, driven by the ExportListener
 * callbacks that TseService invokes. onStart takes a wake lock and starts the export: the progress
 * view is shown on the main thread, and a background task creates the file and calls export. The
 * callbacks write or append bytes to that file. deleteData uploads the file through Retrofit, with
 * one retry, and deletes it. The success and error callbacks both reach stopExport, which logs the
 * duration, dismisses the dialog if the host is alive and notifies the listener on the main
 * thread.
 */
package com.melreria.melreria.tse.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.google.gson.GsonBuilder
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.db.CashPeriod
import com.melreria.melreria.cashperiod.report.CashCountReport
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.tse.dialog.listener.DialogTseExportAndUploadListener
import com.melreria.melreria.tse.tse_service.TseService

import java.io.File
import java.math.BigDecimal

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class is used for exporting TSE transactions for a given cash register and a cash period.
 * The exported data will be uploaded to the backend as a tar file.
 */
class TseExportDialog(
    context: Context,
    private val listener: DialogTseExportAndUploadListener,
    private val cashPeriod: CashPeriod,
    private val closeAmount: BigDecimal,
    private val cashCountReport: CashCountReport?,
    private val note: String?,
    private val expectedCashAmount: BigDecimal,
    private val logger: Logger
) : Dialog(context) {
    /**
     * Built in init from the application context, which must be an ApplicationState or the cast
     * throws.
     */
    private val logglyLogger: LogglyLoggerContextFree

    // This is needed for making sure that we are not trying to close already destroyed host activity.
    private val hostActivity: Activity?

    // Performs the TSE export.
    private val tseService: TseService = TseService.get()

    /**
     * Created on first use; the partial lock keeps the CPU running while the screen may turn off,
     * and ON_AFTER_RELEASE resets the user activity timer when the lock is released.
     */
    private val wakeLock by lazy {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "TSS Export:"
        )
    }

    /**
     * Lazy because the view exists only after setContentView in onCreate; it is first read in
     * startExport, on the main thread.
     */
    private val tseProgress by lazy { findViewById<View>(R.id.tse_progress) }

    init {
        val applicationState = context.applicationContext as ApplicationState
        val loggyLogger = LogglyLogger()
        logglyLogger = LogglyLoggerContextFree(applicationState, loggyLogger)
        // When the context is not an Activity this stays null, and stopExport then always takes
        // the path that skips dismissing the dialog.
        hostActivity = if (context is Activity) context else null
    }

    /**
     * Each read builds a new name from the current milliseconds, such as TSSExport_<millis>.tar,
     * so it is read only once per export, in createCurrentExportFile.
     */
    private val exportFileName: String
        get() = "TSSExport_" + System.currentTimeMillis() + ".tar"

    // returns "true" if upload was successful; "false" otherwise; if tryAgainOnFailure is set,
    // a failed upload is retried once.
    private fun uploadArchive(
        tenantId: Long,
        cashRegisterId: String,
        file: File,
        tryAgainOnFailure: Boolean
    ): Boolean {

        // A new Retrofit instance and HTTP client are built on every call, including the retry.
        val retrofit = provideRetrofit()
        val transactionManagement = retrofit.create(TransactionManagement::class.java)
        val fileReqBody = file.asRequestBody("application/x-tar".toMediaTypeOrNull())
        // The current time is sent as the upload timestamp.
        val createTSETarUploadCall: Call<ResponseBody> =
            transactionManagement.uploadTseTar(
                tenantId,
                cashRegisterId,
                System.currentTimeMillis(),
                MultipartBody.Part.createFormData("file", file.name, fileReqBody)
            )
        // Stays false unless an attempt returns a 2xx response.
        var wasSuccessful = false
        try {
            try {
                val createTSETarUploadResponse = createTSETarUploadCall.execute()
                if (!createTSETarUploadResponse.isSuccessful) {
                    logglyLogger.write(
                        LogTag.TseTarUpload,
                        "Could not create tsetarupload entity - Status code " + createTSETarUploadResponse.code(),
                        null
                    )
                    // The retry passes false, so at most two attempts are made in total.
                    if (tryAgainOnFailure) {
                        // The retry runs inside the try, before this call's finally deletes the
                        // file; the nested call deletes it first, and the outer delete then finds
                        // no file and returns false without throwing.
                        wasSuccessful = uploadArchive(tenantId, cashRegisterId, file, false)
                    }
                } else {
                    wasSuccessful = true
                }
            } catch (e: Exception) {
                logglyLogger.write(
                    LogTag.TseTarUpload,
                    "Error while creating tsetarupload entity! " + e.message,
                    e
                )
                logger.report(e)
                // Any exception, such as a network failure, takes the same single retry as a
                // non-2xx status.
                if (tryAgainOnFailure) {
                    wasSuccessful = uploadArchive(tenantId, cashRegisterId, file, false)
                }
            }
        } finally {
            try {
                // The archive is removed whether or not the upload worked, so a failed upload
                // leaves no local copy to send later.
                file.delete()
            } catch (e: Exception) {
            }
        }

        return wasSuccessful
    }


    private fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ServiceType.STANDARD.host) //Base URL
            .client(provideHttpClient())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().create()
                )
            ) //Gson converter
            .build()
    }

    /**
     * newBuilder keeps the shared client's settings and returns a separate client built from them.
     */
    private fun provideHttpClient(): OkHttpClient {
        return HttpServiceClient.getInstance().getOkHttpClient(context)
            .newBuilder()
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.tss_export_dialog_layout)
        // The export cannot be interrupted by the back button or an outside touch.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The wake lock is held for as long as the dialog is started and released in onStop, or
        // when the export ends after the host activity is gone.
        preventSleeping(true)
        // Each onStart starts an export with a fresh file.
        startExport()
    }

    override fun onStop() {
        // Releases the lock and the keep-screen-on flag when the dialog stops.
        preventSleeping(false)
        super.onStop()
    }

    /**
     * Returns null if creation throws, and startExport then ends with "Cannot Create File"; if a
     * file with that name already exists, createNewFile returns false and that file is still
     * returned.
     */
    private fun createCurrentExportFile(): File? {
        try {
            val tempFile = File(context.filesDir, exportFileName)
            tempFile.createNewFile()
            return tempFile
        } catch (e: Exception) {
            logglyLogger.write(
                LogTag.TseExport,
                "Error while creating file for cash register " + cashPeriod.cashRegisterId + " and cash period " + cashPeriod.id + ": " + e.message,
                null
            )
            logger.report(e)
        }

        return null
    }

    /**
     * Called from background threads: logging runs on the caller's thread, and all dialog and
     * listener work is posted to the main thread.
     */
    private fun stopExport(errorMessage: String?) {
        logglyLogger.write(
            LogTag.TseExport,
            ("Finished export in " + (System.currentTimeMillis() - exportStartDate).toString() + " milliseconds"),
            null
        )
        // A null or empty message counts as success, so an exception without a message logs no
        // error line here; the error callback has already logged it.
        if (!errorMessage.isNullOrEmpty()) {
            logglyLogger.write(
                LogTag.TseExport,
                "Error while exporting TSE transactions for cash register " + cashPeriod.cashRegisterId + " and cash period id " + cashPeriod.id + "; Error: " + errorMessage,
                null
            )
        }

        runOnUiThread {
            // A dialog whose host is finishing or destroyed is not dismissed, so the wake lock is
            // released here.
            if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) {
                logglyLogger.write(
                    LogTag.TseExport,
                    "Host activity was gone before the export for cash period " + cashPeriod.id + " finished; skipped dismissing the dialog",
                    null
                )
                preventSleeping(false)
            } else {
                // The dialog is only dismissed while the host activity is still alive.
                dismiss()
            }


            // The listener is called on both paths, success or failure, with the constructor
            // values passed through unchanged.
            listener.onTseExportAndUploadFinish(
                cashPeriod, closeAmount, cashCountReport, note,
                expectedCashAmount
            )
        }
    }

    private fun startExport() {
        // Set before the posted work runs, so the logged duration includes the wait in the main
        // queue.
        exportStartDate = System.currentTimeMillis()
        runOnUiThread {
            tseProgress.visibility = View.VISIBLE
            // File creation and the export run on the AsyncTask pool, away from the main thread.
            AsyncTask.execute {
                val file = createCurrentExportFile()
                if (file != null) {
                    export(file)
                } else {
                    stopExport("Cannot Create File")
                }
            }
        }
    }

    private fun export(file: File) {
        tseService.export(object : ExportListener {
            override fun success(response: Boolean) {
                stopExport(null)
            }

            override fun error(exception: TseException) {
                logglyLogger.write(
                    LogTag.TseExport,
                    "Error while exporting TSE data for cash register " + cashPeriod.cashRegisterId + " and cash period " + cashPeriod.id + ": " + exception.message,
                    null
                )
                logger.report(exception)
                try {
                    // Removes the partial archive before the dialog is stopped.
                    file.delete()
                } catch (e: Exception) {
                }
                stopExport(exception.message)
            }

            override fun writeData(bytes: ByteArray): Boolean {
                // writeData replaces the file contents and appendData adds to them; both return
                // true, and write exceptions are not caught here.
                file.writeBytes(bytes)
                return true
            }

            override fun appendData(bytes: ByteArray): Boolean {
                file.appendBytes(bytes)
                return true
            }

            override fun deleteData(): Boolean {
                val applicationState = context.applicationContext as ApplicationState
                val cashRegisterId = applicationState.cashRegisterId
                // A missing "tenant" value throws on !!, and a non-numeric one throws
                // NumberFormatException; a null cashRegisterId also throws below.
                val tenantId =
                    ConfigRepository.getInstance()
                        .getString("tenant")!!.toLong()
                // The callback's result is the upload's success, and the file is deleted by
                // uploadArchive in either case.
                return uploadArchive(tenantId, cashRegisterId!!, file, true)
            }
        })
    }

    private fun runOnUiThread(work: () -> Unit) {
        // The work is always queued, even when the caller is already on the main thread, so it
        // runs after the messages already waiting in the main queue.
        Handler(Looper.getMainLooper()).post(Runnable(work))
    }

    private fun preventSleeping(prevent: Boolean) {
        if (prevent) {
            // The isHeld checks keep each call from acquiring or releasing twice; the lock is
            // acquired without a timeout and is held until it is released here.
            if (!wakeLock.isHeld) {
                wakeLock.acquire()
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else if (wakeLock.isHeld) {
            wakeLock.release()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    companion object {
        // Start time of the current export, used to log its duration.
        private var exportStartDate: Long = System.currentTimeMillis()
    }
}
