/*
 * Exercises the app's TseService against BackendStub on loopback, with the companion starting the
 * stub once and pointing the app's service, auth and TSE hosts and its cash register id at it
 * through system properties. Before each test the config receives the tenant's credentials and
 * rights, a register with fiscal system VELNOREN is saved for store 1, and the tenant is written
 * last. Most tests call setUpTse first and then drive start, finish and cancel through the
 * service's queue. Callback results are turned into blocking returns with CountDownLatch, and Rx
 * main-thread work runs on the trampoline scheduler until tearDown resets it.
 */
package com.melreria.melreria.tse

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cashregister.model.data.CashRegister
import com.melreria.melreria.cashregister.model.data.CashRegisterFiscalSystem
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.store.model.data.Store
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.cert_expiry.CertExpirationStatus
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.sync.TssDeviceSynchronization
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.tse_service.TseServiceVelnorenImpl
import com.melreria.melreria.tse.tse_service.TseSetupStatus
import com.melreria.melreria.tse_transaction.model.TseTransactionRepository
import com.melreria.melreria.tse_transaction.model.TseTransactionType
import com.melreria.melreria.user.RightsRepository
import com.melreria.stub.backend.BackendStub
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The TSE jobs through the app's own TseService with the cloud TSE behind the backend stand-in's
 * relay routes on loopback (the app started as ApplicationState from the manifest).
 */
@RunWith(RobolectricTestRunner::class)
class TseJobsTest {

    /**
     * Holds the stub shared by every test in the class; it is started before the first test and
     * stopped after the last.
     */
    companion object {
        private lateinit var backend: BackendStub

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendStub(0)
            backend.start()
            // The properties are set once for the class and never cleared, so every test in this
            // JVM talks to this stub.
            System.setProperty("melreria.serviceHost", backend.baseUrl())
            System.setProperty("melreria.authHost", backend.authBaseUrl())
            System.setProperty("melreria.velnorenBaseUrl", backend.velnorenBaseUrl())
            // Together with the next property, makes the app use the stub's cash register id in
            // place of its own.
            System.setProperty("melreria.overrideCashierId", "true")
            System.setProperty("melreria.cashierIdToUse", backend.cashRegisterId())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }

    private lateinit var app: ApplicationState

    @Before
    fun setUp() {
        // Main-thread Rx work runs at once on the calling thread, so listener callbacks arrive
        // without a looper; tearDown undoes this.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The application object Robolectric built from the manifest, used for the store, the cash
        // period and re-initialising the service.
        app = RuntimeEnvironment.getApplication() as ApplicationState
        val config = ConfigRepository.getInstance()
        config.setString("cash_register_username", backend.tenantUsername())
        // Robolectric has no Android key store, so the password stays where the store reads older installs' plain copy
        config.setString("cash_register_password", backend.tenantPassword())
        RightsRepository.getInstance().setVelnorenRights(true)
        // The register carries the stub's id and store 1, the same pair used to look up the TSE
        // device after setup.
        CashRegisterRepository.insertOrUpdate(CashRegister(backend.cashRegisterId()).apply {
            cashRegisterName = "Kasse 1"
            storeId = 1L
            fiscalSystem = CashRegisterFiscalSystem.VELNOREN
        })
        // Store 1 matches the register's storeId above.
        app.store = Store().apply { storeId = 1L }
        // The tenant arriving in the config builds the TSE providers.
        config.setString("tenant", backend.tenantId().toString())
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
    }

    /**
     * Blocks until setup reports back, for at most 20 seconds. A failure also releases the latch
     * but leaves info null, so the !! makes the test fail there.
     */
    private fun setUpTse(): TseDeviceInformation {
        val latch = CountDownLatch(1)
        var info: TseDeviceInformation? = null
        TseService.get().setup(object : TseServiceSetupListener {
            override fun success(tseDeviceInformation: TseDeviceInformation) {
                info = tseDeviceInformation
                latch.countDown()
            }

            override fun failure(exception: TseServiceSetupException) {
                latch.countDown()
            }
        })
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        return info!!
    }

    /**
     * Each sale gets a random id, cash period cp-1 and one cash payment of 12.34. The
     * processed-data check and the period close below rely on those values.
     */
    private fun sale(): Transaction = Transaction(UUID.randomUUID().toString()).apply {
        cashPeriodId = "cp-1"
        transactionPayments.addTransactionPayment(TransactionPayment().apply {
            paymentType = PaymentType.CASH
            amount = BigDecimal("12.34")
        })
    }

