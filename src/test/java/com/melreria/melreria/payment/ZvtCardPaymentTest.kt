package com.melreria.melreria.payment

import android.app.Activity
import android.app.Application
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.intermediatestatus.CancelIntermediateStatusViewModel
import com.melreria.melreria.intermediatestatus.Completion
import com.melreria.melreria.intermediatestatus.Error
import com.melreria.melreria.intermediatestatus.IntermediateStatusViewModel
import com.melreria.melreria.intermediatestatus.Message
import com.melreria.melreria.intermediatestatus.PTIntermediateStatus
import com.melreria.melreria.intermediatestatus.PaymentIntermediateStatusViewModel
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.card.zvt.ZvtCardPayment
import com.melreria.melreria.payment.card.zvt.ZvtCardPaymentCancelInteractor
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import de.rennetro.zvtintegration.CommandWithException
import de.rennetro.zvtintegration.Zvt
import de.rennetro.zvtintegration.ZvtLogger
import de.rennetro.zvtintegration.stub.ZvtTerminalStub
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * PAY-5/PAY-6 through the status screen's view models: ZvtCardPayment and
 * ZvtCardPaymentCancelInteractor against the stand-in terminal on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZvtCardPaymentTest {

    private lateinit var terminal: ZvtTerminalStub
    private lateinit var zvt: Zvt
    private lateinit var activity: Activity

    private val loggly = LogglyLoggerContextFree(ApplicationState(), LogglyLogger())
    private val crashlytics = Logger { }

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        terminal = ZvtTerminalStub(0)
        zvt = Zvt.init(RuntimeEnvironment.getApplication(), object : ZvtLogger {
            override fun info(log: String, payload: Any?) {}
            override fun success(log: String, payload: Any?) {}
            override fun failure(log: String, payload: Any?) {}
            override fun error(log: String, command: CommandWithException) {}
        })
        zvt.setPaymentTerminalAddress("127.0.0.1", terminal.port)
        activity = Robolectric.buildActivity(Activity::class.java).get()
    }

    @After
    fun tearDown() {
        terminal.close()
        RxAndroidPlugins.reset()
    }

    private fun end(viewModel: IntermediateStatusViewModel): PTIntermediateStatus =
        viewModel.startAndListen(false).filter { it !is Message }.timeout(30, TimeUnit.SECONDS).blockingFirst()

    private fun pay(amount: String): Pair<TransactionPayment, PTIntermediateStatus> {
        val payment = TransactionPayment().apply { this.amount = BigDecimal(amount) }
        val viewModel = PaymentIntermediateStatusViewModel(activity, Transaction(), payment,
                ZvtCardPayment(zvt, loggly, crashlytics), loggly, null)
        return Pair(payment, end(viewModel))
    }

    @Test
    fun paymentCompletesWithTheTerminalsCardData() {
        val (payment, end) = pay("12.34")
        val info = (end as Completion).data!!
        assertEquals(payment.transactionPaymentId, info.transactionPaymentId)
        assertEquals("1", info.externalTransactionId)
        assertEquals("1234", info.cardLastFourDigits)
        assertEquals("girocard", info.cardType)
        assertEquals("52500001", info.cardMerchantCode)
        assertEquals(PaymentProvider.ZVT, payment.paymentProvider)
    }

    @Test
    fun paymentAbortedOnTheTerminalEndsInItsMessage() {
        val (_, end) = pay("66.66")
        assertEquals(Error("Aborted by the payment terminal (error code 6C)."), end)
    }

    @Test
    fun reversalByReceiptNumberOnlyOnce() {
        val (payment, _) = pay("7.50")
        val info = (end(CancelIntermediateStatusViewModel(payment,
                ZvtCardPaymentCancelInteractor(zvt, activity), activity)) as Completion).data!!
        assertEquals("2", info.externalTransactionId)
        assertEquals("1", info.originalExternalTransactionId)
        assertEquals("1234", info.cardLastFourDigits)

        assertEquals(Error(activity.getString(R.string.CancelFailed)), end(CancelIntermediateStatusViewModel(payment,
                ZvtCardPaymentCancelInteractor(zvt, activity), activity)))
    }
}
