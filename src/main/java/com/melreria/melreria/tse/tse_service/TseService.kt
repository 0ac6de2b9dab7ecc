/*
 * Chooses and drives the TSE signing provider for one cash register, either an Epson printer-based
 * provider or a Velnoren provider, and routes sales transactions to it. Two configuration
 * listeners registered in init build or drop the providers as the tenant and printer settings
 * change, and store them in the epson and velnoren fields. Selection methods pick a provider at
 * call time from build flags, device type, Velnoren rights and whether the provider is registered
 * to the register. Transaction work is wrapped in actions handed to TseQueueManager. Each action
 * blocks its thread on a CountDownLatch until the provider's callback answers; the results are
 * then copied into the sale and persisted through TseTransactionRepository.
 */
package com.melreria.melreria.tse.tse_service

import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.ConfigurationListener
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.config.PrinterConfigRepository
import com.melreria.melreria.config.PrinterConfigurationListener
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.velnoren.server.QueryServer
import com.melreria.melreria.tse.listener.TseServiceCancelInvalidOpenTransactionListener
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TseTransactionProcessType
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.queue.TseQueueManager
import com.melreria.melreria.tse.queue.TseStartTransactionInfo
import com.melreria.melreria.tse.queue.actions.CancelTseTransaction
import com.melreria.melreria.tse.queue.actions.ClearTseTransactions
import com.melreria.melreria.tse.queue.actions.FinishTseTransaction
import com.melreria.melreria.tse.queue.actions.StartTseTransaction
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.epson_service.Logging
import com.melreria.melreria.tse.tse_service.epson_service.TseServiceEpson
import com.melreria.melreria.tse.util.TseData
import com.melreria.melreria.tse_transaction.model.TseTransaction
import com.melreria.melreria.tse_transaction.model.TseTransactionRepository
import com.melreria.melreria.util.BuildVariable
import com.melreria.melreria.util.DeviceInfo
import java.util.concurrent.CountDownLatch
import kotlin.jvm.JvmStatic

/**
 * Holds one register's TSE state; the companion keeps a single shared instance, built by
 * initialize and read by get. The queue manager passed in receives the start, cancel, finish and
 * clear actions built below.
 */
