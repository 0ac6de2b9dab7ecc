package com.melreria.melreria.payment

import android.app.Activity
import android.app.Application
import com.melreria.melreria.R
import com.melreria.melreria.intermediatestatus.CancelIntermediateStatusViewModel
import com.melreria.melreria.intermediatestatus.Error
import com.melreria.melreria.intermediatestatus.Message
import com.melreria.melreria.payment.card.zvt.ZvtCardPaymentCancelInteractor
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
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
import java.util.concurrent.TimeUnit

/**
 * A refused ZVT reversal through the status screen's view model: ZvtCardPaymentCancelInteractor
 * against the stand-in terminal on loopback (the payment, abort and reversal themselves: ZvtJobsTest,
 * ZvtCheckoutTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZvtCardPaymentTest {

    private lateinit var terminal: ZvtTerminalStub
    private lateinit var zvt: Zvt
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Work scheduled on the main thread now runs at once on the calling thread, so the
        // blockingFirst below does not wait on a looper that nobody drives.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        terminal = ZvtTerminalStub(0)
        zvt = Zvt.init(RuntimeEnvironment.getApplication(), object : ZvtLogger {
            override fun info(log: String, payload: Any?) {}
            override fun success(log: String, payload: Any?) {}
            override fun failure(log: String, payload: Any?) {}
            override fun error(log: String, command: CommandWithException) {}
        })
        zvt.setPaymentTerminalAddress("127.0.0.1", terminal.port)
        // The activity is built but not created; it only supplies strings and a context.
        activity = Robolectric.buildActivity(Activity::class.java).get()
    }

    @After
    fun tearDown() {
        terminal.close()
        // Resetting keeps the trampoline hook from carrying over into later tests in the same
        // process.
        RxAndroidPlugins.reset()
    }

    @Test
    fun reversalTheTerminalRefusesEndsInCancelFailed() {
        // a receipt number the terminal did not issue: it aborts the reversal
        val payment = TransactionPayment().apply { externalTransactionId = "1" }
        // Progress messages are filtered out, so the first other item is the final state; if none
        // arrives within 30 seconds, blockingFirst throws and the test fails.
        val end = CancelIntermediateStatusViewModel(payment, ZvtCardPaymentCancelInteractor(zvt, activity), activity)
            .startAndListen(false).filter { it !is Message }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        assertEquals(Error(activity.getString(R.string.CancelFailed)), end)
    }
}
