/*
 * Drives one card-terminal operation (sale, cancellation, return, manual return or reconciliation)
 * on a progress screen and reports the outcome to the calling activity. onCreate reads the TYPE
 * extra to build the matching view model, restores the started and finished flags, takes a wake
 * lock and subscribes to the view model's event stream. Message events update the status text.
 * Completion returns RESULT_OK with the terminal data. Error and timeout events switch to an error
 * layout where only the back button remains. Every exit path goes through sanitize, which drops
 * the subscription, closes the view model, releases the wake lock and resets the card payment once
 * the activity is finishing.
 */
package com.melreria.melreria.intermediatestatus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.intermediatestatus.IntermediateStatusTransactionType.CANCELLATION
import com.melreria.melreria.intermediatestatus.IntermediateStatusTransactionType.MANUAL_RETURN
import com.melreria.melreria.intermediatestatus.IntermediateStatusTransactionType.RECONCILIATION
import com.melreria.melreria.intermediatestatus.IntermediateStatusTransactionType.RETURN
import com.melreria.melreria.intermediatestatus.IntermediateStatusTransactionType.SALE
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.ReconciliationInteractor
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import de.rennetro.zvtintegration.Zvt
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import org.threeten.bp.Instant

class IntermediateStatusActivity : AppCompatActivity() {

    @BindView(R.id.PaymentTerminalBackButton)
    lateinit var backButton: Button

    @BindView(R.id.PaymentTerminalSaveTransaction)
    lateinit var continueButton: Button

    @BindView(R.id.PaymentTerminalIntermediateStatus)
    lateinit var intermediateStatus: TextView

    @BindView(R.id.PaymentTerminalIllustration)
    lateinit var illustration: ImageView

    @Inject
    protected lateinit var configRepository: ConfigRepository

    @Inject
    protected lateinit var loggly: LogglyLoggerContextFree

    @Inject
    protected lateinit var returnInteractor: CardPaymentReturnInteractor

    @Inject
    protected lateinit var reconciliationInteractor: ReconciliationInteractor

    @Inject
    protected lateinit var cancelInteractor: CardPaymentCancelInteractor

    @Inject
    protected lateinit var cardPayment: CardPayment

    @Inject
    protected lateinit var logger : Logger

    @Inject
    protected lateinit var zvt: Zvt

    /**
     * Set true on completion, error or timeout, and carried across recreation through the saved
     * instance state.
     */
    private var paymentFinished = false

    private lateinit var mWakeLock: PowerManager.WakeLock

    /**
     * Guards both buttons so that repeated taps cause only one setResult/finish or only one
     * finishedSuccessfully call.
     */
    private var navigatingAway = false

    val disposables = CompositeDisposable()
    private lateinit var viewModel: IntermediateStatusViewModel

    /**
     * The value restored from saved state is passed to startAndListen before this flag is set
     * true, so a recreated activity tells the view model the operation already began.
     */
    private var paymentStarted = false

    private fun configureForSale() {

        // These are non-null casts, so a SALE intent must carry both TRANSACTION and
        // TRANSACTION_PAYMENT or this line throws; intentForPaymentIntermediateStatus supplies
        // both.
        val transaction = intent.extras?.get(TRANSACTION) as Transaction
        val transactionPayment = intent.extras?.get(TRANSACTION_PAYMENT) as TransactionPayment
        // Nullable cast: the caller may pass a null time of last payment, and the view model
        // receives it as is.
        val timeOfLastPayment = intent.extras?.get(TIME_OF_LAST_PAYMENT) as Instant?

        viewModel = PaymentIntermediateStatusViewModel(
                this, transaction, transactionPayment, cardPayment, loggly, timeOfLastPayment)
        illustration.setImageResource(R.drawable.ic_card_transaction)
    }

    private fun configureForCancellation() {

        // Safe cast, because intentForCancelIntermediateStatus puts no TRANSACTION_PAYMENT extra;
        // from that builder the view model receives null.
        val transactionPayment = intent.extras?.get(TRANSACTION_PAYMENT) as? TransactionPayment
        viewModel = CancelIntermediateStatusViewModel(transactionPayment, cancelInteractor, this)
        illustration.setImageResource(R.drawable.ic_card_transaction)
    }

    private fun configureForReturn() {

        val transactionPayment = intent.extras?.get(TRANSACTION_PAYMENT) as TransactionPayment
        viewModel = ReturnIntermediateStatusViewModel(transactionPayment, returnInteractor)
        illustration.setImageResource(R.drawable.ic_card_transaction)
    }

