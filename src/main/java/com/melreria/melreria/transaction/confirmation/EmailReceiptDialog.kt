/*
 * Shows a dialog that emails the receipt for one transaction and tenant, taking its inputs from
 * the arguments that createDialog builds. onCreateDialog reads those arguments and subscribes to
 * the EventBus for NetworkState. If no connection is known, it shows a toast and dismisses at
 * once. Pressing send checks the address, locks the button and enqueues a Retrofit call. Its
 * callbacks go through EmailReceiptResponseHandler, and applyOutcome turns the result into UI
 * changes and log entries. onDismiss cancels any call still pending, unregisters from the EventBus
 * and sets the activity back to fixed landscape.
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

import com.google.gson.GsonBuilder
import com.melreria.melreria.R
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.customer.presentation.create.CustomerEmailValidator
import com.melreria.melreria.eventbus_event.NetworkState
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.DetachedFailure
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.HttpError
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.IgnoredResponse
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.NetworkError
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.Sent
import com.melreria.melreria.transaction.model.engine.TransactionManagement

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class EmailReceiptDialog : DialogFragment() {

    /**
     * Written only by networkStateChange; unless a NetworkState event has arrived it stays false,
     * and onCreateDialog then treats the device as offline.
     */
    private var isConnected = false
    private lateinit var emailAddress: TextView
    private lateinit var textInputContainer: View
    private lateinit var progressBar: ProgressBar
    private lateinit var statusText: TextView
    private lateinit var sendEmailButton: Button
    private lateinit var cancelButton: Button
    /**
     * Both IDs are set in onCreateDialog, which throws if either is missing, so the send click can
     * rely on them.
     */
    private lateinit var transactionId: String
    private lateinit var tenantId: String
    /**
     * Sent to emailReceipt as the copy flag; false when the arguments do not carry it.
     */
    private var isCopy: Boolean = false
    /**
     * Becomes true only on a Sent outcome; after that the send button, now labelled Close, just
     * dismisses.
     */
    private var emailSent : Boolean = false
    private val logger = ExceptionReporter
    private val logglyLogger = LogglyLogger()
    /**
     * The request in flight; both callbacks clear it, so onDismiss cancels only a call that has
     * not yet finished.
     */
    private var pendingCall: Call<ResponseBody>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Sensor landscape lets the dialog follow the device between the two landscape
        // orientations while it is open.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.email_receipt_dialog, null)

        bindViews(view)

        builder.setView(view)

        // Registering before the connectivity check lets a sticky NetworkState that was already
        // posted set isConnected through networkStateChange; with none posted, the check below
        // sees false.
        EventBus.getDefault().register(this)

        // A missing transaction or tenant ID is logged, then fails dialog creation with
        // IllegalStateException.
        transactionId = transactionIdFromBundle(arguments)
            ?: run {
                logglyLogger.write(requireContext(), LogTag.ReceiptEmail, "No Transaction Id", null)
                throw IllegalStateException("No TransactionId when sending an email")
            }
        tenantId = tenantIdFromBundle(arguments)
            ?: run {
                logglyLogger.write(requireContext(), LogTag.ReceiptEmail, "No TenantId", null)
                throw IllegalStateException("No TenantId when sending an email")
            }

        // A null initial email leaves the field empty for the user to fill in.
        emailAddress.text = emailFromBundle(arguments)

        isCopy = requestingCopyOfReceipt(arguments)

        if (!isConnected) {
            // The dialog does not exist yet, so onDismiss will not run for this dismissal.
            EventBus.getDefault().unregister(this)
            // The same orientation reset that onDismiss performs, since this offline path does not
            // reach it.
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

        // Cancel goes through dismiss, so onDismiss also cancels any pending call.
        cancelButton.setOnClickListener { dismiss() }

        sendEmailButton.setOnClickListener {
            if (emailSent) {
                dismiss()
            } else {
                // Clears the message from an earlier failed attempt before this one.
                statusText.text = ""
                val email = emailAddress.text.toString()
                if (CustomerEmailValidator().validateEmail(email)) {
                    showLoadingIndicator(true)
                    // Stays disabled until an outcome re-enables it, so a second request cannot
                    // start while one is pending.
                    sendEmailButton.isEnabled = false
                    sendReceiptEmail(tenantId, transactionId, email)
                } else {
                    // An address the validator rejects never reaches the network; the user can
                    // edit it and press send again.
                    showInvalidEmailError()
                }
            }
        }
    }

    private fun noConnectivity() {
        Toast.makeText(context, R.string.email_receipt_dialog_no_internet, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    private fun showLoadingIndicator(show: Boolean) {
        progressBar.visibility = when(show) {
            true -> View.VISIBLE
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the dialog does
            // not shift.
            false -> View.INVISIBLE
        }
    }

    /**
     * Success state: hides cancel and the input, and re-enables the button under the Close label
     * for the emailSent branch.
     */
    private fun showEmailSent() {
        cancelButton.visibility = View.GONE
        sendEmailButton.isEnabled = true
        showLoadingIndicator(false)
        textInputContainer.visibility = View.INVISIBLE
        statusText.text = getString(R.string.email_receipt_dialog_email_sent)
        sendEmailButton.text = getString(R.string.Close)

    }

    /**
     * The input stays visible so the user can correct the address and retry.
     */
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

    private fun sendReceiptEmail(tenantId: String, transactionId: String, email: String) {
        // A new Retrofit instance and service are built for each send.
        val transactionManagement = provideRetrofit().create(TransactionManagement::class.java)
        // Read at send time, so a change to the setting applies to the next email.
        val printNotes = ConfigRepository.getInstance().getBoolean("Settings.PrintNotesOnReceipts")

        // tenantId must be numeric; toLong throws NumberFormatException otherwise.
        pendingCall = transactionManagement.emailReceipt(tenantId.toLong(), transactionId, email, isCopy, printNotes)
        pendingCall?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                pendingCall = null
                applyOutcome(
                    EmailReceiptResponseHandler.handleResponse(response, isAdded)
                )
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                pendingCall = null
                applyOutcome(
                    EmailReceiptResponseHandler.handleFailure(throwable, isAdded, call.isCanceled)
                )
            }
        })
    }

    private fun applyOutcome(outcome: EmailReceiptCallbackOutcome) {
        when (outcome) {
            // Covers a canceled call and a response that arrives after detach; the UI is left as
            // it is.
            IgnoredResponse -> Unit
            Sent -> {
                emailSent = true
                showEmailSent()
            }
            is HttpError -> {
                // For example, a 500 response logs "Status code 500" and re-enables the button for
                // a retry.
                logglyLogger.write(
                    requireContext(),
                    LogTag.ReceiptEmail,
                    "Could not send email receipt - Status code ${outcome.statusCode}",
                    null
                )
                showEmailError()
            }
            is NetworkError -> {
                logglyLogger.write(
                    requireContext(),
                    LogTag.ReceiptEmail,
                    "Could not send email receipt! ${outcome.throwable.message}",
                    null
                )
                logger.report(outcome.throwable)
                showEmailError()
            }
            is DetachedFailure -> {
                // The fragment is no longer added, so there is only a report, with no
                // requireContext call or view update.
                logger.report(outcome.throwable)
            }
        }
    }

    /**
     * Points at ServiceType.STANDARD.host and parses with a default Gson instance.
     */
    private fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ServiceType.STANDARD.host)
            .client(provideHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }

    private fun provideHttpClient() : OkHttpClient {
        // newBuilder copies the shared client's configuration, so this client keeps its settings.
        return HttpServiceClient.getInstance()
                .getOkHttpClient(context)
                .newBuilder()
                .build()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling makes Retrofit call onFailure with isCanceled set, which the handler maps to
        // IgnoredResponse.
        pendingCall?.cancel()
        pendingCall = null
        EventBus.getDefault().unregister(this)
        // Revert back to landscape mode
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        (activity as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }

    /**
     * Sticky delivery gives the latest NetworkState at registration; MAIN runs the handler on the
     * UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun networkStateChange(event: NetworkState) {
        isConnected = event.connected
    }

    companion object {
        private const val IS_COPY = "IS_COPY"
        private const val TRANSACTION_ID = "TransactionId"
        private const val TENANT_ID = "TenantId"
        private const val INITIAL_EMAIL = "INITIAL_EMAIL"

        /**
         * Builds the only argument bundle that onCreateDialog reads, so the keys below must match
         * on both sides.
         */
        @JvmStatic
        fun createDialog(transactionId: String, tenantId: String, isCopy : Boolean, email: String?): EmailReceiptDialog {
            val emailReceiptDialog = EmailReceiptDialog()

            val arguments = Bundle()
            arguments.putString(TRANSACTION_ID, transactionId)
            arguments.putString(TENANT_ID, tenantId)
            arguments.putBoolean(IS_COPY,isCopy)
            // email may be null, which leaves the field empty.
            arguments.putString(INITIAL_EMAIL, email)
            emailReceiptDialog.arguments = arguments

            return emailReceiptDialog
        }

        /**
         * Each reader returns null when the bundle or the key is absent.
         */
        fun transactionIdFromBundle(bundle: Bundle?) = bundle?.getString(TRANSACTION_ID, null)

        fun tenantIdFromBundle(bundle: Bundle?) = bundle?.getString(TENANT_ID, null)

        /**
         * Defaults to false when the bundle or the key is missing.
         */
        fun requestingCopyOfReceipt(bundle: Bundle?) = bundle?.getBoolean(IS_COPY, false) ?: false

        fun emailFromBundle(bundle: Bundle?) = bundle?.getString(INITIAL_EMAIL, null)
    }
}
