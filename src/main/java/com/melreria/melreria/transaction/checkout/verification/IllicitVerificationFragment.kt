/*
 * Checks a customer's redeemed quantities against their daily and monthly limits before the
 * transaction goes on. onViewCreated builds a view model for the current shared transaction, binds
 * every view, and then presentView starts the report request with a listener. That listener's
 * callbacks drive which groups are visible, and they either report success straight away or leave
 * the cashier with a cancel button. onDestroyView tells the view model the screen is being left.
 */
package com.melreria.melreria.transaction.checkout.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.melreria.melreria.R
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReport
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.transaction.model.TransactionModel
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale

/**
 * The listener defaults to null. In that case every path that would report a result does nothing.
 */
class IllicitVerificationFragment(listener: VerificationFragmentListener? = null) : Fragment() {

    // Held weakly so this fragment doesn't keep the listener alive

    private val listener = WeakReference(listener)
    /**
     * All of these are assigned in onViewCreated. onDestroyView reads the view model, so it relies
     * on onViewCreated having run first.
     */
    private lateinit var illicitVerificationViewModel: TransactionIllicitVerificationViewModel
    private lateinit var loadingGroup: Group
    private lateinit var reportGroup: Group
    private lateinit var errorGroup: Group
    private lateinit var currentDailyThcRedeemed: TextView
    private lateinit var currentMonthlyThcRedeemed: TextView
    private lateinit var postDailyThcRedeemed: TextView
    private lateinit var postMonthlyThcRedeemed: TextView
    private lateinit var postDailyThcLimit: TextView
    private lateinit var postMonthlyThcLimit: TextView
    private lateinit var statusText: TextView
    private lateinit var statusImage: ImageView
    private lateinit var cancelButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_illicit_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view model is built each time the view is created, always for the transaction
        // currently held by the TransactionModel singleton.
        val transaction = TransactionModel.getInstance().transaction
        val logger = LogglyLogger()

        illicitVerificationViewModel = TransactionIllicitVerificationViewModel(transaction, logger)
        loadingGroup = view.findViewById(R.id.loadingIndicatorGroup)
        reportGroup = view.findViewById(R.id.reportGroup)
        errorGroup = view.findViewById(R.id.errorGroup)
        currentDailyThcRedeemed = view.findViewById(R.id.currentDailyRedeemedValue)
        currentMonthlyThcRedeemed = view.findViewById(R.id.currentMonthlyRedeemedValue)
        postDailyThcRedeemed = view.findViewById(R.id.postDailyRedeemedValue)
        postMonthlyThcRedeemed = view.findViewById(R.id.postMonthlyRedeemedValue)
        postDailyThcLimit = view.findViewById(R.id.postDailyLimitValue)
        postMonthlyThcLimit = view.findViewById(R.id.postMonthlyLimitValue)
        statusText = view.findViewById(R.id.statusText)
        statusImage = view.findViewById(R.id.statusImage)
        cancelButton = view.findViewById(R.id.cancelButton)

        // This must run after every field is bound, because the report callbacks touch those
        // views.
        presentView()
    }

    override fun onDestroyView() {
        illicitVerificationViewModel.leavingScreen()

        super.onDestroyView()
    }

    private fun presentView() {
        // The report, error and cancel views start hidden, and the loading group stays as the
        // layout sets it until a callback changes it.
        reportGroup.visibility = View.GONE
        errorGroup.visibility = View.GONE
        cancelButton.visibility = View.GONE

        // This is the only action this screen wires up, and it always reports failure.
        cancelButton.setOnClickListener {
            // Disable button to stop multiple presses

            cancelButton.isEnabled = false

            listener.get()?.verificationCompleted(false)
        }

        val reportListener = object : CustomerIllicitReportListener {
            // No limit applies, so the check passes without showing anything.
            override fun noLimitRequired() {
                listener.get()?.verificationCompleted(true)
            }

            override fun noCustomerFound() {
                showErrorStatus(R.string.transaction_checks_no_customer_report)
            }

            // The net effect is a visible loading indicator and cancel button, so the cashier can
            // back out while the report loads.
            override fun retrievingReport() {
                cancelButton.visibility = View.GONE
                loadingGroup.visibility = View.VISIBLE
                cancelButton.visibility = View.VISIBLE
            }

            override fun noConnectivity() {
                showErrorStatus(R.string.ErrorNoInternetConnection)
            }

            override fun noReportFoundForCustomer() {
                showErrorStatus(R.string.transaction_checks_no_customer_report)
            }

            override fun reportReceived(reportBeforeTransaction: CustomerIllicitReport,
                                        reportAfterTransaction: CustomerIllicitReport,
                                        limitType: VerificationLimitType) {

                // If the customer stays under the limit after the transaction, the check passes
                // silently. Any other limit type shows the figures, and the cashier's only choice
                // is to cancel.
                if (limitType == VerificationLimitType.LIMIT_UNDER_AFTER_TRANSACTION) {
                    listener.get()?.verificationCompleted(true)
                } else {
                    loadingGroup.visibility = View.GONE

                    // INVISIBLE rather than GONE hides the error text but keeps its space in the
                    // layout.
                    errorGroup.visibility = View.INVISIBLE
                    reportGroup.visibility = View.VISIBLE

                    // The numbers are formatted for the device locale, so 1234.5 shows as
                    // "1,234.5" under a US English locale.
                    val numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault())

                    currentDailyThcRedeemed.text = numberFormatter.format(reportBeforeTransaction.quantityRedeemedForDay)
                    currentMonthlyThcRedeemed.text = numberFormatter.format(reportBeforeTransaction.quantityRedeemedForMonth)
                    postDailyThcRedeemed.text = numberFormatter.format(reportAfterTransaction.quantityRedeemedForDay)
                    postMonthlyThcRedeemed.text = numberFormatter.format(reportAfterTransaction.quantityRedeemedForMonth)
                    postDailyThcLimit.text = numberFormatter.format(reportAfterTransaction.limitForDay)
                    postMonthlyThcLimit.text = numberFormatter.format(reportAfterTransaction.limitForMonth)

                    cancelButton.visibility = View.VISIBLE
                }
            }

            // The failure is logged under the Cannabis tag, and the cashier then sees the same
            // message as when no report exists.
            override fun error(error: Throwable) {
                val logger = LogglyLogger()
                logger.write(requireContext(), LogTag.Cannabis,
                        "Error verifying quantities for customer", error, error.javaClass)

                showErrorStatus(R.string.transaction_checks_no_customer_report)
            }
        }

        // The request starts last, once the listener exists, and from then on its callbacks decide
        // what the screen shows.
        illicitVerificationViewModel.getCustomerIllicitQuantityReport(requireContext(), reportListener)
    }

    /**
     * The report group is left as it is. The loading indicator is hidden, and the error group
     * shows the message for the given string resource id, with cancel visible.
     */
    private fun showErrorStatus(errorMessage: Int) {
        cancelButton.visibility = View.VISIBLE
        loadingGroup.visibility = View.GONE
        errorGroup.visibility = View.VISIBLE
        statusText.setText(errorMessage)
    }
}
