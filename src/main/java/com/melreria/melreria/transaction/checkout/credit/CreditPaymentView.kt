/*
 * Shows a customer's store-credit balance during checkout and decides whether a credit payment can
 * complete. When the view is attached, it sets the payment's given amount to zero and calls
 * fetchBalance. fetchBalance checks that the app service is reachable and reads the cart's
 * customer id. It then asks QueryServer for the balance on an io thread and renders the balance,
 * the transaction cost and the remainder on the main thread. The flag customerHasEnoughCredit is
 * set only after a successful fetch with a non-negative remainder, and finishCheckout checks it.
 * Because transactionPayment and the views are lateinit and assigned in setupView, setupView has
 * to run before attach.
 */
package com.melreria.melreria.transaction.checkout.credit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.service.QueryServer
import com.melreria.melreria.extensions.equalOrGreaterThan
import com.melreria.melreria.extensions.equalOrGreaterThanZero
import com.melreria.melreria.extensions.lessThanZero
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.second_display.SecondDisplayManager
import com.melreria.melreria.transaction.checkout.CheckoutViewModel
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener
import com.melreria.melreria.transaction.checkout.PaymentProcessorView
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.util.creditToString
import com.melreria.melreria.util.toCreditValue
import com.melreria.melreria.util.LocaThread
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

class CreditPaymentView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr), PaymentProcessorView {

  private val logglyLogger = LogglyLogger()

  private lateinit var customerCreditBalance: TextView
  private lateinit var transactionCreditValue: TextView
  private lateinit var customerCreditBalanceAfterTransaction: TextView
  private lateinit var errorText: TextView

  private lateinit var errorGroup: View
  private lateinit var retryButton: TextView
  private lateinit var loadingGroup: View
  private lateinit var creditGroup: View

  /**
   * Reset to false at the start of every fetch and set true only when the remainder is zero or
   * more; finishCheckout refuses the payment while it is false.
   */
  private var customerHasEnoughCredit = false

  private lateinit var transactionPayment: TransactionPayment

  override fun layout(): Int = R.layout.checkout_credit_payment_layout

