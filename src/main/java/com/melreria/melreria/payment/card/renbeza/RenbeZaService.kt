/*
 * Wraps the Renbeza card client: it builds a client from the stored merchant username, an
 * integrator id and a secret, checks it against the build variant, and hands card actions to that
 * client's transaction manager. A caller builds a payment or refund with createPaymentTransaction
 * or createRefundTransaction, whose callbacks forward to the caller's lambdas, then passes it to
 * startAction. startAction waits until the continuous barcode scanner is released and
 * second-display mirroring is on before the request is processed. checkForRenbeZaInstalledApps is
 * a separate setup check that picks a sandbox or production target from the installed target apps
 * and reports the outcome as RenbezaConnectionResult values. isAllowed and verifyClient decide
 * which clients are accepted in both paths.
 */
package com.melreria.melreria.payment.card.renbeza

import android.content.Context
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.second_display.SecondDisplayManager
import com.melreria.melreria.settings.RenbezaConnectionResult
import com.melreria.melreria.renbeza.RenbeZaConfigRepository
import com.melreria.melreria.renbeza.RenbeZaSecretProvider
import com.melreria.melreria.sunmi.ContinuousBarcodeScannerService
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.util.BuildVariable
import io.reactivex.Observable
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.ClientUtil
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.Renbeza
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.Integrator
import io.renbeza.client.domain.IntegratorEnvironment
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CardTransactionAction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.TransactionManager
import java.math.BigDecimal

/**
 * The context is used for localized strings and is passed to Renbeza ClientOptions and to the
 * scanner and second-display helpers.
 */
class RenbeZaService(private val context: Context) {
    /**
     * Supplies the merchant username for both the client built in getClient and the integrator
     * built during the installed-apps check.
     */
    private var renbeZaConfigRepository = RenbeZaConfigRepository(ConfigRepository.getInstance())

    /**
     * The transaction manager is fetched anew on every call, so verifyClient can throw here before
     * any request exists. The request is processed only from inside preActionLogic's callback.
     */
    fun <T> startAction(action: CardTransactionAction<T>) {
        getTransactionManager().requestFor(action) { request ->
            preActionLogic {
                request.process()
            }
        }
    }

    /**
     * The amount is in minor units, as returned by getPaymentAmount, and the currency is always
     * EUR. earlyResult is fixed to false for every transaction built here.
     */
    fun createPaymentTransaction(
        amount: Long,
        onSuccess: (request: Request, transaction: Transaction) -> Unit,
        onFailure: (manager: Manager<*>, request: Request?, failure: Failure) -> Unit
    ): PaymentTransaction {
        return object : PaymentTransaction {
            override val earlyResult: Boolean = false
            override val amount: Amount = DomainUtil.amountOf(amount, "EUR")

            override fun onSuccess(request: Request, result: Transaction) {
                onSuccess(request, result)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                onFailure(manager, request, failure)
                // Runs after the caller's handler, so the interface's default failure handling
                // still happens once the caller has reacted.
                super.onFailure(manager, request, failure)
            }
        }
    }

    /**
     * Builds the same object as createPaymentTransaction, but as a RefundTransaction. Because
     * getPaymentAmount takes the absolute value, a negative payment of -5.50 becomes a positive
     * refund amount of 550.
     */
    fun createRefundTransaction(
        amount: Long,
        onSuccess: (request: Request, transaction: Transaction) -> Unit,
        onFailure: (manager: Manager<*>, request: Request?, failure: Failure) -> Unit
    ): RefundTransaction {
        return object : RefundTransaction {
            override val earlyResult: Boolean = false
            override val amount: Amount = DomainUtil.amountOf(amount, "EUR")

            override fun onSuccess(request: Request, result: Transaction) {
                onSuccess(request, result)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                onFailure(manager, request, failure)
                super.onFailure(manager, request, failure)
            }
        }
    }

    fun postActionLogic(paymentType: PaymentType) {
        showCardPaymentOnSecondDisplay(paymentType)
    }

    // Renbeza expects the amount in minor units (cents)
    fun getPaymentAmount(transactionPayment: TransactionPayment): Long {
        // abs runs first, then the value is scaled, and toLong drops any fraction. For example,
        // 12.345 becomes 1234.5 and then 1234, and -5.50 becomes 550.
        return transactionPayment.amount.abs().multiply(BigDecimal.valueOf(100)).toLong()
    }

