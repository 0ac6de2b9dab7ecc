/*
 * Drives CashGenicsService end to end against a CashRecyclerStub: each test gets a fresh stub with
 * a known float and points the service at it through changeConfiguration. Payments and refunds are
 * subscribed on the io scheduler, and their events are gathered in thread-safe lists. The service
 * delivers its callbacks on the main looper, so runUntil pumps that looper until an ending status
 * shows up. The assertions then check the event fields against the stub's own denomination levels
 * and total, so each test confirms both what the service reported and where the cash actually
 * went.
 */
package com.rennetro.cashrecycler

import android.app.Application
import android.os.Looper
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionLogList
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionSummary
import com.rennetro.cashrecycler.rennetro.CashGenicsService
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevel
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevelListener
import com.rennetro.cashrecycler.rennetro.logs.TransactionLogsListener
import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatus
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatusReason
import com.rennetro.cashrecycler.rennetro.payment.PaymentListener
import com.rennetro.cashrecycler.rennetro.refund.RefundEvent
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatus
import com.rennetro.cashrecycler.stub.CashRecyclerStub
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CashGenicsServiceTest {

    /**
     * Denomination mapped to how many of it the stub starts with; the value totals
     * 100+200+400+1000+1000+2000+2500+5000+4000 = 16200, which the tests recompute with sumOf to
     * show that nothing moved.
     */
    private val float = mapOf(5 to 20, 10 to 20, 20 to 20, 50 to 20, 100 to 10, 200 to 10,
            500 to 5, 1000 to 5, 2000 to 2)

    private lateinit var stub: CashRecyclerStub
    private lateinit var service: CashGenicsService

    /**
     * Prints each log line to stdout, with a null payload printed as an empty string.
     */
    private val logger = object : Logger {
        override fun log(message: String, payload: String?) {
            println("[cashrecycler] $message ${payload ?: ""}")
        }
    }

    @Before
    fun setUp() {
        // Port 0 is passed, and the service reads the real address back from stub.address(), so no
        // fixed port is assumed; the credentials match those used in the next line, so
        // authentication succeeds by default.
        stub = CashRecyclerStub(0, "till", "secret", float)
        service = CashGenicsService.createRecycler(RuntimeEnvironment.getApplication(), logger)
        service.changeConfiguration(ConfigurationInfo(stub.address(), "till", "secret"))
    }

    @After
    fun tearDown() {
        stub.stop()
    }

    /** Runs main-looper work (where the service delivers its callbacks) until [done] holds. */
    private fun runUntil(seconds: Int = 40, done: () -> Boolean) {
        // Absolute deadline; done() is polled rather than waited on because the results land on
        // the main looper, which only runs when idled here.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            // Runs the main-looper tasks queued so far, including the service's callbacks.
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the io threads and the stub time to make progress between pumps.
            Thread.sleep(20)
        }
        // Checks done() once more after the loop, so running out of time fails the test instead of
        // letting it go on with partial events.
        assertTrue("timed out", done())
    }

    /**
     * Statuses after which a payment emits nothing further that the tests wait for.
     */
    private val paymentEnds = setOf(PaymentEventStatus.FINALIZED, PaymentEventStatus.CANCELLED,
            PaymentEventStatus.ERROR, PaymentEventStatus.CONNECTION_ERROR)

    /** Starts a payment; the customer puts [notes] in once the device waits for cash. */
    private fun pay(amount: Int, vararg notes: Int,
                    listener: PaymentListener = noCancel): Pair<List<PaymentEvent>, Disposable> {
        // A CopyOnWriteArrayList, because events are added on an io thread while runUntil reads
        // the list on the test thread.
        val events = CopyOnWriteArrayList<PaymentEvent>()
        val disposable = service.payment(amount, listener)
                .subscribeOn(Schedulers.io())
                .subscribe { event ->
                    if (event.status == PaymentEventStatus.WAITING && events.none { it.status == PaymentEventStatus.WAITING }) {
                        notes.forEach { stub.insert(it) }
                    }
                    // Added after the check, so the none test above sees only the earlier events.
                    events.add(event)
                }
        // The disposable is returned because disposing it mid-payment is how the cancellation
        // tests cancel.
        return Pair(events, disposable)
    }

    /**
     * Listener for payments whose cancellation outcome is not checked.
     */
    private val noCancel = object : PaymentListener {
        override fun cancelled() {}
    }

    @Test
    fun loginWithTheRightPasswordSucceeds() {
        assertTrue(service.authenticate().blockingGet())
        // A successful login leaves a token whose username is the configured one.
        assertEquals("till", service.authToken?.username)
    }

    @Test
    fun wrongPasswordIsRefusedAndAPaymentEndsInConnectionError() {
        service.changeConfiguration(ConfigurationInfo(stub.address(), "till", "wrong"))
        assertFalse(service.authenticate().blockingGet())
        assertNull(service.authToken)

        val (events, disposable) = pay(1000)
        runUntil { events.any { it.status in paymentEnds } }
        disposable.dispose()
        // Exactly these two statuses are expected, so the payment never reached WAITING and no
        // cash was taken.
        assertEquals(listOf(PaymentEventStatus.CONNECTING, PaymentEventStatus.CONNECTION_ERROR), events.map { it.status })
        assertEquals(float.entries.sumOf { it.key * it.value }, stub.total())
    }

    @Test
    fun paymentTakesCashAndPaysChange() {
        val before = stub.total()
        // 1250 due against a 2000 note gives 750 change.
        val (events, disposable) = pay(1250, 2000)
        runUntil { events.any { it.status in paymentEnds } }
        disposable.dispose()

        val last = events.last()
        assertEquals(PaymentEventStatus.FINALIZED, last.status)
        assertEquals(1250, last.amountDue)
        assertEquals(2000, last.amountPaidIn)
        assertEquals(750, last.changeDue)
        assertEquals(750, last.changePaidOut)
        assertEquals(before + 1250, stub.total())
        // The 2000 level goes from 2 to 3 with the inserted note, and the change is paid as
        // 500+200+50: each of those levels drops by one (5 to 4, 10 to 9, 20 to 19).
        assertEquals(3, stub.level(2000))
        assertEquals(4, stub.level(500))
        assertEquals(9, stub.level(200))
        assertEquals(19, stub.level(50))
    }

    @Test
    fun refundPaysOutTheAmount() {
        val before = stub.total()
        val events = CopyOnWriteArrayList<RefundEvent>()
        val disposable = service.refund(800).subscribeOn(Schedulers.io()).subscribe { events.add(it) }
        runUntil { events.any { it.status == RefundEventStatus.FINALIZED || it.status == RefundEventStatus.ERROR } }
        disposable.dispose()

        // containsAll checks only that these statuses occurred, not their order; the order is
        // checked only for the final FINALIZED.
        assertTrue(events.map { it.status }.containsAll(listOf(RefundEventStatus.CONNECTING,
                RefundEventStatus.START, RefundEventStatus.PAYING_OUT, RefundEventStatus.FINALIZING)))
        assertEquals(RefundEventStatus.FINALIZED, events.last().status)
        assertEquals(800, events.last().refundPaidOut)
        assertEquals(0, events.last().refundRemaining)
        assertEquals(before - 800, stub.total())
    }

    @Test
    fun floatLevelsListEveryDenominationAndTheTotal() {
        var levels: Set<FloatLevel>? = null
        var total = -1
        // The levels arrive through the listener on the main looper, so the result is read only
        // after runUntil.
        service.floatLevels(object : FloatLevelListener {
            override fun levels(floatLevels: Set<FloatLevel>, totalCashValueInCents: Int) {
                levels = floatLevels
                total = totalCashValueInCents
            }

            override fun error() {}
        })
        runUntil { levels != null }

        assertEquals(stub.total(), total)
        assertEquals(float.size, levels!!.size)
        val fifties = levels!!.single { it.denomination == 50 }
        assertEquals(20, fifties.count)
        // 50 × 20 = 1000, so value is the denomination times its count.
        assertEquals(1000, fifties.value)
    }

    @Test
    fun transactionLogOfAPaymentHasItsSummaryAndSteps() {
        // 300 due with a 500 note gives 200 change and a balance of 300, as the summary below
        // expects.
        val (events, disposable) = pay(300, 500)
        runUntil { events.any { it.status in paymentEnds } }
        disposable.dispose()
        val id = events.last().transactionId!!

        var summary: TransactionSummary? = null
        var steps: List<TransactionLogList>? = null
        service.transactionLogs(id, object : TransactionLogsListener {
            override fun transactionLogs(transactionSummary: TransactionSummary?, responseLogList: List<TransactionLogList>) {
                summary = transactionSummary
                steps = responseLogList
            }

            override fun error() {}
        })
        runUntil { steps != null }

        assertTrue(summary!!.complete)
        assertEquals(300, summary!!.payInRequested)
        assertEquals(500, summary!!.payInReceived)
        assertEquals(200, summary!!.payoutMade)
        assertEquals(300, summary!!.transactionBalance)
        assertEquals(listOf("NewPayment", "Waiting", "Payment", "Change", "PaymentComplete"),
                steps!!.map { it.transactionType })
    }

    @Test
    fun anAmountTheDeviceRejectsEndsInInvalidAmountError() {
        // An amount of 0 is expected to be rejected by the device as invalid.
        val (events, disposable) = pay(0)
        runUntil { events.any { it.status in paymentEnds } }
        disposable.dispose()

        assertEquals(PaymentEventStatus.ERROR, events.last().status)
        assertEquals(PaymentEventStatusReason.INVALID_AMOUNT, events.last().statusReason)
    }

    @Test
    fun changeTheDeviceCannotPayCancelsAndReturnsTheCash() {
        // The setUp stub is stopped before it is replaced; tearDown then stops the new one.
        stub.stop()
        // Holding only one 2000 and one 1000, this stub cannot make 750 change for 1250 paid with
        // a 2000 note.
        stub = CashRecyclerStub(0, "till", "secret", mapOf(2000 to 1, 1000 to 1))
        service.changeConfiguration(ConfigurationInfo(stub.address(), "till", "secret"))

        val (events, disposable) = pay(1250, 2000)
        runUntil(60) { events.any { it.status in paymentEnds } }
        disposable.dispose()

        assertTrue(events.any { it.status == PaymentEventStatus.CANCELLING })
        assertEquals(PaymentEventStatus.CANCELLED, events.last().status)
        assertEquals(PaymentEventStatusReason.PAYOUT_ERROR, events.last().statusReason)
        // The inserted 2000 is handed back, so the level returns to 1 and the total stays
        // 2000+1000 = 3000.
        assertEquals(1, stub.level(2000))
        assertEquals(3000, stub.total())
    }

    @Test
    fun disposingAWaitingPaymentCancelsItAndReturnsTheCash() {
        var cancelled = false
        val (events, disposable) = pay(1000, 500, listener = object : PaymentListener {
            override fun cancelled() {
                cancelled = true
            }
        })
        // Waits until the 500 note is counted, so the cancel happens with cash already inside.
        runUntil { events.any { it.amountPaidIn == 500 } }
        assertTrue(events.last().isCancellable)
        // Disposing the subscription is the only cancel request here; the listener's flag shows
        // that the service finished cancelling.
        disposable.dispose()
        runUntil(60) { cancelled }

        // The refunded 500 brings its level back to the starting 5.
        assertEquals(5, stub.level(500))
        assertEquals(float.entries.sumOf { it.key * it.value }, stub.total())
    }

    @Test
    fun leavingWhileConnectingStartsNoPaymentOnTheDevice() {
        val before = stub.total()
        // the subscriber leaves as soon as it sees CONNECTING, while the login is still to come
        val caller = Thread {
            // Subscribes on this new thread without subscribeOn and disposes on the first
            // CONNECTING, so it leaves before login completes.
            service.payment(1000, noCancel).subscribe(object : DisposableObserver<PaymentEvent>() {
                override fun onNext(event: PaymentEvent) {
                    if (event.status == PaymentEventStatus.CONNECTING) dispose()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
        }
        caller.start()
        // Waits at most ten seconds for the caller thread.
        caller.join(10000)
        // A note inserted after the subscriber has left must not be taken: the level stays 5 and
        // the total is unchanged only if no payment was opened on the stub.
        stub.insert(500)
        Thread.sleep(3000)

        assertEquals(5, stub.level(500))
        assertEquals(before, stub.total())
    }

    @Test
    fun changedSettingsDropTheStoredToken() {
        assertTrue(service.authenticate().blockingGet())
        // Settings identical to the current ones keep the token.
        service.changeConfiguration(ConfigurationInfo(stub.address(), "till", "secret"))
        assertEquals("till", service.authToken?.username)

        // A different username drops it.
        service.changeConfiguration(ConfigurationInfo(stub.address(), "other", "secret"))
        assertNull(service.authToken)
    }

    @Test
    fun refundTheDeviceCannotPayOutIsCancelled() {
        val before = stub.total()
        val events = CopyOnWriteArrayList<RefundEvent>()
        // Asks for 100 more than the stub holds, so the payout cannot be completed.
        val disposable = service.refund(before + 100).subscribeOn(Schedulers.io()).subscribe { events.add(it) }
        runUntil(60) { events.any { it.status == RefundEventStatus.CANCELLED || it.status == RefundEventStatus.FINALIZED || it.status == RefundEventStatus.ERROR } }
        disposable.dispose()

        assertTrue(events.any { it.status == RefundEventStatus.CANCELLING })
        assertEquals(RefundEventStatus.CANCELLED, events.last().status)
        assertEquals(0, events.last().refundPaidOut)
        // Nothing is paid out, so the total is unchanged.
        assertEquals(before, stub.total())
    }
}
