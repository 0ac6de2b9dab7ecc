/*
 * Runs each Zvt job (payment, refund, reversal, reconciliation, registration, status check and
 * screen-idle prevention) against a ZvtTerminalStub on 127.0.0.1. Each job's Observable of
 * Response objects is collected into a list, and the test checks its StatusInformation and its
 * final Completion or Abort. setUp makes AndroidSchedulers.mainThread() run work at once on the
 * current thread, so a blocking get needs no looper; tearDown undoes this. Some tests point Zvt at
 * a port where nothing listens, or at a bare ServerSocket, to cover refused connections,
 * re-registration and a payment cancelled mid-flight.
 */
package de.rennetro.zvtintegration

import android.app.Application
import android.os.Looper
import de.rennetro.zvtintegration.communication.responses.Abort
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorMeta
import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.Response
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.stub.ZvtTerminalStub
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/**
 * Each job through Zvt against the stand-in terminal on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZvtJobsTest {

    private lateinit var terminal: ZvtTerminalStub
    private lateinit var zvt: Zvt

    @Before
    fun setUp() {
        // Until reset in tearDown, anything Zvt observes on the Android main thread runs
        // immediately on the calling thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Port 0 is passed, and the port actually used is read back from terminal.port.
        terminal = ZvtTerminalStub(0)
        // Logger that discards everything.
        zvt = Zvt.init(RuntimeEnvironment.getApplication(), object : ZvtLogger {
            override fun info(log: String, payload: Any?) {}
            override fun success(log: String, payload: Any?) {}
            override fun failure(log: String, payload: Any?) {}
            override fun error(log: String, command: CommandWithException) {}
        })
        zvt.setPaymentTerminalAddress("127.0.0.1", terminal.port)
    }

    @After
    fun tearDown() {
        terminal.close()
        RxAndroidPlugins.reset()
    }

    /**
     * toList().blockingGet() waits for the job to complete, so a job that never completes blocks
     * the test.
     */
    private fun run(job: () -> io.reactivex.Observable<Response>): List<Response> = job().toList().blockingGet()

    /**
     * single() fails unless exactly one StatusInformation came back.
     */
    private fun status(responses: List<Response>) = responses.filterIsInstance<StatusInformation>().single()

    @Test
    fun pay() {
        val responses = run { zvt.pay(BigDecimal("12.34")) }
        val data = status(responses).transactionData
        assertEquals(BigDecimal("12.34"), data.amount)
        // The stub is new in each test, so this first payment carries receipt 1.
        assertEquals(1, data.receiptNumber)
        assertEquals("1234", data.cardLastFourDigits)
        assertEquals("girocard", data.cardName)
        assertEquals("52500001", data.terminalId)
        assertTrue(responses.first() is IntermediateStatus)
        assertTrue(responses.last() is Completion)
    }

    @Test
    fun abortIsShownAsError() {
        // Unlike other amounts, the stub ends a payment of 66.66 with an abort carrying error code
        // 6C.
        val responses = run { zvt.pay(BigDecimal("66.66")) }
        assertEquals(Abort("Aborted by the payment terminal (error code 6C)."), responses.last())
    }

    @Test
    fun refund() {
        // The refund is requested with a negative amount, but the status reports it as positive
        // 5.00.
        val responses = run { zvt.refund(BigDecimal("-5.00")) }
        assertEquals(BigDecimal("5.00"), status(responses).transactionData.amount)
        assertTrue(responses.last() is Completion)
    }

    @Test
    fun reversal() {
        val receipt = status(run { zvt.pay(BigDecimal("7.50")) }).transactionData.receiptNumber!!
        val responses = run { zvt.cancel(receipt) }
        assertEquals(BigDecimal("7.50"), status(responses).transactionData.amount)
        // The reversal gets the next receipt number, one past that of the payment it reverses.
        assertEquals(receipt + 1, status(responses).transactionData.receiptNumber)
        assertTrue(responses.last() is Completion)
        // Reversing the same receipt a second time ends in Abort.
        assertTrue(run { zvt.cancel(receipt) }.last() is Abort)
    }

    @Test
    fun endOfDay() {
        run { zvt.pay(BigDecimal("10.00")) }
        run { zvt.pay(BigDecimal("2.50")) }
        val responses = run { zvt.reconciliation() }
        // 10.00 + 2.50 = 12.50, the sum of the payments since the stub started.
        assertEquals(BigDecimal("12.50"), status(responses).transactionData.amount)
        assertTrue(responses.last() is Completion)
        // A second reconciliation straight after reports 0.00, so reconciling clears the totals.
        assertEquals(BigDecimal("0.00"), status(run { zvt.reconciliation() }).transactionData.amount)
    }

    @Test
    fun registration() {
        // registerForPayment is awaited as a Completable, and afterwards the connectivity state is
        // CONNECTED.
        zvt.registerForPayment().blockingAwait()
        assertEquals(ConnectivityState.CONNECTED, zvt.currentConnectivity())
        assertTrue(run { zvt.registerForSetup(RegisterOptions(true, false, true)) }.single() is Completion)
        assertEquals("52500001", status(run { zvt.statusCheck() }).transactionData.terminalId)
    }

    @Test
    fun registrationWithTheTerminalOffFailsAndIsSentAgain() {
        // The socket is closed as soon as its free port is read, so nothing listens there.
        zvt.setPaymentTerminalAddress("127.0.0.1", ServerSocket(0).use { it.localPort })
        // Completable.blockingGet returns the error instead of throwing, so a non-null result
        // means the registration failed.
        assertTrue(zvt.registerForPayment().blockingGet() != null)
        zvt.setPaymentTerminalAddress("127.0.0.1", terminal.port)
        zvt.registerForPayment().blockingAwait()
        assertEquals(ConnectivityState.CONNECTED, zvt.currentConnectivity())
    }

    @Test
    fun preventScreenIdle() {
        assertTrue(run { zvt.preventScreenIdle() }.single() is Completion)
    }

    /**
     * Without the timeout, the idle loop below would spin forever if either result never arrived.
     */
    @Test(timeout = 20000)
    fun secondCommandFromTheMainThreadRunsAfterTheFirst() {
        // as on a screen: both are subscribed on the main thread, where the responses arrive too
        RxAndroidPlugins.reset()
        // Successes and errors are both added, so a failure ends the loop and then fails the
        // assertion rather than hanging.
        val last = mutableListOf<Any>()
        // Both commands are subscribed before the looper runs, so the second is issued while the
        // first is still pending.
        zvt.pay(BigDecimal("3.00")).lastOrError().subscribe({ last.add(it) }, { last.add(it) })
        zvt.statusCheck().lastOrError().subscribe({ last.add(it) }, { last.add(it) })
        while (last.size < 2) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(last.all { it is Completion })
    }

    @Test
    fun cancelledPaymentLeavesTheTerminalToTheNextCommand() {
        // the terminal takes the payment and waits for a card; the payment is cancelled meanwhile
        ServerSocket(0).use { waiting ->
            zvt.setPaymentTerminalAddress("127.0.0.1", waiting.localPort)
            val payment = zvt.pay(BigDecimal.ONE).subscribe({}, {})
            waiting.accept().use {
                // Sends a three-byte APDU, command 80 00 with zero data length, in the same
                // framing that longLength reads, then cancels the payment while this socket stays
                // open.
                it.getOutputStream().write(byteArrayOf(0x80.toByte(), 0x00, 0x00))
                payment.dispose()
                zvt.setPaymentTerminalAddress("127.0.0.1", terminal.port)
                // The next command must still complete within ten seconds, against the real stub.
                val next = zvt.statusCheck().timeout(10, TimeUnit.SECONDS).toList().blockingGet()
                assertTrue(next.last() is Completion)
            }
        }
    }

    @Test
    fun refusedConnectionEndsWithErrorMeta() {
        // A port released at once, so the connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        zvt.setPaymentTerminalAddress("127.0.0.1", port)
        val error = run { zvt.pay(BigDecimal.ONE) }.single() as ErrorMeta
        // The ErrorMeta text is the app's ConnectionRefused string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ConnectionRefused), error.message)
        assertEquals(ConnectivityState.DISCONNECTED, zvt.currentConnectivity())
    }
}
