/*
 * Polls the server every 30 seconds for the current cash register, saves it locally and tells one
 * listener when its decommissioned flag differs from the last value seen. `start` replaces the
 * listener and restarts polling, and `stop` drops the listener and cancels it. Both may be called
 * repeatedly. `recommissionCheck` turns the callback-based query into a blocking call that the Rx
 * chain runs on an io thread.
 */
package com.melreria.melreria.decommissioned

import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository
import com.melreria.melreria.cashregister.server.QueryServer
import com.melreria.melreria.logging.LogglyLogger
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Optional
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class DecommissionedPollster(private val context: Context, private val queryServer: QueryServer) {

    private val disposables = CompositeDisposable()
    private var statusChangeListener: ((Boolean) -> (Unit))? = null
    /**
     * Null until the first successful check, so the first result always reaches the listener: null
     * then false fires it with false. A later false then does nothing.
     */
    private var decommissioned: Boolean? = null

    fun start(listener: (Boolean) -> (Unit)) {
        this.statusChangeListener = listener
        disposables.clear()

        // `repeatWhen` resubscribes 30 seconds after each successful check. An error reaching the
        // subscriber ends the chain until the next `start`.
        disposables.add(Single.fromCallable { recommissionCheck() }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .repeatWhen { it.delay(30, TimeUnit.SECONDS, Schedulers.io()) }
            .subscribe({
                // An empty result from a failed query changes nothing. The listener runs on an io
                // thread.
                if (it.isPresent && it.get() != decommissioned) {
                    decommissioned = it.get()
                    statusChangeListener?.invoke(it.get())
                }
            }, {
                // Errors are ignored
            })
        )
    }

    fun stop() {
        this.statusChangeListener = null
        this.disposables.clear()
    }

    @Throws(InterruptedException::class)
    fun recommissionCheck(): Optional<Boolean> {
        // The calling thread waits until the success callback, the failure callback or the catch
        // block counts down.
        val countDownLatch = CountDownLatch(1)

        var result = Optional.empty<Boolean>()
        try {
            val cashRegisterId = ApplicationState.getStaticApplicationState().cashRegisterId
            // A null `cashRegisterId` throws here; the catch gives an empty result.
            queryServer.getCashRegister(cashRegisterId!!, { cashRegister ->
                CashRegisterRepository.insertOrUpdate(cashRegister)

                result = Optional.of(cashRegister.decommissioned)

                countDownLatch.countDown()
            }, { _ ->
                countDownLatch.countDown()
            })
        } catch (e: Exception) {
            countDownLatch.countDown()
        }
        countDownLatch.await()

        return result
    }

    companion object {

        fun create(context: Context): DecommissionedPollster {
            return DecommissionedPollster(context, QueryServer(context, LogglyLogger()))
        }
    }
}