    /**
     * Only the four listed codes have their own messages. Any other code, including zero or
     * negative values, gets the unknown-error text. For example, 1100 yields the cancelled
     * message.
     */
    fun getErrorMessage(failureCode: Int): String {
        val errorId = when(failureCode) {
            1100 -> R.string.renbeza_transaction_cancelled
            1000 -> R.string.renbeza_transaction_declined
            1010 -> R.string.renbeza_transaction_duplicated
            120 -> R.string.renbeza_transaction_integration_client_error
            else -> R.string.renbeza_transaction_unknown_error
        }
        return context.getString(errorId)
    }

    /**
     * This is false on every build other than staging or demo, and in that case verifyClient
     * rejects every client.
     */
    fun isAllowed(): Boolean {
        return BuildVariable.isStaging() || BuildVariable.isDemo()
    }

    /**
     * Each clientForTarget callback emits one result with onNext, and this code never completes or
     * errors the emitter. Failures are reported as a RenbezaConnectionResult with a message, not
     * as a stream error.
     */
    fun checkForRenbeZaInstalledApps(logglyLogger: LogglyLogger): Observable<RenbezaConnectionResult> {
        return Observable.create { emitter ->
            val targetApps: RenbezaOnTargetApps = RenbezaOnTargetApps { context, targetApps, callback ->
                logglyLogger.write(
                    context,
                    LogTag.RenbeZaInfo,
                    "checkForRenbeZaInstalledApps: targetApps keys: ${ClientUtil.byTargets(targetApps).keySet()}",
                    null
                )
                // The merchant is set here for every branch. The id, secret and target are added
                // only when a matching target app is found.
                val builder = Integrator.Builder()
                    .merchant(getUsername())
                    .kotlinEnvironment(null)

                // SANDBOX is tested first, so it is chosen when both sandbox and production apps
                // are installed.
                if (ClientUtil.byTargets(targetApps).keySet().contains(RenbezaTarget.SANDBOX)) {
                    logglyLogger.write(
                        context,
                        LogTag.RenbeZaInfo,
                        "checkForRenbeZaInstalledApps: Using SANDBOX target",
                        null
                    )
                    builder.apply {
                        id(getIntegratorId())
                        secret(RenbeZaSecretProvider.getSecret())
                        target(RenbezaTarget.SANDBOX)
                    }
                    callback(ClientOptions(context, builder.build()))
                }
                else if (ClientUtil.byTargets(targetApps).keySet().contains(RenbezaTarget.PRODUCTION)) {
                    logglyLogger.write(
                        context,
                        LogTag.RenbeZaInfo,
                        "checkForRenbeZaInstalledApps: Using PRODUCTION target",
                        null
                    )
                    builder.apply {
                        id(getIntegratorId())
                        secret(RenbeZaSecretProvider.getSecret())
                        target(RenbezaTarget.PRODUCTION)
                    }
                    callback(ClientOptions(context, builder.build()))
                } else {
                    logglyLogger.write(
                        context,
                        LogTag.RenbeZaInfo,
                        "checkForRenbeZaInstalledApps: No matching targets found, calling callback with null",
                        null
                    )
                    // Reporting null means no client options are offered. The resulting outcome is
                    // handled below in the failure, client or neither case.
                    callback(null)
                }
            }
            // Runs before clientForTarget, so any client made earlier, for example by getClient's
            // clientOrNew, is dropped before the new selection is applied.
            Renbeza.disposeClient()
            Renbeza.clientForTarget(context, targetApps) { client, failure ->
                logglyLogger.write(
                    context,
                    LogTag.RenbeZaInfo,
                    "checkForRenbeZaInstalledApps: RenbeZa.clientForTarget callback invoked - client: $client, failure: $failure",
                    null
                )
                when {
                    failure != null -> {
                        // Code 400 is reported as a missing Renbeza application. Every other
                        // failure code gets the generic setup error.
                        if (failure.code == 400) {
                            emitter.onNext(
                                RenbezaConnectionResult(
                                    false,
                                    context.getString(R.string.renbeza_setup_missing_application)
                                )
                            )
                        } else {
                            emitter.onNext(RenbezaConnectionResult(false, context.getString(R.string.renbeza_setup_unknown_error)))

                        }
                    }
                    client != null -> {
                        logglyLogger.write(
                            context,
                            LogTag.RenbeZaInfo,
                            "checkForRenbeZaInstalledApps: Client case - target: ${client.clientOptions.integrator.target}",
                            null
                        )
                        // verifyClient signals rejection by throwing an exception with a localized
                        // message, which becomes the result's text. For example, on a production
                        // build the result carries the production-block message.
                        try {
                            verifyClient(client)
                            logglyLogger.write(
                                context,
                                LogTag.RenbeZaInfo,
                                "checkForRenbeZaInstalledApps: Success case",
                                null
                            )
                            emitter.onNext(RenbezaConnectionResult(true))
                        } catch (e: Exception) {
                            logglyLogger.write(
                                context,
                                LogTag.RenbeZaInfo,
                                "checkForRenbeZaInstalledApps: Rejecting RenbeZa client",
                                e.message
                            )
                            emitter.onNext(RenbezaConnectionResult(false, e.message))
                        }
                    }
                    else -> {
                        logglyLogger.write(
                            context,
                            LogTag.RenbeZaInfo,
                            "checkForRenbeZaInstalledApps: No client and no failure case",
                            null
                        )
                        emitter.onNext(
                            RenbezaConnectionResult(
                                false,
                                context.getString(R.string.renbeza_setup_missing_application)
                            )
                        )

                    }
                }
            }
        }
    }