    /**
     * Counts stored unsynced TSE records of type CANCELLED; tests compare before and after, so
     * records left by earlier tests do not matter.
     */
    private fun cancelledCount() = TseTransactionRepository().allUnsynced().count { it.tssTransactionType == TseTransactionType.CANCELLED }

    /**
     * Queues a finish for the basket and blocks up to 20 seconds for the listener, returning the
     * transaction it reports and the status.
     */
    private fun finish(basketId: String, transaction: Transaction): Pair<Transaction?, TseTransactionStatus> {
        val latch = CountDownLatch(1)
        var result: Pair<Transaction?, TseTransactionStatus>? = null
        TseService.get().finishTransaction(basketId, transaction, object : TseServiceTransactionListener {
            override fun finished(transaction: Transaction, status: TseTransactionStatus) {
                result = transaction to status
                latch.countDown()
            }
        })
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun setUpRegistersTheRegisterAndShowsTheInfo() {
        val info = setUpTse()
        // Setup must report the TSE as registered to this register and leave a device stored for
        // register and store 1.
        assertTrue(info.registeredToCurrentCashRegister)
        assertNotNull(TssDeviceRepository().getVelnorenTssForCashRegister(backend.cashRegisterId(), 1L))
        assertTrue(TseService.get().tseTypeInUse() is TseServiceVelnorenImpl)
        assertFalse(TseService.get().tseNeedsSetUp())

        val latch = CountDownLatch(1)
        var status: TseSetupStatus? = null
        // The status query must report COMPLETE once setup has succeeded.
        TseService.get().getSetupStatus(object : TseServiceSetupStatusListener {
            override fun finished(setUpTseDeviceInfo: TseDeviceInformation?, tseSetupStatus: TseSetupStatus?) {
                status = tseSetupStatus
                latch.countDown()
            }
        })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals(TseSetupStatus.COMPLETE, status)
    }

    @Test
    fun answersSetupAndItsStatusBeforeATenantArrived() {
        // Without a tenant, setup must fail and the status must be NO_TSE_CONNECTED; the latch
        // counts both callbacks.
        ConfigRepository.getInstance().setString("tenant", null)
        val latch = CountDownLatch(2)
        var failure: TseServiceSetupException? = null
        var status: TseSetupStatus? = null
        TseService.get().setup(object : TseServiceSetupListener {
            override fun success(tseDeviceInformation: TseDeviceInformation) {
                latch.countDown()
            }

            override fun failure(exception: TseServiceSetupException) {
                failure = exception
                latch.countDown()
            }
        })
        TseService.get().getSetupStatus(object : TseServiceSetupStatusListener {
            override fun finished(setUpTseDeviceInfo: TseDeviceInformation?, tseSetupStatus: TseSetupStatus?) {
                status = tseSetupStatus
                latch.countDown()
            }
        })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertNotNull(failure)
        assertEquals(TseSetupStatus.NO_TSE_CONNECTED, status)
    }

    @Test
    fun signsAgainWhenTheTenantIsClearedAndSetAgain() {
        setUpTse()
        val config = ConfigRepository.getInstance()
        // Clearing and then setting the tenant again rebuilds the providers, and signing must
        // still work afterwards.
        config.setString("tenant", null)
        config.setString("tenant", backend.tenantId().toString())
        val transaction = sale()
        TseService.get().startTransaction("basket-7", transaction)
        val (signed, status) = finish("basket-7", transaction)

        assertEquals(TseTransactionStatus.SUCCESS, status)
        // A signed transaction gets a QR code starting with "V0;".
        assertTrue(signed!!.tssQrCode.startsWith("V0;"))
    }

    @Test
    fun signsASaleStartedAndFinishedThroughTheQueue() {
        setUpTse()
        val transaction = sale()
        // Start and finish go through the same queue, so the finish runs after the start for
        // basket-1.
        TseService.get().startTransaction("basket-1", transaction)
        val (signed, status) = finish("basket-1", transaction)

        assertEquals(TseTransactionStatus.SUCCESS, status)
        assertTrue(signed!!.tssQrCode.startsWith("V0;"))
        assertTrue(signed.tssFinishTransactionSignature.isNotEmpty())
        // The cloud assigns a positive transaction number along with the finish signature.
        assertTrue(signed.tssTransactionNumber > 0)
        // the processed sale data: receipt, five tax buckets, the cash payment
        assertTrue(signed.tssProcessData, signed.tssProcessData.endsWith("^12.34:Bar"))
        // times come as seconds from the cloud and are kept in milliseconds
        assertTrue(signed.tssStartTransactionLogTime > 1_000_000_000_000L)
        // The signed record is kept locally as unsynced for this transaction id.
        assertTrue(TseTransactionRepository().allUnsynced().any { it.transactionId == transaction.transactionId })
    }

    @Test
    fun cancelsTheOpenTransactionOfABasket() {
        setUpTse()
        val before = cancelledCount()
        val transaction = sale()
        TseService.get().startTransaction("basket-2", transaction)
        // Cancels the open transaction of basket-2 right after starting it.
        TseService.get().cancelTransaction("basket-2", transaction)
        // the queue runs in order, so a finish queued after the cancel starts a new transaction
        val (signed, status) = finish("basket-2", sale())

        assertEquals(TseTransactionStatus.SUCCESS, status)
        // Exactly one more cancelled record than before, from the cancel above.
        assertEquals(before + 1, cancelledCount())
        assertTrue(signed!!.tssQrCode.startsWith("V0;"))
    }

    @Test
    fun clearsOpenTransactionsAtPeriodCloseButKeepsTheBasketsOnes() {
        setUpTse()
        val before = cancelledCount()
        // Two baskets get open transactions that the restart below leaves without an owner.
        TseService.get().startTransaction("basket-3", sale())
        TseService.get().startTransaction("basket-4", sale())
        finish("basket-6", sale()) // the queue runs in order: both starts are done after this
        // a restart forgets the baskets' open TSE transactions: they are invalid now
        TseService.initialize(app, app.logger, backend.cashRegisterId(), LogglyLogger())
        val kept = sale()
        // Started after the restart, so the service still knows this basket.
        TseService.get().startTransaction("basket-5", kept)
        // Matches the sales' cash period cp-1, which the period close works on.
        app.currentCashPeriod = "cp-1"
        TseService.get().clearTransactions()

        // the kept one can still be finished; a cancelled one could not
        val (signed, status) = finish("basket-5", kept)
        assertEquals(TseTransactionStatus.SUCCESS, status)
        assertNotNull(signed!!.tssQrCode)
        // Two more cancelled records: the open transactions of basket-3 and basket-4, not the kept
        // one.
        assertEquals(before + 2, cancelledCount())
    }

    @Test
    fun logsTheClientOutWithoutAnEpsonTse() {
        setUpTse()
        val latch = CountDownLatch(1)
        var ok = false
        // Log in first, then log out; the listener must report success and the service must then
        // skip the TSE export.
        TseService.get().logInClient()
        TseService.get().logOutClient(object : TseServiceListener {
            override fun success() {
                ok = true
                latch.countDown()
            }

            override fun failure(exception: com.melreria.epsonprinter.tse.api.exception.TseException?) {
                latch.countDown()
            }
        })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertTrue(ok)
        assertTrue(TseService.get().shouldSkipTseExport())
    }

    @Test
    fun storesAndSyncsTheTssDevices() {
        setUpTse()
        val repository = TssDeviceRepository()
        val device = repository.getVelnorenTssForCashRegister(backend.cashRegisterId(), 1L)!!
        // A sync time of 0, saved, makes the device due; after syncing to the backend nothing may
        // be left to sync.
        device.setSyncTime(0)
        repository.update(device)
        val synchronization = TssDeviceSynchronization(repository, HttpServiceClient.getInstance().getOkHttpClient(app), app,
            backend.tenantId().toString(), app.logger)

        synchronization.syncToBackend()
        assertTrue(repository.getToSync().isEmpty())
        // Overwrites the serial number locally; syncing from the backend must bring back the
        // backend's value.
        repository.update(TssDevice(device.id).apply { serialNumber = "changed locally"; tssDeviceType = device.tssDeviceType })
        synchronization.syncFromBackend()
        val synced: TssDevice = repository.getById(device.id)!!
        assertEquals(device.serialNumber, synced.serialNumber)
    }

    @Test
    fun warnsOfAnExpiringCertificate() {
        // An expiry 30 days ahead counts as expiring within two months; one 60 seconds ago counts
        // as expired.
        TseExpirationHelper.saveTseExpirationData(app, "serial-1", Instant.now().plus(30, ChronoUnit.DAYS))
        val saved = TseExpirationHelper.getSavedTseExpirationDate(app)!!
        assertEquals(CertExpirationStatus.EXPIRING_WITHIN_2_MONTHS, TseExpirationHelper.getCertExpirationState(saved.date).status)
        assertEquals(CertExpirationStatus.EXPIRED, TseExpirationHelper.getCertExpirationState(Instant.now().minusSeconds(60)).status)
    }
}
