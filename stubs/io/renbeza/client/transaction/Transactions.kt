// Stand-in for the tap-to-pay client SDK's io.renbeza.client.transaction package: the card
// transaction actions the app implements and the manager that turns them into requests. The
// stand-in terminal behind it settles a request by the amount's cents: ,13 is declined (1000),
// ,14 is cancelled by the cardholder (1100), anything else is approved with a contactless test
// card ending in 1111.
package io.renbeza.client.transaction

import android.util.Log
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Cvm
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.payment.Processor
import io.renbeza.client.meta.payment.ProcessorConfig
import java.util.Date
import java.util.UUID

interface CardTransactionAction<T> {
    /** Whether the app wants the result before the payment app has closed its screen. */
    val earlyResult: Boolean

    fun onSuccess(request: Request, result: T)

    fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        Log.w("Renbeza", "Transaction failed: $failure ($request)")
    }
}

interface PaymentTransaction : CardTransactionAction<Transaction> {
    val amount: Amount
}

interface RefundTransaction : CardTransactionAction<Transaction> {
    val amount: Amount
}

class TransactionManager internal constructor(private val client: Client) : Manager<CardTransactionAction<*>> {

    /** Makes the request for [action] and hands it to [callback], which starts it with process(). */
    fun <T> requestFor(action: CardTransactionAction<T>, callback: (Request) -> Unit) {
        callback(Request(UUID.randomUUID().toString(), action, this))
    }

    internal fun fail(request: Request, failure: Failure) {
        request.action.onFailure(this, request, failure)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun settle(request: Request) {
        val action = request.action
        val amount = when (action) {
            is PaymentTransaction -> action.amount
            is RefundTransaction -> action.amount
            else -> {
                fail(request, Failure(120, "Unsupported transaction action"))
                return
            }
        }
        when (amount.minor % 100) {
            13L -> fail(request, Failure(1000, "Declined"))
            14L -> fail(request, Failure(1100, "Cancelled by cardholder"))
            else -> (action as CardTransactionAction<Transaction>).onSuccess(request, approved(request, amount, action is RefundTransaction))
        }
    }

    private fun approved(request: Request, amount: Amount, refund: Boolean): Transaction {
        val integrator = client.clientOptions.integrator
        val terminalId = "RZ" + integrator.target.name.take(3) + "0001"
        val acquirer = ProcessorConfig(null, Processor("SANDBOX"), "Renbeza Sandbox Acquirer", terminalId, integrator.merchant)
        return Transaction(
            requestId = request.requestId,
            amount = amount,
            refund = refund,
            time = Date(),
            partialPan = "************1111",
            aid = Aid("A0000000031010", "VISA"),
            cvm = if (amount.minor <= 5000) Cvm.NO_CVM else Cvm.CDCVM,
            acquirer = acquirer,
            processor = acquirer,
            terminalId = terminalId
        )
    }
}