    /**
     * The steps run in a fixed order: the scanner is stopped and released, then mirroring is
     * enabled, and only then does onReady run.
     */
    private fun preActionLogic(onReady: () -> Unit) {
        ContinuousBarcodeScannerService.stopContinuousScannerAndAwaitRelease(context) {
            SecondDisplayManager.enableMirroring()
            onReady()
        }
    }

    // Only sandbox clients on staging or demo builds are accepted
    private fun verifyClient(client: Client) {
        if (!isAllowed()) {
            throw Exception(context.getString(R.string.renbeza_setup_production_block))
        }
        // A client whose target is PRODUCTION is refused here even on staging or demo builds.
        if (client.clientOptions.integrator.target != RenbezaTarget.SANDBOX) {
            throw Exception(context.getString(R.string.renbeza_setup_dev_no_sandbox))
        }
    }

    /**
     * Only EC cards get the EC screen. Every other payment type falls through to the credit-card
     * processing screen.
     */
    private fun showCardPaymentOnSecondDisplay(paymentType: PaymentType) {
        if (paymentType.isEcCard()) {
            SecondDisplayManager.showECCardPaymentProcessing(context)
        } else {
            SecondDisplayManager.showCCCardPaymentProcessing(context)
        }
    }

    private fun getClient(
        secret: CharArray,
        integratorId: String,
        merchantUsername: String
    ): Client {
        // The builder lambda is used only when clientOrNew has to create a client. Its target
        // comes from getRenbeZaTarget.
        val client = Renbeza.clientOrNew {
            ClientOptions(
                context = context,
                integrator = Integrator(
                    id = integratorId,
                    merchant = merchantUsername,
                    secret = secret,
                    environment = IntegratorEnvironment.KotlinEnvironment(),
                    target = getRenbeZaTarget()
                )
            )
        }
        // The client is checked on every call, whether it was newly built or already existed.
        verifyClient(client)
        return client
    }

    /**
     * The secret, integrator id and username are read again on each call, so a changed username is
     * picked up by the next action.
     */
    private fun getTransactionManager(): TransactionManager {
        val secret = getSecret()
        val integratorId = getIntegratorId()
        val merchantUsername = getUsername()
        val client = getClient(secret, integratorId, merchantUsername)
        return client.transactionManager
    }

    private fun getSecret(): CharArray {
        return RenbeZaSecretProvider.getSecret()
    }

    private fun getIntegratorId(): String {
        return "YOUR_RENBEZA_INTEGRATOR_ID"
    }

    private fun getUsername(): String {
        return renbeZaConfigRepository.getUsername()
    }

    /**
     * This uses the same build check as isAllowed. Builds that get SANDBOX here are the ones
     * verifyClient accepts, while a PRODUCTION client is rejected by verifyClient before any
     * action runs.
     */
    private fun getRenbeZaTarget(): RenbezaTarget {
        return if (BuildVariable.isDemo() || BuildVariable.isStaging()) {
            RenbezaTarget.SANDBOX
        } else {
            RenbezaTarget.PRODUCTION
        }
    }
}
