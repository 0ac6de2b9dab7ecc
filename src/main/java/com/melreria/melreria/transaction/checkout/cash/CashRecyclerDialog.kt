/*
 * A non-cancellable dialog runs one cash-recycler payment or refund through
 * CashRecyclerDialogModel and redraws itself from each view state the model hands back. onCreate
 * binds the views and takes a wake lock. onStart then starts a payment or a refund depending on
 * operation, and the matching listener lambda shows or hides the buttons, spinner, status and
 * currency lines. Pressing finish reports to CashRecyclerListener, tells the model the screen is
 * closing, releases the lock and dismisses. onDetachedFromWindow repeats that cleanup only while
 * the lock is still held, and instances come only from the companion factories.
 */
package com.melreria.melreria.transaction.checkout.cash

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.melreria.melreria.R
import com.melreria.melreria.cash_recycler.CashRecyclerService
import com.melreria.melreria.util.LocaThread
import java.math.BigDecimal

/**
 * A Dialog that controls interacting with a cash recycler. The dialog
 * uses the [CashRecyclerDialogModel]s [CashRecyclerDialogPaymentViewState] and
 * [CashRecyclerDialogRefundViewState] to change the display based on
 * the state the CashRecycler is in
 *
 * @param context The Context this is created in
 * @param operation The type of operation this Dialog should start
 * @param cashRecyclerService The implementation of the communication with the CashRecycler
 *                            hardware
 * @param listener Callbacks to listen to Progress and Success and Errors of the Dialog
 * @param amount The amount of money that will be processed by the CashRecycler for a
 *                   payment or refund
 */