  override fun setupView() {
    customerCreditBalance = findViewById(R.id.credit_balance_value)
    transactionCreditValue = findViewById(R.id.transaction_credit_value)
    customerCreditBalanceAfterTransaction = findViewById(R.id.credit_value_after_transaction_title)
    errorText = findViewById(R.id.error_text)
    errorGroup = findViewById(R.id.error_group)
    retryButton = findViewById(R.id.retry)
    loadingGroup = findViewById(R.id.loading_group)
    creditGroup = findViewById(R.id.credit_group)

    retryButton.setOnClickListener {
      // A retry starts only when no subscription is held; the error handler clears disposables, so
      // after a failure the size is 0. Disabling the button blocks repeated taps until the next
      // error enables it again.
      if (disposables.size() == 0) {
        fetchBalance()
        retryButton.isEnabled = false
      }
    }

    // create payment object
    transactionPayment = CheckoutViewModel.getInstance().createCreditTransactionPayment()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The given amount starts at zero, so paymentGivenAmountSufficient reports false until a
    // balance that covers the transaction has been fetched.
    CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, BigDecimal.ZERO)
    SecondDisplayManager.showLoading(context)
    fetchBalance()
  }

  override fun onDetachedFromWindow() {
    // Disposes any pending fetch so its callbacks do not update views after the view has left the
    // window.
    disposables.clear()
    super.onDetachedFromWindow()
  }

  /**
   * Shows the loading group while the request runs; the request ends in either the credit group or
   * the error group.
   */
  private fun fetchBalance() {
    loadingGroup.visibility = View.VISIBLE
    errorGroup.visibility = View.GONE
    creditGroup.visibility = View.GONE

    customerHasEnoughCredit = false

    // Drops any earlier in-flight request so only one balance result can update the screen.
    disposables.clear()

    disposables.add(MelreRiaConnectivity.isAppServiceReachableObservable(context)
      .subscribeOn(Schedulers.io())
      .map {
        if (!it) {
          // An unreachable service and a missing customer id both end in the error handler, but
          // only NoConnectivityException gets the no-internet message.
          throw NoConnectivityException()
        } else {
          TransactionModel.getInstance().transaction.customerId ?: throw NoCustomerException()
        }
      }
      .flatMap {
        // Wraps QueryServer's callback API as a stream. The success callback stores the customer
        // credit id as the payment's voucher id before emitting the balance.
        Observable.create<BigDecimal> { emitter ->
          val server = QueryServer(context, logglyLogger)
          server.getCreditBalance(it, {
            transactionPayment.voucherId = it.customerCreditId.toString()
            emitter.onNext(it.balance)
          }) {
            emitter.onError(CreditBalanceFetchException(it))
          }
        }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        loadingGroup.visibility = View.GONE
        errorGroup.visibility = View.GONE
        customerCreditBalance.text = it.creditToString()
        transactionCreditValue.text = transactionAmount.toCreditValue().creditToString()
        // subtract the transaction credit value from the customer balance
        val leftOver = it.subtract(transactionAmount.toCreditValue())
        customerCreditBalanceAfterTransaction.text = leftOver.creditToString()

        // change color if the balance is insufficient
        if (leftOver.lessThanZero()) {
          customerCreditBalanceAfterTransaction.setTextColor(Color.RED)
        } else {
          customerCreditBalanceAfterTransaction.setTextColor(Color.BLACK)
        }

        creditGroup.visibility = View.VISIBLE
        loadingGroup.visibility = View.GONE
        errorGroup.visibility = View.GONE

        // if the customer's credit balance is equal to or greater than the transaction credit value
        // then they have enough credit
        if (leftOver.equalOrGreaterThanZero()) {
          customerHasEnoughCredit = true
          // given amount is customers amount
          CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, it)
        }

        SecondDisplayManager.showCreditPaymentProcessing(context, it, leftOver)
      }, {
        logglyLogger.write(context, LogTag.Credit, "Error fetching credit balance", it, it.javaClass)
        LocaThread.mainThread {
          if (it is NoConnectivityException) {
            errorText.setText(R.string.ErrorNoInternetConnection)
          } else {
            errorText.setText(R.string.customer_credits_error_fetching_balance)
          }
          loadingGroup.visibility = View.GONE
          creditGroup.visibility = View.GONE
          errorGroup.visibility = View.VISIBLE
          // Re-enabling retry and clearing disposables lets the retry click's size check pass on
          // the next tap.
          retryButton.isEnabled = true
          disposables.clear()
        }
      }))
  }

  override fun setPayment(payment: TransactionPayment) {
    // Replaces the payment created in setupView; later fetches write the voucher id to this
    // payment and read its amount.
    transactionPayment = payment
  }

  override val transactionAmount: BigDecimal get() {
    // A null amount counts as zero, so the whole balance is shown as the remainder.
    return transactionPayment.amount ?: BigDecimal.ZERO
  }

  override fun paymentGivenAmountSufficient(): Boolean {
    val amount = transactionPayment.amount
    val given = transactionPayment.givenAmount
    return amount != null && given != null && given.equalOrGreaterThan(amount)
  }

  override fun finishCheckout(listener: FinishedCheckoutListener) {
    if (customerHasEnoughCredit) {
      // The payment is handed to CheckoutViewModel only here. Without enough credit the listener
      // is never called and a toast is shown instead.
      CheckoutViewModel.getInstance().setTransactionPayment(transactionPayment)
      listener.successfullyFinished()
    } else {
      Toast.makeText(context, "Insufficient credit balance", Toast.LENGTH_SHORT).show()
    }
  }

  override fun allowTransactionsWithNoValue() = true

  override fun hasValidPayments(): Boolean = true

  private inner class NoConnectivityException : Exception("No internet connection")

  private inner class NoCustomerException : Exception("No customer in the cart")

  private inner class CreditBalanceFetchException(reason: String) : Exception(reason)
}
