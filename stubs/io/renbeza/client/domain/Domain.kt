// Stand-in for the tap-to-pay client SDK's io.renbeza.client.domain types: amounts, the
// integrator (who calls, for which target), the transaction result, and the policy and card
// types the SDK's JSON output writes.
package io.renbeza.client.domain

import io.renbeza.client.RenbezaTarget
import io.renbeza.client.meta.payment.Processor
import io.renbeza.client.meta.payment.ProcessorConfig
import java.util.Currency
import java.util.Date
import java.util.Locale

/** An amount in minor units of its currency, e.g. 1234 EUR cents. */
class Amount(val minor: Long, val currency: Currency) {
    override fun toString(): String = "Amount($minor ${currency.currencyCode})"
}

object DomainUtil {
    fun amountOf(minor: Long, currencyCode: String): Amount = Amount(minor, Currency.getInstance(currencyCode))
}

/** Where the SDK runs; the Kotlin environment records the Kotlin runtime version. */
sealed class IntegratorEnvironment {
    class KotlinEnvironment : IntegratorEnvironment() {
        val kotlinVersion: String = KotlinVersion.CURRENT.toString()
    }
}

class Integrator(
    val id: String,
    val merchant: String,
    val secret: CharArray,
    val environment: IntegratorEnvironment,
    val target: RenbezaTarget
) {
    class Builder {
        private var id: String? = null
        private var merchant: String? = null
        private var secret: CharArray? = null
        private var environment: IntegratorEnvironment? = null
        private var target: RenbezaTarget = RenbezaTarget.PRODUCTION

        fun id(id: String) = apply { this.id = id }
        fun merchant(merchant: String) = apply { this.merchant = merchant }
        fun secret(secret: CharArray) = apply { this.secret = secret }
        /** Null keeps the default Kotlin environment. */
        fun kotlinEnvironment(environment: IntegratorEnvironment.KotlinEnvironment?) = apply { this.environment = environment }
        fun target(target: RenbezaTarget) = apply { this.target = target }

        fun build(): Integrator = Integrator(
            id = checkNotNull(id) { "Integrator id is required" },
            merchant = checkNotNull(merchant) { "Merchant is required" },
            secret = checkNotNull(secret) { "Integrator secret is required" },
            environment = environment ?: IntegratorEnvironment.KotlinEnvironment(),
            target = target
        )
    }

    override fun toString(): String = "Integrator(id=$id, merchant=$merchant, target=$target)"
}

/** The card application used: its AID and the card scheme's name. */
class Aid(val aid: String, val scheme: String?) {
    override fun toString(): String = "$scheme($aid)"
}

/** How the cardholder was verified. */
enum class Cvm {
    NO_CVM,
    SIGNATURE,
    OFFLINE_PIN,
    ONLINE_PIN,
    CDCVM
}

/** The result of an approved card transaction. */
class Transaction(
    val requestId: String,
    val amount: Amount,
    val refund: Boolean,
    val time: Date,
    val partialPan: String?,
    val aid: Aid,
    val cvm: Cvm,
    val acquirer: ProcessorConfig?,
    val processor: ProcessorConfig?,
    val terminalId: String?
) {
    override fun toString(): String =
        "Transaction(requestId=$requestId, amount=$amount, refund=$refund, aid=$aid, cvm=$cvm, terminalId=$terminalId)"
}

enum class BatchType {
    AUTOMATIC,
    MANUAL
}

class Country(val alpha2: String, val alpha3: String, val numeric: Int, val language: Locale?)

class Scheme(val id: Int, val name: String?)

class PaymentServiceProvider(val id: String, val name: String?)

class CardToken(val token: String, val provider: PaymentServiceProvider?)

class Tip(val amount: Amount, val employeeReference: String?)

class LoyaltyPolicy(val derived: Boolean, val supported: Boolean?, val processor: Processor?)

class RefundPolicy(val derived: Boolean, val linked: Boolean?, val processor: Processor?)

class CancellationPolicy(
    val derived: Boolean,
    val latest: String?,
    val deadline: Deadline?,
    val interval: Long?,
    val processor: Processor?
) {
    /** Time of day by which a transaction can still be cancelled. */
    class Deadline(val hour: Int, val minute: Int)
}
