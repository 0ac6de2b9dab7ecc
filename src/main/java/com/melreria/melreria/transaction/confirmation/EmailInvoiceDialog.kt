/*
 * Shows an AlertDialog where the user enters or confirms an email address and asks the server to
 * mail a transaction's PDF invoice. onCreateDialog reads the transaction id, tenant id and
 * optional initial address from the arguments built by createDialog. It then registers on EventBus
 * to receive the sticky NetworkState, and dismisses at once when offline. The send button
 * validates the address, and sendInvoicePdfEmail then enqueues a Retrofit call whose callbacks
 * switch the views to a sent or error state. onDismiss undoes the EventBus registration and the
 * orientation change.
 */
package com.melreria.melreria.transaction.confirmation

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.GsonBuilder
import com.melreria.melreria.R
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.customer.presentation.create.CustomerEmailValidator
import com.melreria.melreria.eventbus_event.NetworkState
import com.melreria.melreria.invoice.model.engine.InvoiceManagement
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class EmailInvoiceDialog : DialogFragment() {

    /**
     * Written only by networkStateChange; stays false when no sticky NetworkState has been posted,
     * which makes onCreateDialog dismiss the dialog.
     */
    private var isConnected: Boolean = false
    private lateinit var transactionId: String
    private lateinit var tenantId: String
    /**
     * Set after a successful response; from then on the send button, relabelled Close, dismisses
     * instead of sending again.
     */
    private var emailSent: Boolean = false
    private lateinit var emailAddress: TextView
    private lateinit var textInputContainer: View
    private lateinit var progressBar: ProgressBar
    private lateinit var statusText: TextView
    private lateinit var sendEmailButton: Button
    private lateinit var cancelButton: Button
    private val logger: ExceptionReporter = ExceptionReporter
    private val logglyLogger: LogglyLogger = LogglyLogger()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Put back to SCREEN_ORIENTATION_LANDSCAPE by onDismiss, or by the offline branch below.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.email_invoice_dialog, null)

        bindViews(view)

        builder.setView(view)

        // The sticky NetworkState is delivered to networkStateChange during register on this
        // main-thread call, so isConnected is current by the check below; registration has to come
        // before that check.
        EventBus.getDefault().register(this)

        // Both ids are required: a missing key or null arguments bundle is logged and ends in
        // IllegalStateException, so the dialog has to be built through createDialog.
        transactionId = transactionIdFromBundle(arguments)
            ?: run {
                logglyLogger.write(
                    requireContext(),
                    LogTag.InvoiceEmail,
                    "No Transaction Id",
                    null
                )
                throw IllegalStateException("No TransactionId when sending an email")
            }
        tenantId = tenantIdFromBundle(arguments)
            ?: run {
                logglyLogger.write(
                    requireContext(),
                    LogTag.InvoiceEmail,
                    "No TenantId",
                    null
                )
                throw IllegalStateException("No TenantId when sending an email")
            }
        val initialEmail = emailFromBundle(arguments)
        // A null initial email leaves the field empty.
        emailAddress.text = initialEmail

        if (!isConnected) {
            // The dialog does not exist yet, so onDismiss will not run for this dismissal.
            EventBus.getDefault().unregister(this)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            noConnectivity()
        }

        return builder.create()
    }

    private fun bindViews(view: View) {
        emailAddress = view.findViewById(R.id.emailAddressText)
        textInputContainer = view.findViewById(R.id.textInputLayout)
        progressBar = view.findViewById(R.id.progressBar)
        statusText = view.findViewById(R.id.statusText)
        sendEmailButton = view.findViewById(R.id.sendEmailButton)
        cancelButton = view.findViewById(R.id.cancelButton)

        cancelButton.setOnClickListener {
            dismiss()
        }

        // One button both sends and closes: before success it validates and sends, after success
        // it only dismisses.
        sendEmailButton.setOnClickListener {
            if (emailSent) {
                dismiss()
            } else {
                // Clears any earlier error text before a new attempt.
                statusText.text = ""
                val email = emailAddress.text.toString()
                val validator = CustomerEmailValidator()
                if (validator.validateEmail(email)) {
                    showLoadingIndicator(true)
                    // Stays disabled until a callback re-enables it, so a second tap cannot
                    // enqueue a duplicate request while one is in flight.
                    sendEmailButton.isEnabled = false
                    sendInvoicePdfEmail(tenantId, transactionId, email)
                } else {
                    showInvalidEmailError()
                }
            }
        }
    }

    private fun noConnectivity() {
        Toast.makeText(context, R.string.email_receipt_dialog_no_internet, Toast.LENGTH_SHORT)
            .show()
        dismiss()
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout.
     */
    private fun showLoadingIndicator(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Final state after success: input hidden, cancel removed, and the re-enabled send button
     * labelled Close.
     */
    private fun showEmailSent() {
        cancelButton.visibility = View.GONE
        sendEmailButton.isEnabled = true

        showLoadingIndicator(false)
        textInputContainer.visibility = View.INVISIBLE

        statusText.text = getString(R.string.email_receipt_dialog_email_sent)
        sendEmailButton.text = getString(R.string.Close)

    }

    private fun showEmailError() {
        sendEmailButton.isEnabled = true
        showLoadingIndicator(false)
        statusText.text = getString(R.string.email_receipt_dialog_email_error)
    }

    private fun showInvalidEmailError() {
        sendEmailButton.isEnabled = true
        showLoadingIndicator(false)
        statusText.visibility = View.VISIBLE
        statusText.text = getString(R.string.email_receipt_dialog_email_invalid_email)
    }

    /**
     * tenantId is sent as a Long, so it has to be a decimal number; toLong throws
     * NumberFormatException otherwise, before any request is made.
     */
    private fun sendInvoicePdfEmail(tenantId: String, transactionId: String, email: String) {
        val service: InvoiceManagement =
            provideRetrofit().create(InvoiceManagement::class.java)
        service.sendInvoicePdfViaEmail(
            tenantId.toLong(),
            email,
            transactionId
        )
            .enqueue(object : Callback<Void> {
                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    // The fragment may have been detached while the request ran; requireContext
                    // and getString would then throw, so the result is dropped.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        emailSent = true
                        showEmailSent()
                    } else {
                        // Any non-2xx status, for example 400, shows the error text and logs
                        // "Status code 400"; only Loggly records it.
                        showEmailError()
                        logglyLogger.write(
                            requireContext(),
                            LogTag.InvoiceEmail,
                            "Could not send email invoice - Status code " + response.code(),
                            null
                        )
                    }
                }

                override fun onFailure(
                    call: Call<Void>,
                    t: Throwable
                ) {
                    if (!isAdded) return
                    logglyLogger.write(
                        requireContext(),
                        LogTag.InvoiceEmail,
                        "Could not send email invoice! " + t.message,
                        null
                    )
                    // Transport failures such as no connection or timeout go to both
                    // ExceptionReporter and Loggly, unlike HTTP errors above.
                    logger.report(t)
                    showEmailError()
                }
            })
    }

    /**
     * Builds a fresh Retrofit on every send, pointed at ServiceType.STANDARD.host with a default
     * Gson converter; with Callback<Void> no response body is parsed.
     */
    private fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ServiceType.STANDARD.host)
            .client(provideHttpClient())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .create()
                )
            )
            .build()
    }

    private fun provideHttpClient(): OkHttpClient {
        val httpService: HttpServiceClient = HttpServiceClient.getInstance()
        val okHttpClient = httpService.getOkHttpClient(context)
        // newBuilder().build() gives a client sharing the existing client's connection pool,
        // dispatcher and interceptors.
        return okHttpClient.newBuilder()
            .build()
    }

    /**
     * Balances the register in onCreateDialog and restores landscape; checkNotNull throws if the
     * fragment is no longer attached to an activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().unregister(this)
        val relatedActivity: FragmentActivity? = activity
        checkNotNull(relatedActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Forwards the dismissal only when the hosting activity implements OnDismissListener.
        if (relatedActivity is DialogInterface.OnDismissListener) {
            relatedActivity.onDismiss(dialog)
        }
    }

    /**
     * sticky = true delivers the most recent NetworkState posted before registration as well as
     * later changes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun networkStateChange(state: NetworkState) {
        isConnected = state.connected
    }

    companion object {
        /**
         * Keys shared by createDialog and the FromBundle readers; both sides must use the same
         * strings or the readers return null.
         */
        private const val INITIAL_EMAIL = "INITIAL_EMAIL"
        private const val TRANSACTION_ID = "TransactionId"
        private const val TENANT_ID = "TenantId"

        /**
         * Creates a dialog fragment in order to send the pdf invoice per email.
         * @param transactionId The ID of a transaction for which the invoice should be sent.
         * @param tenantId The tenantId of the current user.
         * @param email The optional mail address which should be shown initially.
         * @return A new dialog instance.
         */
        @JvmStatic
        fun createDialog(
            transactionId: String,
            tenantId: String,
            email: String?
        ): EmailInvoiceDialog {
            val fragment = EmailInvoiceDialog()
            val args = Bundle()
            args.putString(TRANSACTION_ID, transactionId)
            args.putString(TENANT_ID, tenantId)
            args.putString(INITIAL_EMAIL, email)
            fragment.arguments = args

            return fragment
        }

        /**
         * Returns null when the bundle is null or the key is absent; onCreateDialog turns a null
         * id into an exception.
         */
        fun transactionIdFromBundle(bundle: Bundle?): String? {
            return bundle?.getString(TRANSACTION_ID, null)
        }

        fun tenantIdFromBundle(bundle: Bundle?): String? {
            return bundle?.getString(TENANT_ID, null)
        }

        fun emailFromBundle(bundle: Bundle?): String? {
            return bundle?.getString(INITIAL_EMAIL, null)
        }
    }
}
