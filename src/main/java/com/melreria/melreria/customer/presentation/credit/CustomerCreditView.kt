/*
 * Loads a customer's credit balance and THC redemption figures and shows them in a custom view,
 * starting a fresh fetch each time the view is attached. The fetch is one Rx chain: a reachability
 * check, then a credit balance request, then an illicit quantities report request, with the result
 * rendered on the main thread. Each outcome sets the visibility of the loading, error and credit
 * groups. The subscription is kept in disposables, which is cleared before each fetch, on error
 * and on detach. The retry button starts a fetch only while disposables is empty.
 */
package com.melreria.melreria.customer.presentation.credit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.model.data.customer.CustomerCreditBalance
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReport
import com.melreria.melreria.customer.model.service.QueryServer
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.product.model.data.IllicitType
import com.melreria.melreria.util.LocaThread
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject
import kotlin.Pair

class CustomerCreditView : UIView {
    /**
     * Wraps the error string passed by either QueryServer error callback, so both requests show
     * the generic balance error text.
     */
    private inner class CreditBalanceFetchException(reason: String) : Exception(reason)
    /**
     * Thrown inside map when the service is unreachable; the error handler checks for this type to
     * choose the no-internet message.
     */
    private inner class NoConnectivityException : Exception("No internet connection")

    private val logglyLogger = LogglyLogger()

    /**
     * Set only by inject(); selectedCustomer is read from it on the io scheduler inside the fetch
     * chain.
     */
    @Inject
    lateinit var viewModel: CustomerViewModel

    /**
     * Holds at most the current fetch subscription; its size also serves as the busy flag for the
     * retry button.
     */
    private val disposables = CompositeDisposable()

    private lateinit var loadingGroup: Group
    private lateinit var errorText: AppCompatTextView
    private lateinit var errorGroup: Group
    private lateinit var retryButton: AppCompatButton

    private lateinit var creditGroup: GridLayout
    private lateinit var creditText: AppCompatTextView
    private lateinit var dailyLimitText: AppCompatTextView
    private lateinit var monthlyLimitText: AppCompatTextView
    private lateinit var dailyRedeemedText: AppCompatTextView
    private lateinit var monthlyRedeemedText: AppCompatTextView

