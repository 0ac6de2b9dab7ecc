/*
 * Tracks whether the card terminal is reachable and publishes it as a State through a
 * BehaviorSubject. Results come from every command response the interactor emits, including those
 * from the two-minute connection check. Missing rights and a non-ZVT payment setting override the
 * connected flag.
 */
package com.melreria.melreria.payment.card.zvt

import android.content.Context
import android.util.Log

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.user.RightsRepository

import de.rennetro.zvtintegration.communication.ErrorMeta

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observables.ConnectableObservable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ZvtConnectivity @Inject constructor(
        private var zvtInteractor: ZvtInteractor,
        private val logglyLogger: LogglyLogger,
        private val configRepository: ConfigRepository,
        private val context: Context
) {

    enum class State {
        NO_PERMISSIONS,
        NOT_CONFIGURED,
        DISCONNECTED,
        CONNECTED
    }

    inner class ZvtConnectionInfo(val state: State)

    /**
     * Holds the result of the latest response, and logState reads it before handleConnection
     * overwrites it.
     */
    private var connected = false
    /**
     * Becomes true on the first successful response and is never reset, which tells a first
     * connection apart from a reconnection.
     */
    private var connectedAtLeastOnce = false

    /**
     * Subscribers see NOT_CONFIGURED until the first poll or response emits a real state.
     */
    internal val connectivityObservable: BehaviorSubject<ZvtConnectionInfo> =
            BehaviorSubject.createDefault(ZvtConnectionInfo(State.NOT_CONFIGURED))

    // Polls the terminal every two minutes while subscribed
    private val zvtConnectivityObservable = ConnectableObservable.create(ObservableOnSubscribe<ZvtConnectionInfo> {
        // Emits the current state as soon as the timer is subscribed. Each tick then either
        // reports missing rights or triggers a connection check, whose result arrives through the
        // command interceptor.
        Observable.interval(2, TimeUnit.MINUTES, Schedulers.io())
                .doOnSubscribe { connectivityObservable.onNext(ZvtConnectionInfo(stateFromConnection())) }
                .subscribe(
                        {
                            if (!RightsRepository.getInstance().hasZvtRights())
                                connectivityObservable.onNext(ZvtConnectionInfo(State.NO_PERMISSIONS))
                            else
                                zvtInteractor.connectionCheck()
                        },
                        { Log.d(TAG, "Unable to poll - ${it.message}") }
                )
    }).publish()

    fun connectivityObservable() =
            Observable.defer<ZvtConnectionInfo> {
                // Each subscriber adds its own subscription to the published stream, and doFinally
                // removes it on completion, error or disposal.
                val pollSubscription = zvtConnectivityObservable.subscribe()
                connectivityObservable.hide()
                        .doFinally { pollSubscription.dispose() }
            }

    fun stateFromConnection(): State {
        if (!RightsRepository.getInstance().hasZvtRights())
            return State.NO_PERMISSIONS
        // Any stored value other than the ZVT enum name, including none, yields NOT_CONFIGURED
        // even when the terminal answers.
        if(configRepository.getString("Settings.PAYMENT_TYPE") != CardPaymentType.ZVT.toString())
            return State.NOT_CONFIGURED
        if (connected)
            return State.CONNECTED
        return State.DISCONNECTED
    }

    init {
        zvtInteractor.getCommandInterceptor().subscribe(
                object : DisposableObserver<CommandResponse>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: CommandResponse) {
                        // A response counts as a failure only when it is an ErrorMeta; any other
                        // response means the terminal answered.
                        handleConnection(response.response !is ErrorMeta)
                    }

                    override fun onError(e: Throwable) {
                        handleConnection(false)
                        dispose()
                    }
                }
        )
        zvtConnectivityObservable.connect()
    }

    private fun handleConnection(success: Boolean) {
        // Logging runs before the flags change because the transition checks compare the old
        // connected value with the new result.
        logState(success)
        connected = success
        if (success) {
            connectedAtLeastOnce = true
        }
        connectivityObservable.onNext(ZvtConnectionInfo(stateFromConnection()))
    }

    private fun logState(success: Boolean) {
        try {
            when {
                connectedForFirstTime(success) -> logglyLogger.write(context, LogTag.ZVTConnected, "", null)

                connectionRecovery(success) -> logglyLogger.write(context, LogTag.ZVTReconnected, "", null)

                connectionLost(success) -> logglyLogger.write(context, LogTag.ZVTDisconnected, "", null)
            }
        }
        catch (e: Exception) {
            // A logger exception is printed and swallowed, so the state update that follows still
            // runs.
            e.printStackTrace()
        }
    }

    /**
     * For example, a first success logs ZVTConnected, and a later failure while connected logs
     * ZVTDisconnected. The next success, with connected false, logs ZVTReconnected, and repeated
     * successes or failures log nothing.
     */
    private fun connectedForFirstTime(success: Boolean) = success && !connectedAtLeastOnce

    private fun connectionRecovery(success: Boolean) = success && !connected && connectedAtLeastOnce

    private fun connectionLost(success: Boolean) = connected && !success

    companion object {
        const val TAG = "ZvtConnectivity"
    }
}
