package com.melreria.melreria.payment

import android.app.Application
import android.os.Looper
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cash_recycler.CashRecyclerService
import com.melreria.melreria.config.CashRecyclerConfigRepository
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.DbHelper
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo
import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatus
import com.rennetro.cashrecycler.rennetro.payment.PaymentListener
import com.rennetro.cashrecycler.stub.CashRecyclerStub
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * CR-1 through the app's CashRecyclerService against the stand-in recycler on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CashRecyclerServiceTest {

    private lateinit var stub: CashRecyclerStub
    private lateinit var config: ConfigRepository
    private lateinit var service: CashRecyclerService

    @Before
    fun setUp() {
        stub = CashRecyclerStub(0, "till", "secret", mapOf(5 to 20, 10 to 20, 20 to 20, 50 to 20,
                100 to 10, 200 to 10, 500 to 5, 1000 to 5, 2000 to 2))
        // A fresh database and config per test: both are static and outlive each test's application.
        DbPool.initDbHelper(DbHelper(RuntimeEnvironment.getApplication()))
        config = ConfigRepository.getInstance()
        config.loadConfig(emptyMap())
        service = CashRecyclerService.initialize(RuntimeEnvironment.getApplication(), config,
                LogglyLoggerContextFree(ApplicationState(), LogglyLogger()))
        service.changeConfiguration(ConfigurationInfo(stub.address(), "till", "secret"))
    }

    @After
    fun tearDown() {
        stub.stop()
    }

    @Test
    fun paymentTakesTheNoteAndPaysOutTheChange() {
        val before = stub.total()
        val events = CopyOnWriteArrayList<PaymentEvent>()
        val disposable = service.payment(1250, object : PaymentListener {
            override fun cancelled() {}
        }).subscribeOn(Schedulers.io()).subscribe { event ->
            if (event.status == PaymentEventStatus.WAITING && events.none { it.status == PaymentEventStatus.WAITING }) {
                stub.insert(2000)
            }
            events.add(event)
        }
        val end = System.currentTimeMillis() + 40_000
        while (events.none { it.status == PaymentEventStatus.FINALIZED || it.status == PaymentEventStatus.ERROR ||
                        it.status == PaymentEventStatus.CANCELLED || it.status == PaymentEventStatus.CONNECTION_ERROR } &&
                System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        disposable.dispose()

        val last = events.last()
        assertEquals(PaymentEventStatus.FINALIZED, last.status)
        assertEquals(2000, last.amountPaidIn)
        assertEquals(750, last.changePaidOut)
        assertEquals(before + 1250, stub.total())
    }

    @Test
    fun enabledFlagIsKeptInTheConfig() {
        assertFalse(service.isEnabled())
        service.setEnabled(true)
        assertTrue(service.isEnabled())
        assertTrue(config.getBoolean(CashRecyclerConfigRepository.CASH_RECYCLER_ENABLED, false))
    }
}
