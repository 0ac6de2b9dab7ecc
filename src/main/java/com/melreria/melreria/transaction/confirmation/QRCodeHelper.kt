/*
 * Fetches a transaction receipt's QR content over HTTP and turns it into a bitmap, returned as an
 * RxJava Single. Construction builds an OkHttp client and a Retrofit instance and creates the
 * TransactionManagement API from them, so each helper owns its own stack.
 * getQrCodeContentWithRetry runs the blocking call on the io scheduler and resubscribes on failure
 * up to retryCount extra times, sleeping between tries. It then renders the string into an image,
 * logs any final error and delivers the result on the main thread; getQrCodeContent is the same
 * path with no retries.
 */
package com.melreria.melreria.transaction.confirmation

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.GsonBuilder
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.printer.PrinterImage
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.util.ThreadSleeper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.time.Duration
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class QRCodeHelper(private val context: Context,
                   private val logger: Logger,
                   private val logglyLogger: LogglyLogger) {

    companion object {
        @Throws(IOException::class)
        fun provideHttpClient(context: Context): OkHttpClient {
            // Starts from the client that HttpServiceClient's shared instance supplies for this
            // context and rebuilds it, so the result keeps that client's configuration.
            return HttpServiceClient.getInstance().getOkHttpClient(context).newBuilder().build()
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit {
            val gson = GsonBuilder()
                .create()
            // Scalars is registered before Gson; Retrofit asks converters in order, so String
            // bodies are read as plain text rather than parsed as JSON.
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
    }

    private val retrofit = provideRetrofit(provideHttpClient(context))
    private val transactionManagement = retrofit.create(TransactionManagement::class.java)

    fun getQrCodeContentWithRetry(transactionId: String,
                                  tenantId: String,
                                  isCopy: Boolean = false,
                                  retryCount: Int = 0,
                                  retryWait: Duration): Single<Bitmap> {
        return Single.create<String> { emitter ->
            val printNotesOnReceipt = ConfigRepository.getInstance().getBoolean("Settings.PrintNotesOnReceipts")
            // tenantId must parse as a Long; a NumberFormatException thrown here is caught by
            // Single.create and emitted as an error, so it goes through the same retry path as a
            // failed response.
            val call = transactionManagement.receiptQrCodeContent(tenantId.toLong(), transactionId, isCopy, printNotesOnReceipt)
            val response = call.execute()
            val body = response.body()

            if (response.isSuccessful && body != null) {
                emitter.onSuccess(body)
            } else if (response.isSuccessful) {
                emitter.onError(QrCodeNotYetAvailableException("Receipt QR not yet available - transaction not synced - body: $body"))
            } else {
                emitter.onError(Exception("Body null or could not generate image - body: $body"))
            }
        }.subscribeOn(Schedulers.io())
            .retry { retries, _ ->
                if (retries <= retryCount) {
                    ThreadSleeper.sleep(retryWait.toMillis())
                }
                // RxJava passes 1 for the first failure, so retryCount 0 gives one attempt and
                // retryCount 2 gives three. Errors of any type are retried, and the sleep blocks
                // the io thread only when another attempt follows.
                retries <= retryCount
            }
            .flatMap { qrCodeContent ->
                Single.create<Bitmap> { emitter -> emitter.onSuccess(PrinterImage.generateQrCodeImage(qrCodeContent, 300)) }
            }
            .doOnError {
                // Placed after retry, so it runs once per final failure, including failures in
                // image generation.
                logglyLogger.write(context, LogTag.ReceiptQrCode, "Could not obtain Qr Code content: ${it.message}", null)
                logger.report(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQrCodeContent(transactionId: String,
                         tenantId: String,
                         isCopy: Boolean = false): Single<Bitmap> {
        return getQrCodeContentWithRetry(transactionId, tenantId, isCopy, 0, Duration.ofSeconds(0))
    }
}
