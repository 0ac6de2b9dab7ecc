// Stand-in for the tap-to-pay "app-switch" client SDK io.renbeza.client (entry point, client,
// target apps, requests, failures). The real SDK hands each transaction to the provider's payment
// app; that app can't be had here, so this stand-in answers as that app itself: it reports one
// installed target app (the SANDBOX one, i.e. this stand-in) and settles each request on the main
// thread as a plain stand-in terminal does (see Request.process).
package io.renbeza.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.renbeza.client.domain.Integrator
import io.renbeza.client.transaction.CardTransactionAction
import io.renbeza.client.transaction.TransactionManager

object Renbeza {
    @Volatile
    private var client: Client? = null

    /**
     * Looks up the installed target apps, lets [onTargetApps] choose the client options for them
     * and answers with the client built from those options. No options give neither client nor
     * failure; no target app at all gives failure 400.
     */
    fun clientForTarget(context: Context, onTargetApps: RenbezaOnTargetApps, callback: (Client?, Failure?) -> Unit) {
        val targetApps = installedTargetApps(context)
        if (targetApps.isEmpty()) {
            callback(null, Failure(400, "No target app installed"))
            return
        }
        onTargetApps.onTargetApps(context, targetApps) { options ->
            if (options == null) {
                callback(null, null)
            } else {
                val created = Client(options)
                synchronized(this) { client = created }
                callback(created, null)
            }
        }
    }

    /** The current client, or a new one made from the options [options] gives. */
    fun clientOrNew(options: () -> ClientOptions): Client {
        synchronized(this) {
            return client ?: Client(options()).also { client = it }
        }
    }

    fun disposeClient() {
        synchronized(this) { client = null }
    }

    private fun installedTargetApps(context: Context): List<RenbezaTargetApp> {
        // The stand-in terminal lives in this process and stands for the sandbox payment app.
        return listOf(RenbezaTargetApp(context.packageName, RenbezaTarget.SANDBOX, "stand-in terminal", null, "Renbeza sandbox"))
    }
}

class Client(val clientOptions: ClientOptions) {
    val transactionManager: TransactionManager = TransactionManager(this)

    override fun toString(): String = "Client(target=${clientOptions.integrator.target})"
}

class ClientOptions(val context: Context, val integrator: Integrator)

/** Chooses the client options for the target apps found, or null for none. */
fun interface RenbezaOnTargetApps {
    fun onTargetApps(context: Context, targetApps: List<RenbezaTargetApp>, callback: (ClientOptions?) -> Unit)
}

enum class RenbezaTarget {
    SANDBOX,
    PRODUCTION
}

class RenbezaTargetApp(
    val packageName: String,
    val target: RenbezaTarget,
    val app: String,
    val variant: String?,
    val name: String
)

class Failure(val code: Int, val message: String?) {
    override fun toString(): String = "Failure(code=$code, message=$message)"
}

interface Manager<T>

/**
 * One transaction handed to the payment app. process() may run once (again gives failure 1010);
 * the result reaches the action on the main thread.
 */
class Request internal constructor(
    val requestId: String,
    internal val action: CardTransactionAction<*>,
    private val manager: TransactionManager
) {
    private var processed = false

    fun process() {
        val again = synchronized(this) { processed.also { processed = true } }
        Handler(Looper.getMainLooper()).post {
            if (again) manager.fail(this, Failure(1010, "Request already processed")) else manager.settle(this)
        }
    }

    override fun toString(): String = "Request($requestId)"
}