    /**
     * Every constructor calls inject so viewModel is set before onAttachedToWindow starts a fetch.
     */
    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inject()
    }

    /**
     * Runs from setupView, so it must finish before onAttachedToWindow reads the lateinit fields.
     */
    private fun bindViews() {
        loadingGroup = findViewById<Group>(R.id.loadingGroup)
        errorText = findViewById<AppCompatTextView>(R.id.errorText)
        errorGroup = findViewById<Group>(R.id.errorGroup)
        retryButton = findViewById<AppCompatButton>(R.id.retry)
        creditGroup = findViewById<GridLayout>(R.id.creditGroup)
        creditText = findViewById<AppCompatTextView>(R.id.creditBalanceValue)
        dailyLimitText = findViewById<AppCompatTextView>(R.id.dailyLimitValue)
        monthlyLimitText = findViewById<AppCompatTextView>(R.id.monthlyLimitValue)
        dailyRedeemedText = findViewById<AppCompatTextView>(R.id.dailyRedeemedValue)
        monthlyRedeemedText = findViewById<AppCompatTextView>(R.id.monthlyRedeemedValue)

        retryButton.setOnClickListener {
            // A click is ignored while a subscription is held, which stops overlapping fetches.
            if (disposables.size() == 0) {
                fetchBalance()
                // Stays disabled until the error handler or the next attach enables it again.
                retryButton.isEnabled = false
            }
        }
    }

    /**
     * If the application context is not an ApplicationState, or it returns no component, nothing
     * is injected and viewModel stays uninitialized.
     */
    private fun inject() {
        (context.applicationContext as? ApplicationState)?.customerComponent()?.inject(this)
    }

    override fun setupView() {
        bindViews()
    }

    override fun layout(): Int = R.layout.customer_credit_view

    /**
     * Each attach enables retry and fetches again, because detaching clears the previous
     * subscription.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        retryButton.isEnabled = true
        fetchBalance()
    }

    /**
     * Shows only the loading group, then chains reachability, balance and report so the report is
     * requested only after a balance arrives.
     */
    private fun fetchBalance() {
        loadingGroup.visibility = View.VISIBLE
        errorGroup.visibility = View.GONE
        creditGroup.visibility = View.GONE

        // Drops any earlier subscription so two fetches cannot both write to the views.
        disposables.clear()
        // fetch balance and illicit quantities
        MelreRiaConnectivity
            .isAppServiceReachableObservable(context)
            .subscribeOn(Schedulers.io())
            .map {
                // A false reachability value becomes a NoConnectivityException, which skips both
                // requests and goes to the error handler.
                if (!it) {
                    throw NoConnectivityException()
                }
                // The customer flows on so its id drives both requests; the first step pairs
                // customer with balance, the second pairs balance with the report list, so the
                // subscriber reads the balance from first and the reports from second.
                viewModel.selectedCustomer
            }
            .flatMapSingle { customer ->
                Single.create<Pair<Customer, CustomerCreditBalance>> { emitter ->
                    QueryServer(context, logglyLogger).getCreditBalance(
                        customerId = customer.customerId,
                        success = { balance -> emitter.onSuccess(Pair(customer, balance)) },
                        error = { error -> emitter.onError(CreditBalanceFetchException(error)) },
                    )
                }
            }.flatMapSingle { customerBalance ->
                Single.create<Pair<CustomerCreditBalance, List<CustomerIllicitReport>>> { emitter ->
                    QueryServer(context, logglyLogger).getIllicitQuantitiesReport(
                        customerId = customerBalance.first.customerId,
                        success = { illicitReport -> emitter.onSuccess(Pair(customerBalance.second, illicitReport)) },
                        error = { error -> emitter.onError(CreditBalanceFetchException(error)) },
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ customerBalance ->
                loadingGroup.visibility = View.GONE
                errorGroup.visibility = View.GONE

                // Uses the device locale's grouping and decimal rules; in a US English locale,
                // 1234.5 shows as "1,234.5".
                val format = NumberFormat.getNumberInstance(Locale.getDefault())
                creditText.text = format.format(customerBalance.first.balance)

                // Only the THC entry is shown; if the list has none, all four figures show 0 with
                // an empty unit.
                val thcReport = customerBalance.second.firstOrNull { it.illicitType == IllicitType.THC }
                val unit = thcReport
                    ?.illicitCommonCodeUnit
                    ?.let {
                        // A PIECE unit gets no suffix; any other unit uses its plural name
                        // resource, and a missing unit also gives an empty suffix.
                        if (it.name == "PIECE") {
                            ""
                        } else {
                            resources.getString(it.pluralNameId)
                        }
                    } ?: ""

                // All four figures use the same value-with-unit format string, with the formatted
                // number first and the unit second.
                monthlyRedeemedText.text = resources.getString(
                    R.string.customer_credits_illicit_value_with_unit,
                    format.format(thcReport?.quantityRedeemedForMonth ?: BigDecimal.ZERO),
                    unit
                )
                dailyRedeemedText.text = resources.getString(
                    R.string.customer_credits_illicit_value_with_unit,
                    format.format(thcReport?.quantityRedeemedForDay ?: BigDecimal.ZERO),
                    unit
                )
                monthlyLimitText.text = resources.getString(
                    R.string.customer_credits_illicit_value_with_unit,
                    format.format(thcReport?.limitForMonth ?: BigDecimal.ZERO),
                    unit
                )
                dailyLimitText.text = resources.getString(
                    R.string.customer_credits_illicit_value_with_unit,
                    format.format(thcReport?.limitForDay ?: BigDecimal.ZERO),
                    unit
                )

                // The credit grid becomes visible only after every text has been filled, so
                // partial values are never shown.
                creditGroup.visibility = View.VISIBLE
                loadingGroup.visibility = View.GONE
                errorGroup.visibility = View.GONE
            }
            ) { e ->
                logglyLogger.write(
                    context,
                    LogTag.Credit,
                    "Error fetching credit balance or illicit quantity report",
                    e,
                    e.javaClass
                )
                // The UI changes in the error handler are run through LocaThread.mainThread.
                LocaThread.mainThread {
                    errorText.setText(
                        if (e is NoConnectivityException) {
                            // Only an unreachable service gets this message; any failed request
                            // falls to the generic balance error.
                            R.string.ErrorNoInternetConnection
                        } else {
                            R.string.customer_credits_error_fetching_balance
                        }
                    )
                    loadingGroup.visibility = View.GONE
                    creditGroup.visibility = View.GONE
                    errorGroup.visibility = View.VISIBLE
                    retryButton.isEnabled = true

                    // Emptying disposables is what lets the retry button's guard start a new
                    // fetch.
                    disposables.clear()
                }
            }.apply { disposables.add(this) }
    }

    /**
     * Clears the subscription so pending callbacks cannot update a detached view; the next attach
     * fetches again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        disposables.clear()
    }
}
