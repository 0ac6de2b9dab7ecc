/*
 * Dialog that shows the receipt QR code for one transaction, both on screen and on the second
 * display. createDialog stores the transaction id, tenant id and copy flag in the arguments;
 * onCreateDialog reads them back, checks connectivity, and either dismisses with a toast or starts
 * the QRCodeHelper request. Connectivity comes from sticky NetworkState events received while
 * registered on the default EventBus. Registration is undone immediately when offline, or
 * otherwise in onDismiss, which also puts the activity back in landscape.
 */
package com.melreria.melreria.transaction.confirmation

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.melreria.melreria.R
import com.melreria.melreria.eventbus_event.NetworkState
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.printer.PrinterImage
import com.melreria.melreria.second_display.SecondDisplayManager
import com.melreria.melreria.util.LocaThread
import io.reactivex.observers.DisposableSingleObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QrCodeReceiptDialog : DialogFragment() {

    /**
     * Stays false until a NetworkState event arrives, so with none ever posted the dialog treats
     * the device as offline.
     */
    private var isConnected: Boolean = false
    private val logger = ExceptionReporter
    private val logglyLogger = LogglyLogger()
    private lateinit var transactionId: String
    private lateinit var tenantId: String

    @BindView(R.id.qrCodeImage)
    protected lateinit var qrCodeImage: ImageView

    @BindView(R.id.progressBar)
    protected lateinit var progressBar: ProgressBar

    @BindView(R.id.statusText)
    protected lateinit var statusText: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Sets orientation if phone/tablet to landscape only
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        val dialogBuilder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.qrcode_receipt_dialog, null)
        // Binding must precede getQrCodeContent below, which writes to the bound views.
        ButterKnife.bind(this, dialogView)
        dialogBuilder.setView(dialogView)

        // Registering from the main thread delivers the last sticky NetworkState straight to
        // networkStateChange, which is how isConnected is set before the check further down.
        EventBus.getDefault().register(this)

        // A missing transaction or tenant id is logged and then aborts dialog creation with
        // IllegalStateException.
        transactionIdFromBundle(arguments)?.let {
            transactionId = it
        } ?: run {
            logglyLogger.write(requireContext(), LogTag.ReceiptEmail, "No Transaction Id", null)
            throw IllegalStateException("No TransactionId when generating a Qr code")
        }

        tenantIdFromBundle(arguments)?.let {
            tenantId = it
        } ?: run {
            logglyLogger.write(requireContext(), LogTag.ReceiptEmail, "No TenantId", null)
            throw IllegalStateException("No TenantId when generating a Qr code")
        }

        if (!isConnected) {
            // The dialog does not exist yet, so onDismiss will not run for this dismissal.
            EventBus.getDefault().unregister(this)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            noConnectivity()
        } else {
            SecondDisplayManager.showLoading(requireContext())
            getQrCodeContent(transactionId, tenantId, requestingCopyOfReceipt(arguments))
        }

        return dialogBuilder.create()
    }

    private fun noConnectivity() {
        Toast.makeText(context, R.string.email_receipt_dialog_no_internet, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    /**
     * Guarded by isAdded because it is also called from asynchronous results that may arrive after
     * the fragment has been removed; INVISIBLE keeps the bar's layout space.
     */
    private fun showLoadingIndicator(showIndicator: Boolean) {
        if(isAdded) {
            progressBar.visibility = if(showIndicator) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun generateQrCode(qrCode: String) {
        if (isAdded) {
            try {
                val generatedQrCode = PrinterImage.generateQrCodeImage(qrCode, 200)
                if (isAdded) {
                    showLoadingIndicator(false)
                    qrCodeImage.visibility = View.VISIBLE
                    qrCodeImage.setImageBitmap(generatedQrCode)
                    SecondDisplayManager.showQrCodePresentation(requireContext(), generatedQrCode)
                }
            } catch (e: Exception) {
                showError()
            }
        }
    }

    /**
     * Hides the image and shows the error text in place of the QR code, again only while the
     * fragment is added.
     */
    private fun showError() {
        if (isAdded) {
            qrCodeImage.visibility = View.INVISIBLE
            showLoadingIndicator(false)
            statusText.text = getString(R.string.qrcode_receipt_dialog_error)
        }
    }

    @OnClick(R.id.closeButton)
    fun onCloseClicked() {
        dismiss()
    }

    /**
     * Resets the views to a loading state, then requests the bitmap with no retries; the helper
     * delivers results on the main thread.
     */
    private fun getQrCodeContent(transactionId: String, tenantId: String, isCopy: Boolean) {
        showLoadingIndicator(true)
        statusText.text = ""
        qrCodeImage.visibility = View.INVISIBLE

        QRCodeHelper(requireContext(), logger, logglyLogger).getQrCodeContent(transactionId, tenantId, isCopy)
            .subscribe(object: DisposableSingleObserver<Bitmap>() {
                override fun onSuccess(bitmap: Bitmap) {
                    // The dialog may have been dismissed while the request ran, so the views are
                    // touched only while the fragment is still added.
                    if (isAdded) {
                        showLoadingIndicator(false)
                        qrCodeImage.visibility = View.VISIBLE
                        qrCodeImage.setImageBitmap(bitmap)
                        SecondDisplayManager.showQrCodePresentation(requireContext(), bitmap)
                    }
                }

                override fun onError(e: Throwable) {
                    LocaThread.mainThread { showError() }
                }

            })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().unregister(this)

        val activity = activity!!
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Lets a hosting activity that listens for dismissals react to this dialog closing.
        if (activity is DialogInterface.OnDismissListener) {
            activity.onDismiss(dialog)
        }
    }

    /**
     * Sticky, so a state posted before registration is still delivered on registering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun networkStateChange(state: NetworkState) {
        isConnected = state.connected
    }

    companion object {
        private const val TRANSACTION_ID = "TransactionId"
        private const val TENANT_ID = "TenantId"
        private const val IS_COPY = "IS_COPY"

        /**
         * Passes the values through the arguments bundle so they are available when the fragment
         * is recreated; the FromBundle helpers below read them back.
         */
        @JvmStatic
        fun createDialog(transactionId: String, tenantId: String, isCopy: Boolean): QrCodeReceiptDialog {
            val dialog = QrCodeReceiptDialog()
            val arguments = Bundle()
            arguments.putString(TRANSACTION_ID, transactionId)
            arguments.putString(TENANT_ID, tenantId)
            arguments.putBoolean(IS_COPY, isCopy)

            dialog.arguments = arguments
            return dialog
        }

        fun transactionIdFromBundle(bundle: Bundle?) = bundle?.getString(TRANSACTION_ID, null)
        fun tenantIdFromBundle(bundle: Bundle?) = bundle?.getString(TENANT_ID, null)
        /**
         * Returns false when the bundle is null or has no IS_COPY entry.
         */
        fun requestingCopyOfReceipt(bundle: Bundle?) = bundle?.getBoolean(IS_COPY, false) ?: false
    }
}