class CashRecyclerDialog private constructor(
    context: Context,
    private val operation: CashRecyclerOp,
    cashRecyclerService: CashRecyclerService,
    private val listener: CashRecyclerListener,
    amount: BigDecimal
) : AppCompatDialog(context) {

    /**
     * Holds the service and the amount; view-state callbacks are attached later, in startPayment
     * or startRefund.
     */
    private val cashRecyclerDialogModel = CashRecyclerDialogModel(
        cashRecyclerService,
        amount
    )

    /**
     * Runs once per payment state; click handlers are replaced on every call, so each button acts
     * on the most recent state that showed it.
     */
    private val paymentListener: (CashRecyclerDialogPaymentViewState) -> Unit = {
        if (it.showCancelButton()) {
            cancelButton.isEnabled = true
            cancelButton.visibility = View.VISIBLE
            // The button is disabled before cancelPayment, so a double tap sends only one cancel;
            // a later state that still shows cancel re-enables it.
            cancelButton.setOnClickListener { cl ->
                cancelButton.isEnabled = false
                cashRecyclerDialogModel.cancelPayment()
            }
        } else {
            cancelButton.visibility = View.GONE
        }

        if (it.showFinishButton()) {
            finishButton.visibility = View.VISIBLE
            finishButton.isEnabled = true
            // The handler captures this state object, so the success or failure it reports comes
            // from the state that last made finish visible.
            finishButton.setOnClickListener { cl ->
                finishButton.isEnabled = false
                // Success passes the state's own amount given and change due, for example 20.00
                // given against 17.50 gives change 2.50.
                if (it.operationIsSuccessful()) {
                    closeDialogWithSuccess(
                        it.transactionId(),
                        it.amountGiven(),
                        it.changeDue()
                    )
                } else {
                    closeDialogWithFailure(it.toFailureException())
                }
            }
        } else {
            finishButton.visibility = View.GONE
        }

        progress.visibility = if (it.showLoadingIndicator()) View.VISIBLE else View.GONE

        showStatus(context.getString(it.statusText()), it.errorText()?.let(context::getString))

        if (it.showCurrencyInformation()) {
            // The state formats the currency text with the context, so the dialog only places the
            // strings.
            amountGivenText.text = it.amountGivenText(context)
            amountDueText.text = it.amountDueText(context)
            changeDueText.text = it.changeDueText(context)
            amountDueText.visibility = View.VISIBLE
            amountGivenText.visibility = View.VISIBLE
            changeDueText.visibility = View.VISIBLE
        } else {
            amountDueText.visibility = View.GONE
            amountGivenText.visibility = View.GONE
            changeDueText.visibility = View.GONE
        }
    }

    /**
     * Refund counterpart of paymentListener, which shares the same views and handler-replacement
     * behaviour.
     */
    private val refundListener: (CashRecyclerDialogRefundViewState) -> Unit = {
        if (it.showCancelButton()) {
            cancelButton.isEnabled = true
            cancelButton.visibility = View.VISIBLE
            cancelButton.setOnClickListener { cl ->
                cancelButton.isEnabled = false
                // Cancelling a refund goes through the same cancelPayment call as a payment.
                cashRecyclerDialogModel.cancelPayment()
            }
        } else {
            cancelButton.visibility = View.GONE
        }

        if (it.showFinishButton()) {
            finishButton.visibility = View.VISIBLE
            finishButton.setOnClickListener { cl ->
                finishButton.isEnabled = false
                if (it.operationIsSuccessful()) {
                    // The success values ignore the state's amounts: given is zero and returned is
                    // the full requested amount, so a 12.50 refund reports (id, 0, 12.50).
                    closeDialogWithSuccess(
                        it.transactionId(),
                        BigDecimal.ZERO,
                        amount
                    )
                } else {
                    closeDialogWithFailure(
                        it.toFailureException()
                    )
                }
            }
        } else {
            finishButton.visibility = View.GONE
        }

        progress.visibility = if (it.showLoadingIndicator()) View.VISIBLE else View.GONE

        showStatus(context.getString(it.statusText()), it.errorText()?.let(context::getString))

        if (it.showCurrencyInformation()) {
            // The three payment text views are reused: paid out goes in the given slot, due in the
            // due slot, remaining in the change slot.
            amountGivenText.text = it.refundPaidOutText(context)
            amountDueText.text = it.refundDueText(context)
            changeDueText.text = it.refundRemainingText(context)
            amountDueText.visibility = View.VISIBLE
            amountGivenText.visibility = View.VISIBLE
            changeDueText.visibility = View.VISIBLE
        } else {
            amountDueText.visibility = View.GONE
            amountGivenText.visibility = View.GONE
            changeDueText.visibility = View.GONE
        }
    }

    /**
     * Created lazily on first use. PARTIAL_WAKE_LOCK keeps the CPU running, and ON_AFTER_RELEASE
     * keeps the screen lit a little longer after release.
     */
    private val wakeLock: PowerManager.WakeLock by lazy {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "TSS Export:"
        )
    }

    // bound in viewBindings()
    private lateinit var statusText: AppCompatTextView
    private lateinit var errorReason: AppCompatTextView
    private lateinit var amountDueText: AppCompatTextView
    private lateinit var amountGivenText: AppCompatTextView
    private lateinit var changeDueText: AppCompatTextView
    private lateinit var progress: ProgressBar
    private lateinit var cancelButton: AppCompatButton
    private lateinit var finishButton: AppCompatButton

    /**
     * The !! makes a missing view id fail at once with an exception; this must run after
     * setContentView, or every lookup is null.
     */
    private fun viewBindings() {
        statusText = findViewById(R.id.cashrecycler_status)!!
        errorReason = findViewById(R.id.cashrecycler_error_reason)!!
        amountDueText = findViewById(R.id.cashrecycler_amount_due)!!
        amountGivenText = findViewById(R.id.cashrecycler_amount_given)!!
        changeDueText = findViewById(R.id.cashrecycler_change_due)!!
        progress = findViewById(R.id.cashrecycler_progress)!!
        cancelButton = findViewById(R.id.cashrecycler_cancel)!!
        finishButton = findViewById(R.id.cashrecycler_finish)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cashrecycler)
        viewBindings()

        preventSleeping(true)

        // Back presses and outside taps cannot close the dialog, so the finish button is the
        // normal way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        // The when covers both CashRecyclerOp values, and the operation starts each time onStart
        // runs.
        when (operation) {
            CashRecyclerOp.PAYMENT -> startPayment()
            CashRecyclerOp.REFUND -> startRefund()
        }
        super.onStart()
    }

    /**
     * Covers teardown that bypasses the finish button; a normal close has already released the
     * wake lock, so this then does nothing.
     */
    override fun onDetachedFromWindow() {
        if (wakeLock.isHeld) {
            cashRecyclerDialogModel.leavingScreen()
            preventSleeping(false)
        }
        super.onDetachedFromWindow()
    }

    private fun startPayment() {
        cashRecyclerDialogModel.startPayment(paymentListener)
    }

    private fun startRefund() {
        cashRecyclerDialogModel.startRefund(context, refundListener)
    }

    /**
     * Text changes are posted through LocaThread.mainThread; a null or empty error hides the
     * reason line, so null gives "" and GONE.
     */
    private fun showStatus(status: String, error: String? = null) {
        LocaThread.mainThread {
            statusText.text = status
            errorReason.text = error ?: ""
            errorReason.visibility = if (error.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The caller is notified first, then the model is told; releasing the lock before dismiss
     * means onDetachedFromWindow skips a second leavingScreen.
     */
    private fun closeDialogWithFailure(error: CashRecyclerOperationFailedException) {
        listener.errorNotFinished(error)
        cashRecyclerDialogModel.leavingScreen()
        preventSleeping(false)
        dismiss()
    }

    /**
     * A null transactionId is passed to the listener as an empty string.
     */
    private fun closeDialogWithSuccess(
        transactionId: String?,
        amountGiven: BigDecimal,
        amountReturned: BigDecimal
    ) {
        listener.successfullyFinished(
            transactionId ?: "",
            amountGiven,
            amountReturned
        )
        cashRecyclerDialogModel.leavingScreen()
        preventSleeping(false)
        dismiss()
    }

    /**
     * Each branch checks isHeld first, so repeated calls do nothing extra, and the keep-screen-on
     * flag follows the lock. acquire() has no timeout, so the lock stays until released here.
     */
    private fun preventSleeping(prevent: Boolean) {
        if (prevent) {
            if (!wakeLock.isHeld) {
                wakeLock.acquire()
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else if (wakeLock.isHeld) {
            wakeLock.release()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * The constructor is private, so these factories are the only way to build the dialog, and
     * each uses the shared CashRecyclerService.getInstance().
     */
    companion object {
        @JvmStatic
        fun payment(
            context: Context,
            amountToPay: BigDecimal,
            listener: CashRecyclerListener
        ) = CashRecyclerDialog(
            context,
            CashRecyclerOp.PAYMENT,
            CashRecyclerService.getInstance(),
            listener,
            amountToPay
        )

        /**
         * Same as payment but starts a refund, so onStart calls startRefund.
         */
        @JvmStatic
        fun refund(
            context: Context,
            amountToRefund: BigDecimal,
            listener: CashRecyclerListener
        ) = CashRecyclerDialog(
            context,
            CashRecyclerOp.REFUND,
            CashRecyclerService.getInstance(),
            listener,
            amountToRefund
        )

        /**
         * Picks the operation at run time and builds the same dialog payment or refund would, for
         * callers holding a CashRecyclerOp value.
         */
        @JvmStatic
        fun operation(
            context: Context,
            operation: CashRecyclerOp,
            amount: BigDecimal,
            listener: CashRecyclerListener
        ) = when (operation) {
            CashRecyclerOp.PAYMENT -> {
                CashRecyclerDialog(
                    context,
                    CashRecyclerOp.PAYMENT,
                    CashRecyclerService.getInstance(),
                    listener,
                    amount
                )
            }
            CashRecyclerOp.REFUND -> {
                CashRecyclerDialog(
                    context,
                    CashRecyclerOp.REFUND,
                    CashRecyclerService.getInstance(),
                    listener,
                    amount
                )
            }
        }
    }
}