    /**
     * Builds exactly the same view model as configureForReturn; only the TYPE value that routes
     * here differs.
     */
    private fun configureManualForReturn() {

        val transactionPayment = intent.extras?.get(TRANSACTION_PAYMENT) as TransactionPayment
        viewModel = ReturnIntermediateStatusViewModel(transactionPayment, returnInteractor)
        illustration.setImageResource(R.drawable.ic_card_transaction)
    }

    private fun configureForReconciliation() {

        // Reconciliation reads no extras, which matches its intent builder carrying only TYPE.
        viewModel = ReconciliationIntermediateStatusViewModel(reconciliationInteractor)
        illustration.setImageResource(R.drawable.ic_cash_closing)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as ApplicationState).cardPaymentComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_terminal)
        // Binding must precede the listener setup and the configure calls, since both touch the
        // bound views.
        ButterKnife.bind(this)
        setBackButtonListener()
        setContinueButtonListener()

        // A non-null cast: an intent without TYPE fails here. The when covers all five imported
        // types, so exactly one configure method assigns viewModel.
        when (intent.getSerializableExtra(TYPE) as IntermediateStatusTransactionType) {

            SALE -> configureForSale()
            CANCELLATION -> configureForCancellation()
            RECONCILIATION -> configureForReconciliation()
            MANUAL_RETURN -> configureManualForReturn()
            RETURN -> configureForReturn()
        }

        if (savedInstanceState != null) {

            paymentFinished = savedInstanceState.getBoolean(PAYMENT_FINISHED, false)
            paymentStarted = savedInstanceState.getBoolean(PAYMENT_STARTED, false)
        }

        // Example: on first launch savedInstanceState is null, so false is passed and the
        // operation starts. After a recreation the restored value is true, so true is passed.
        val localPaymentStarted = paymentStarted
        paymentStarted = true

        val mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running during the terminal exchange; ON_AFTER_RELEASE
        // only affects the screen once the lock is released.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "Payment::Card")

        holdWakeLock()

        // The subscription is kept in disposables so that sanitize can cancel it; events after
        // that are no longer delivered to this activity.
        disposables.addAll(viewModel.startAndListen(localPaymentStarted).subscribe {

            when (it) {

                is Message -> intermediateStatus.text = it.message
                is Completion -> {
                    paymentFinished = true
                    continueToNextScreen(it.data)
                }
                is Error -> {
                    paymentFinished = true
                    showError(it)
                }
                is ErrorTimeout -> {
                    paymentFinished = true
                    showTimeOutError()
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PAYMENT_FINISHED, paymentFinished)
        outState.putBoolean(PAYMENT_STARTED, paymentStarted)
    }

    /**
     * The isHeld check makes this a no-op on a second call, which matters because sanitize can run
     * from sanitizedFinish and again from onDestroy.
     */
    private fun releaseWakeLock() {

        if (mWakeLock.isHeld) {

            mWakeLock.release()

            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Acquired without a timeout, so the lock stays held until releaseWakeLock runs in sanitize.
     */
    private fun holdWakeLock() {

        if (!mWakeLock.isHeld) {

            mWakeLock.acquire()

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun setBackButtonListener() {

        backButton.setOnClickListener {

            if (!navigatingAway) {

                navigatingAway = true
                setResult(Activity.RESULT_CANCELED)
                sanitizedFinish()
            }
        }
    }

    private fun setContinueButtonListener() {

        // The continue button is hidden on both error screens. In the shown code this is the only
        // place that reports success to cardPayment directly rather than through an activity
        // result.
        continueButton.setOnClickListener {

            if (!navigatingAway) {

                navigatingAway = true

                // The payment is removed from the transaction and added back, then
                // finishedSuccessfully receives a state flagged postZvtCheckout and mustHandle.
                cardPayment.paymentData.let {

                    it.transaction.removeTransactionPayment(it.transactionPayment)
                    it.transaction.addTransactionPayment(it.transactionPayment)
                    cardPayment.finishedSuccessfully(CardPaymentState(
                            it.transaction,
                            it.transactionPayment,
                            postZvtCheckout = true,
                            mustHandle = true))
                }
            }
        }
    }

    /**
     * dataCompletion may be null, in which case the APP_SPECIFIC_DATA extra is stored as null and
     * the caller still receives RESULT_OK.
     */
    private fun continueToNextScreen(dataCompletion: ZvtPaymentInfo? = null) {

        val resultData = Intent()
        resultData.putExtra(APP_SPECIFIC_DATA, dataCompletion)
        setResult(Activity.RESULT_OK, resultData)
        sanitizedFinish()
    }

    /**
     * The timeout screen differs from showError in its image, the back button label and a fixed
     * message. Both hide the continue button, so back is the only way out.
     */
    private fun showTimeOutError() {

        illustration.setImageResource(R.drawable.ic_zvt_timeout_error)
        backButton.visibility = View.VISIBLE
        backButton.text = resources.getString(R.string.zvtCheckoutBtnBack)
        continueButton.visibility = View.GONE
        intermediateStatus.text = resources.getString(R.string.TimeoutError)
    }

    /**
     * Shows the view model's error message verbatim as the status text.
     */
    private fun showError(it: Error) {

        illustration.setImageResource(R.drawable.ic_payment_terminal_error)
        backButton.visibility = View.VISIBLE
        backButton.text = resources.getString(R.string.ZvtGoBack)
        continueButton.visibility = View.GONE
        intermediateStatus.text = it.message
    }

    /**
     * Called from sanitizedFinish and again from onDestroy, so each step must tolerate running
     * twice. CompositeDisposable.clear leaves the container reusable, unlike dispose.
     */
    private fun sanitize() {

        disposables.clear()
        viewModel.close()
        releaseWakeLock()

        // In sanitizedFinish this runs before finish(), so isFinishing is usually still false and
        // the reset happens in the onDestroy pass. On a configuration change isFinishing stays
        // false and the payment is kept for the recreated activity.
        if (isFinishing) cardPayment.resetPayment()
    }

    private fun sanitizedFinish() {

        sanitize()
        finish()
    }

    override fun onDestroy() {

        sanitize()
        super.onDestroy()
    }

    /**
     * The system back key is ignored, so a running terminal operation can only be left through the
     * on-screen buttons or the view model's events.
     */
    override fun onBackPressed() {}

    companion object {

        private const val TYPE = "IntermediateStatusActivity.type"
        private const val TRANSACTION = "IntermediateStatusActivity.Transaction"
        private const val TIME_OF_LAST_PAYMENT = "IntermediateStatusActivity.waitForZvtRecovery"
        const val TRANSACTION_PAYMENT = "IntermediateStatusActivity.TransactionPayment"
        const val APP_SPECIFIC_DATA = "IntermediateStatusActivity.AppSpecificData"
        /**
         * Keys for the saved instance state only, not for intent extras.
         */
        private const val PAYMENT_FINISHED = "paymentFinished"
        private const val PAYMENT_STARTED = "paymentStarted"

        /**
         * This is the only builder that supplies TRANSACTION and TIME_OF_LAST_PAYMENT, which
         * configureForSale reads.
         */
        @JvmStatic
        fun intentForPaymentIntermediateStatus(
                context: Context,
                transaction: Transaction,
                transactionPayment: TransactionPayment,
                timeOfLastPayment: Instant?) = Intent(context, IntermediateStatusActivity::class.java).apply {

            putExtra(TRANSACTION, transaction)
            putExtra(TRANSACTION_PAYMENT, transactionPayment)
            putExtra(TYPE, SALE)
            putExtra(TIME_OF_LAST_PAYMENT, timeOfLastPayment)
        }

        /**
         * Carries only TYPE, so configureForCancellation finds no transaction payment.
         */
        @JvmStatic
        fun intentForCancelIntermediateStatus(
                context: Context) = Intent(context, IntermediateStatusActivity::class.java).apply {

            putExtra(TYPE, CANCELLATION)
        }

        /**
         * Requires a transaction payment, because configureManualForReturn casts that extra as
         * non-null.
         */
        @JvmStatic
        fun intentForManualReturnIntermediateStatus(
                context: Context,
                transactionPayment: TransactionPayment) = Intent(context, IntermediateStatusActivity::class.java).apply {

            putExtra(TRANSACTION_PAYMENT, transactionPayment)
            putExtra(TYPE, MANUAL_RETURN)
        }

        @JvmStatic
        fun intentForReconciliationIntermediateStatus(
                context: Context) = Intent(context, IntermediateStatusActivity::class.java).apply {

            putExtra(TYPE, RECONCILIATION)
        }

        /**
         * Also requires a transaction payment, because configureForReturn casts that extra as
         * non-null.
         */
        @JvmStatic
        fun intentForReturnIntermediateStatus(
                context: Context,
                transactionPayment: TransactionPayment) = Intent(context, IntermediateStatusActivity::class.java).apply {

            putExtra(TRANSACTION_PAYMENT, transactionPayment)
            putExtra(TYPE, RETURN)
        }
    }
}