class TseService(
    private val applicationState: ApplicationState,
    private val logger: Logger,
    private val cashRegisterId: String,
    private val logglyLogger: LogglyLogger,
    private val queueManager: TseQueueManager
) {

    /**
     * Last tenant value accepted by the config listener. Each new tenant is compared against it so
     * a repeated value does not rebuild providers, and the printer listener stores a new printer
     * only when this is non-null.
     */
    private var tenantId: String? = null
    /**
     * Within this class it is set only by the printer listener, and only once a tenant is known;
     * it is cleared when a printer arrives without an address.
     */
    var printerConfig: PrinterConfig? = null
    /**
     * Within this class both providers are created or dropped only by the listeners in init; null
     * means no provider of that kind, which the selection methods treat as unavailable.
     */
    var epson: TseServiceProvider? = null
    var velnoren: TseServiceProvider? = null
    /**
     * Kept as fields so the same objects are the ones registered with the repositories at the end
     * of init.
     */
    private val configListener: ConfigurationListener
    private val printerListener: PrinterConfigurationListener

    /**
     * Velnoren wins when the register has rights, is enabled and is registered. Otherwise Epson is
     * used if registered. Support builds never use a TSE.
     */
    fun tseTypeInUse(): TseServiceProvider? {
        if (BuildVariable.isSupport()) {
            return null
        }

        // Both static checks must pass before Velnoren is considered. A Velnoren provider that
        // exists but is not registered to this register falls through to the Epson check instead
        // of returning null.
        if (TseServiceVelnorenImpl.hasVelnorenRights() && TseServiceVelnorenImpl.cashRegisterVelnorenEnabled(
                cashRegisterId
            )
        ) {
            if (velnoren != null && velnoren?.tseRegisteredToCashRegister() == true) {
                return velnoren
            }
        }

        // Epson needs registration too; if neither provider is registered the register runs
        // without TSE, and the transaction methods below skip signing.
        if (epson != null && epson != null && epson?.tseRegisteredToCashRegister() == true) {
            return epson
        }

        return null
    }

    /**
     * Unlike tseTypeInUse, this picks the kind to set up without checking that a provider exists
     * or is registered. Example: Velnoren rights and an enabled register give VELNOREN even while
     * velnoren is null, and setup then reports failure. Sunmi devices get no Epson option, so they
     * configure nothing unless Velnoren applies.
     */
    fun tseTypeToConfigure(): TseType? {
        return when {
            BuildVariable.isSupport() -> {
                null
            }
            TseServiceVelnorenImpl.hasVelnorenRights() && TseServiceVelnorenImpl.cashRegisterVelnorenEnabled(
                cashRegisterId
            ) -> {
                TseType.VELNOREN
            }
            DeviceInfo.isSunmi() -> {
                null
            }
            else -> {
                TseType.EPSON
            }
        }
    }

    fun isTseInUse(): Boolean {
        return tseTypeInUse() != null
    }

    /**
     * Export runs only for Epson. It is skipped when no TSE is in use or the TSE is Velnoren.
     */
    fun shouldSkipTseExport(): Boolean {
        val tseServiceProvider = tseTypeInUse()
        if (tseServiceProvider == null || tseServiceProvider is TseServiceVelnorenImpl) {
            return true
        }
        return false
    }

    private fun tseEnabled(): Boolean {
        return BuildVariable.tseEnabled()
    }

    /**
     * The Epson option is shown only after a printer config has been received. Velnoren needs no
     * printer.
     */
    fun showTseConfiguration(): Boolean {
        // The build flag gates everything: with TSE disabled the configuration is hidden even when
        // Velnoren would apply.
        if (tseEnabled()) {
            return when {
                TseServiceVelnorenImpl.hasVelnorenRights() && TseServiceVelnorenImpl.cashRegisterVelnorenEnabled(
                    cashRegisterId
                ) -> {
                    true
                }
                DeviceInfo.isSunmi() -> {
                    false
                }
                else -> {
                    // Non-null only after a printer with an address was accepted while a tenant
                    // was known.
                    printerConfig != null
                }
            }
        }
        return false
    }

    /**
     * True only in a TSE-enabled build with no registered provider; since tseTypeInUse is null in
     * support builds, a support build with TSE enabled also reports true.
     */
    fun tseNeedsSetUp(): Boolean {
        return if (!tseEnabled()) {
            false
        } else !isTseInUse()
    }

    /**
     * Only the Epson provider type counts; Velnoren or no TSE gives false.
     */
    fun canTseCertificateExpire(): Boolean {
        return tseTypeInUse() is TseServiceEpson
    }

    /**
     * Dispatches by tseTypeToConfigure, not by registration, so status can be asked for before a
     * provider is registered. A missing provider of the chosen kind is reported as
     * NO_TSE_CONNECTED with a null first argument, the same as no kind at all.
     */
    fun getSetupStatus(listener: TseServiceSetupStatusListener) {
        when (tseTypeToConfigure()) {
            TseType.EPSON -> epson?.setUpStatus(listener)
                ?: listener.finished(null, TseSetupStatus.NO_TSE_CONNECTED)
            TseType.VELNOREN -> velnoren?.setUpStatus(listener)
                ?: listener.finished(null, TseSetupStatus.NO_TSE_CONNECTED)
            null -> listener.finished(null, TseSetupStatus.NO_TSE_CONNECTED)
        }
    }

    /**
     * Same dispatch as getSetupStatus; each path without a provider ends in listener.failure with
     * a TseServiceSetupException, so a missing provider still produces a callback.
     */
    fun setup(listener: TseServiceSetupListener) {
        println("TSEDEBUG: setup")
        when (tseTypeToConfigure()) {
            TseType.VELNOREN -> velnoren?.setupForRegistration(listener)
                ?: listener.failure(TseServiceSetupException("No TSE to configure"))
            TseType.EPSON -> epson?.setupForRegistration(listener)
                ?: listener.failure(TseServiceSetupException("No TSE to configure"))
            null -> listener.failure(TseServiceSetupException("No TSE to configure"))
        }
    }

    /**
     * Does nothing when no TSE is in use.
     */
    fun logInClient() {
        tseTypeInUse()?.logInClient()
    }

    /**
     * When no TSE is in use the listener is told success at once, so logout flows need no special
     * case.
     */
    fun logOutClient(listener: TseServiceListener) {
        tseTypeInUse()?.logOutClient(listener) ?: listener.success()
    }

    /**
     * With no TSE in use the export is reported as successful with true, so callers treat it as
     * done.
     */
    fun export(listener: ExportListener) {
        tseTypeInUse()?.export(listener) ?: listener.success(true)
    }

    /**
     * Returns without any action when no TSE is in use. Works on a clone of the sale, fills a
     * missing cash period with the current one, and hands the start to the queue as an action
     * keyed by basketId.
     */
    fun startTransaction(basketId: String, transaction: Transaction) {
        val feature = tseTypeInUse() ?: return
        val rennetroTransaction = transaction.clone()
        if (rennetroTransaction.cashPeriodId == null) {
            rennetroTransaction.cashPeriodId = applicationState.currentCashPeriod
        }
        // The provider is captured before queuing; if the in-use provider changes before the queue
        // runs this action, the captured one is still used.
        queueManager.startTransaction(object : StartTseTransaction(basketId) {
            override fun startTransaction(): TseStartTransactionInfo? {
                // Bridges the provider's callback to the queue's synchronous method: the calling
                // thread waits here until one of the two callbacks counts down.
                val latch = CountDownLatch(1)

                var transactionNumberOrIdReturned: String? = null

                feature.startTransaction(
                    rennetroTransaction,
                    object : TseStartTransactionListener {
                        override fun startedTransaction(transactionNumberOrId: String) {
                            transactionNumberOrIdReturned = transactionNumberOrId
                            latch.countDown()
                        }

                        override fun failedToStartTransaction(tseTransaction: TseTransaction) {
                            // no transaction number is returned, so no start info is queued
                            latch.countDown()
                        }
                    })

                // There is no timeout, so this thread stays blocked until a callback runs.
                latch.await()

                // A returned id becomes the start info for this basket; null marks a failed start.
                return transactionNumberOrIdReturned?.let {
                    TseStartTransactionInfo(
                        it
                    )
                }
            }
        })
    }

    /**
     * Returns without any action when no TSE is in use; otherwise work later receives a
     * transaction number or id from the queue for basketId.
     */
    fun cancelTransaction(basketId: String, transaction: Transaction) {
        val feature = tseTypeInUse() ?: return
        val rennetroTransaction = transaction.clone()

        if (rennetroTransaction.cashPeriodId == null) {
            rennetroTransaction.cashPeriodId = applicationState.currentCashPeriod
        }

        queueManager.cancelTransaction(object : CancelTseTransaction(basketId) {
            override fun work(transactionNumberOrId: String) {
                val latch = CountDownLatch(1)

                feature.cancelTransaction(
                    transactionNumberOrId,
                    rennetroTransaction,
                    object : TseCompleteTransactionListener {
                        override fun completed(
                            tseTransaction: TseTransaction,
                            status: TseTransactionStatus
                        ) {
                            // Only error-free cancellations are persisted, unlike finished
                            // transactions, which handleFinishedTseTransaction stores even with an
                            // error.
                            if (tseTransaction.tssErrorDescription == null) {
                                val tseTransactionRepository = TseTransactionRepository()
                                tseTransactionRepository.insert(tseTransaction)
                            }

                            latch.countDown()
                        }
                    })
                latch.await()
            }
        })
    }

    /**
     * Unlike start and cancel, this reports back through listener even without a TSE: it
     * immediately passes the sale marked by handleNoTseFound with TSE_NOT_FOUND. Otherwise an
     * action with both a start and a finish step goes to the queue.
     */
    fun finishTransaction(
        basketId: String,
        transaction: Transaction,
        listener: TseServiceTransactionListener
    ) {
        val feature = tseTypeInUse()
        val rennetroTransaction = transaction.clone()

        if (feature == null) {
            listener.finished(
                handleNoTseFound(rennetroTransaction),
                TseTransactionStatus.TSE_NOT_FOUND
            )
            return
        }

        queueManager.startAndFinishTransaction(object : FinishTseTransaction(basketId) {
            override fun startTransaction(): String? {
                val latch = CountDownLatch(1)

                var transactionNumberStarted: String? = null

                feature.startTransaction(
                    rennetroTransaction,
                    object : TseStartTransactionListener {
                        override fun startedTransaction(transactionNumberOrId: String) {
                            transactionNumberStarted = transactionNumberOrId
                            latch.countDown()
                        }

                        // A failed start is reported to the caller here with UNKNOWN_ERROR,
                        // carrying whatever TSE fields the failed transaction has, and it is
                        // persisted; startTransaction then returns null.
                        override fun failedToStartTransaction(tseTransaction: TseTransaction) {
                            val updatedRennetroTransaction =
                                handleFinishedTseTransaction(tseTransaction, rennetroTransaction)
                            listener.finished(
                                updatedRennetroTransaction,
                                TseTransactionStatus.UNKNOWN_ERROR
                            )
                            latch.countDown()
                        }
                    })

                latch.await()

                return transactionNumberStarted
            }

            // Receives a transaction number or id from the queue; the provider's status is passed
            // through unchanged along with the sale updated from the signed result.
            override fun finishTransaction(transactionNumberOrId: String) {
                val latch = CountDownLatch(1)
                feature.finishTransaction(
                    transactionNumberOrId,
                    rennetroTransaction,
                    object : TseCompleteTransactionListener {
                        override fun completed(
                            tseTransaction: TseTransaction,
                            status: TseTransactionStatus
                        ) {
                            val updatedRennetroTransaction =
                                handleFinishedTseTransaction(tseTransaction, rennetroTransaction)
                            listener.finished(updatedRennetroTransaction, status)
                            latch.countDown()
                        }
                    }
                )
                latch.await()
            }
        })
    }

    /**
     * Returns a copy of rennetroTransaction carrying the TSE result fields, and persists
     * tseTransaction whether or not it has an error.
     */
    private fun handleFinishedTseTransaction(
        tseTransaction: TseTransaction,
        rennetroTransaction: Transaction
    ): Transaction {
        // Works on a fresh clone instead of the argument, like the other helpers.
        val updatedRennetroTransaction = rennetroTransaction.clone()

        updatedRennetroTransaction.tssStartTransactionLogTime =
            tseTransaction.tssStartTransactionLogTime
        updatedRennetroTransaction.tssFinishTransactionLogTime =
            tseTransaction.tssFinishTransactionLogTime
        updatedRennetroTransaction.tssTransactionNumber =
            tseTransaction.tssTransactionNumber
        updatedRennetroTransaction.tssFinishTransactionSignature =
            tseTransaction.tssFinishTransactionSignature
        // The process type is set only for error-free results; with an error the clone keeps
        // whatever process type it already had.
        if (tseTransaction.tssErrorDescription.isNullOrBlank()) {
            updatedRennetroTransaction.tssFinishTransactionProcessType =
                TseTransactionProcessType.KASSENBELEG
        }
        updatedRennetroTransaction.tssFinishTransactionSignatureCounter =
            tseTransaction.tssFinishTransactionSignatureCounter
        updatedRennetroTransaction.tssModuleId = tseTransaction.tssModuleId
        updatedRennetroTransaction.tssProcessDataEncoding =
            tseTransaction.tssProcessDataEncoding
        updatedRennetroTransaction.tssQrCode = tseTransaction.tssQrCode
        updatedRennetroTransaction.tssProcessData = tseTransaction.tssProcessData
        updatedRennetroTransaction.tssLogTimeFormat = tseTransaction.tssLogTimeFormat
        updatedRennetroTransaction.tssSignatureAlgorithm =
            tseTransaction.tssSignatureAlgorithm
        updatedRennetroTransaction.tssPublicKey = tseTransaction.tssPublicKey
        // The error text is copied as is, so the sale shows whether signing failed.
        updatedRennetroTransaction.tssErrorDescription =
            tseTransaction.tssErrorDescription
        TseTransactionRepository().insert(tseTransaction)

        return updatedRennetroTransaction
    }

    /**
     * Marks a sale that went through without any TSE: the fixed error text and module id -1 are
     * the only TSE fields set.
     */
    private fun handleNoTseFound(rennetroTransaction: Transaction): Transaction {
        val updatedRennetroTransaction = rennetroTransaction.clone()

        updatedRennetroTransaction.tssErrorDescription = "TSS Not Configured"
        updatedRennetroTransaction.tssModuleId = -1L

        return updatedRennetroTransaction
    }

    /**
     * The provider is looked up only when the queue calls work, so the choice reflects the state
     * at that moment. With no TSE in use, work returns at once without waiting on the latch.
     */
    fun clearTransactions() {
        queueManager.clearOpenTransactions(object : ClearTseTransactions {
            override fun work(transactionsNotToClear: List<TseStartTransactionInfo>) {
                val tseServiceProvider = tseTypeInUse() ?: return

                val latch = CountDownLatch(1)

                val cashPeriodId = applicationState.currentCashPeriod

                // The queue's list is reduced to bare numbers or ids, the form
                // cancelInvalidOpenTransactions takes for the transactions not to clear.
                val transactionNumberOrIdsToNotClear =
                    transactionsNotToClear.map { it.tseTransactionNumberOrId }

                tseServiceProvider.cancelInvalidOpenTransactions(
                    cashPeriodId,
                    transactionNumberOrIdsToNotClear,
                    object : TseServiceCancelInvalidOpenTransactionListener {
                        override fun finished(
                            cancelledTransactions: List<TseTransaction?>?,
                            status: TseTransactionStatus?
                        ) {
                            // Both the list and its entries may be null; null entries are dropped,
                            // and each remaining cancelled transaction is persisted before the
                            // latch is released.
                            cancelledTransactions?.filterNotNull()?.forEach { tseTransaction ->
                                TseTransactionRepository().insert(
                                    tseTransaction
                                )
                            }
                            latch.countDown()
                        }
                    })

                latch.await()
            }
        })


    }


    companion object {

        /**
         * Because it is lateinit, calling get() before initialize throws
         * UninitializedPropertyAccessException. Volatile makes an instance written by initialize
         * visible to get calls on other threads.
         */
        @Volatile
        private lateinit var INSTANCE: TseService

        @JvmStatic
        fun initialize(
            applicationState: ApplicationState,
            logger: Logger,
            cashRegisterId: String,
            logglyLogger: LogglyLogger
        ) {
            // Each call builds a new service with its own TseQueueManager and registers new
            // listeners from init.
            INSTANCE =
                TseService(
                    applicationState,
                    logger,
                    cashRegisterId,
                    logglyLogger,
                    TseQueueManager()
                )
        }

        @JvmStatic
        fun get(): TseService {
            return INSTANCE
        }

        /**
         * The tenant id, parsed by the config listener from its string value, is passed to the
         * query server along with the register id.
         */
        private fun createVelnorenService(
            applicationState: ApplicationState,
            logger: Logger,
            logglyLogger: LogglyLogger,
            cashRegisterId: String,
            tenantId: Long
        ): TseServiceProvider {
            return TseServiceVelnorenImpl(
                logger, applicationState, logglyLogger, TssDeviceRepository(),
                QueryServer.getQueryServer(
                    applicationState,
                    logglyLogger,
                    cashRegisterId,
                    tenantId
                ), cashRegisterId
            )
        }

        /**
         * Called only from the listeners, and each passes a non-null printer config.
         */
        private fun createEpsonService(
            applicationState: ApplicationState,
            logger: Logger,
            logglyLogger: LogglyLogger,
            cashRegisterId: String,
            printerConfig: PrinterConfig
        ): TseServiceEpson {
            return TseServiceEpson(
                TseData(TssDeviceRepository()),
                cashRegisterId,
                Logging(
                    LogglyLoggerContextFree(
                        applicationState,
                        logglyLogger
                    ), logger, cashRegisterId
                ),
                applicationState,
                printerConfig
            )
        }
    }

    /**
     * Both listeners are assigned before either listen call. They capture this instance and write
     * the provider fields when the repositories notify them.
     */
    init {
        configListener =
            object : ConfigurationListener {
                // tenantValue doubles as a rebuild flag: it is non-null after this block only when
                // TSE is enabled and the "tenant" key arrived with a new, non-null value. A null
                // tenant drops both providers and clears tenantId. A repeated
                // tenant or any other key changes nothing.
                override fun configurationChanged(key: String, value: String?) {
                    var tenantValue = value
                    if (tseEnabled()) {
                        if (key == "tenant") {
                            if (tenantValue == null) {
                                epson = null
                                velnoren = null
                                tenantId = null
                                tenantValue = null
                            } else {
                                if (tenantId == null || tenantId != tenantValue) {
                                    tenantId = tenantValue
                                } else {
                                    tenantValue = null
                                }
                            }
                        } else {
                            tenantValue = null
                        }
                        // Epson is rebuilt for the new tenant only if a printer is already known;
                        // Velnoren is always rebuilt. Example: tenant 7 then 8 sets tenantId to 8
                        // and rebuilds both providers for 8. A tenant that is not a decimal number
                        // makes toLong throw after tenantId has already been updated.
                        if (tenantValue != null) {
                            val currentPrinterConfig = printerConfig
                            if (currentPrinterConfig != null) {
                                epson = createEpsonService(
                                    applicationState,
                                    logger,
                                    logglyLogger,
                                    cashRegisterId,
                                    currentPrinterConfig
                                )
                            }
                            velnoren = createVelnorenService(
                                applicationState,
                                logger,
                                logglyLogger,
                                cashRegisterId,
                                tenantValue.toLong()
                            )
                        }
                    }
                }
            }
        printerListener =
            object : PrinterConfigurationListener {
                // A null address drops the Epson provider and clears printerConfig. An
                // address equal to the stored one is ignored, so re-sending the same printer never
                // rebuilds the provider.
                override fun configurationChanged(printer: PrinterConfig) {
                    val changedPrinterConfig: PrinterConfig?
                    if (printer.address == null) {
                        epson = null
                        printerConfig = null
                        changedPrinterConfig = null
                    } else changedPrinterConfig = if (printer.address != printerConfig?.address) {
                        printer
                    } else {
                        null
                    }
                    // A new printer is stored only once a tenant is known. Example: printer A
                    // arrives while tenantId is null, so printerConfig stays null and a later
                    // tenant event builds only Velnoren.
                    if (changedPrinterConfig != null && tenantId != null) {
                        printerConfig = changedPrinterConfig
                        if (tseEnabled()) {
                            epson = createEpsonService(
                                applicationState,
                                logger,
                                logglyLogger,
                                cashRegisterId,
                                changedPrinterConfig
                            )
                        }
                    }
                }
            }
        // Only the tenant key is subscribed; the key check inside the listener still guards
        // against other keys.
        ConfigRepository.getInstance().listen("tenant", configListener)
        PrinterConfigRepository.get().listen(printerListener)
    }
}
