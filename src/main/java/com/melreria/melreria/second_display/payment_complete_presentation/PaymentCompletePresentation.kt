/*
 * Shows a payment-complete screen on a secondary display and puts a QR code, fetched in the
 * background for one transaction and tenant, into its image view. onCreate inflates the layout for
 * the display type, binds the two views, hides the status text and subscribes to the QR helper on
 * the io scheduler, with results delivered on the main thread. Success puts the bitmap into the
 * image view, and failure shows an error string instead. The single subscription sits in a
 * CompositeDisposable that is cleared when the presentation stops, loses its display or detaches,
 * so a late result never reaches torn-down views.
 */
package com.melreria.melreria.second_display.payment_complete_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.R
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.second_display.SecondDisplayType
import com.melreria.melreria.transaction.confirmation.QRCodeHelper
import com.melreria.melreria.util.LocaThread
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.time.Duration

class PaymentCompletePresentation(context: Context,
                                  display: Display,
                                  private val displayType: SecondDisplayType,
                                  private val transactionId: String,
                                  private val tenantId:String) : Presentation(context, display) {

    private lateinit var qrCodeStatusText: TextView
    private lateinit var confirmationImage: ImageView

    private val logger: ExceptionReporter = ExceptionReporter
    private val logglyLogger = LogglyLogger()

    private val disposables = CompositeDisposable()

    private fun bindViews() {
        qrCodeStatusText = findViewById(R.id.qrCodeStatusText)
        confirmationImage = findViewById(R.id.logo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when(displayType) {
            SecondDisplayType.DS3_MINI -> setContentView(R.layout.second_display_payment_complete_presentation)
            else -> setContentView(R.layout.second_display_payment_complete_presentation_large)
        }

        bindViews()

        // Hidden until the fetch settles, then shown on both success and failure.
        qrCodeStatusText.visibility = View.INVISIBLE

        // The helper is given a retry count of 20 and a one-second wait.
        disposables.add(
            QRCodeHelper(context, logger, logglyLogger)
                .getQrCodeContentWithRetry(
                    transactionId = transactionId,
                    tenantId = tenantId,
                    isCopy = false,
                    retryCount = 20,
                    retryWait = Duration.ofSeconds(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    qrCodeStatusText.visibility = View.VISIBLE
                    confirmationImage.setImageBitmap(it)
                }, {
                    LocaThread.mainThread {
                        qrCodeStatusText.visibility = View.VISIBLE
                        qrCodeStatusText.text = context.getString(R.string.qrcode_receipt_dialog_error)
                    }
                }))
    }

    override fun onStop() {
        // clear rather than dispose keeps the composite usable, and clearing an already empty one
        // does nothing, so all three teardown callbacks can call it.
        disposables.clear()
        super.onStop()
    }

    override fun onDisplayRemoved() {
        disposables.clear()
        super.onDisplayRemoved()
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

}
