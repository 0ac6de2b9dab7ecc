package de.rennetro.zvtintegration.zvt_impl

import de.rennetro.zvtintegration.ConnectivityListener
import de.rennetro.zvtintegration.ConnectivityState
import de.rennetro.zvtintegration.ZvtLogger
import de.rennetro.zvtintegration.ZvtNotConfigured
import de.rennetro.zvtintegration.communication.responses.ErrorMeta
import de.rennetro.zvtintegration.communication.responses.Response

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ZvtConnectivity(
    private val commandInterceptor: Observable<ZvtConnectivityResponse>,
    private val checkCommand: () -> Observable<Response>,
    private val logger: ZvtLogger
) {

    companion object {
        fun create(
            commandInterceptor: Observable<ZvtConnectivityResponse>,
            checkCommand: () -> Observable<Response>,
            logger: ZvtLogger
        ) : ZvtConnectivity {
            return ZvtConnectivity(commandInterceptor, checkCommand, logger)
        }
    }

    /*
     * State of the connectivity
     */
    var connected: Boolean? = null
    /**
     * Set on the first successful response and never cleared here; separates a first "Connected"
     * log from a later "Reconnected".
     */
    private var connectedAtLeastOnce: Boolean = false

    /*
     * The main communication link between the Zvt class and the outside library consumer
     */
    var listener: ConnectivityListener? = null

    /*
     * Contains a reference to the polling subscription
     */
    var looper: Disposable? = null

    init {
        monitorCommands()
    }

    /**
     * Hook into all traffic
     */
    private fun monitorCommands() {
        // Subscribed once from init for the object's lifetime; under the Rx contract no states
        // arrive after onError or onComplete.
        this.commandInterceptor.subscribe(object : DisposableObserver<ZvtConnectivityResponse>() {
            override fun onComplete() {
                this.dispose()
            }

            override fun onNext(connectivityResponse: ZvtConnectivityResponse) {
                // A reply counts as connected unless the task failed or its payload is an
                // ErrorMeta; both of those count as disconnected.
                this@ZvtConnectivity.handleResponse(connectivityResponse.error == null && connectivityResponse.response?.response !is ErrorMeta)
            }

            override fun onError(e: Throwable) {
                // ignore if there is an error
                // we don't care if the response is valid or not
                // only if there was a response or not
            }
        })
    }

    /**
     * Track the connection state of the payment terminal.
     * Poll it once every 2 minutes
     */
    private fun pollPaymentTerminal() {
        // interval first fires after two minutes, so doOnSubscribe reports the cached state
        // immediately; before any reply that is UNKNOWN.
        this.looper = Observable.interval(2L, TimeUnit.MINUTES, Schedulers.io())
            .doOnSubscribe {
                this.listener?.connectivityUpdate(stateFromConnection())
            }
            .flatMap {
                // kick off the actual connection check command; a failed check keeps the interval running
                checkCommand().onErrorResumeNext(Function<Throwable, Observable<Response>> { e ->
                    when (e) {
                        is ZvtNotConfigured -> {
                            handleResponse(false)
                            Observable.empty<Response>()
                        }
                        is ZvtCommandInProgress -> Observable.empty<Response>()
                        else -> Observable.error<Response>(e)
                    }
                })
            }
            .subscribe({

            }, {
                // Not configured leads to the 'offline' state
                when (it) {
                    is ZvtNotConfigured -> {
                        // An unset address reports disconnected; ZvtCommandInProgress leaves the
                        // state alone because the running command feeds the interceptor itself.
                        handleResponse(false)
                    }

                    is ZvtCommandInProgress -> {
                        // ignore this state
                    }
                }
            })
    }

    /**
     * Start listening to the heartbeat of the connection.
     * Will call the listener with current state directly,
     * then poll every 2 minutes to keep the connection alive
     */
    fun startObserving(listener: ConnectivityListener) {
        this.listener = listener
        pollPaymentTerminal()
    }

    fun stopObserving() {
        // Only polling stops; replies to other commands still update connected, just without
        // notifying anyone.
        this.looper?.dispose()
        this.listener = null
    }

    /**
     * Return the current state
     */
    fun stateFromConnection(): ConnectivityState {
        if (connected == null) {
            return ConnectivityState.UNKNOWN
        }
        return if (connected == true) ConnectivityState.CONNECTED else ConnectivityState.DISCONNECTED
    }

    /**
     * Respond to an incoming command (could be heartbeat initiated or normal payment terminal communication).
     * Log the state for debugging purposes. Update the
     * internal state.
     */
    private fun handleResponse(success: Boolean) {
        // Must run before connected is overwritten: the checks below compare the new result
        // against the previous state.
        logState(success)
        connected = success
        if (success) {
            connectedAtLeastOnce = true
        }

        listener?.connectivityUpdate(stateFromConnection())
    }

    /**
     * Logs the current connection state.
     * States overwrite each other:
     * - Connected: On the first successful connection
     * - Reconnected: A successful connection after a previous 'disconnected' state
     * - Disconnected: Any connection that was lost after a previous 'connected' state
     * - Nothing: Any connection that was not successful and not previously connected
     *            Or: Any connection that was successful and previously connected
     */
    private fun logState(success: Boolean) {
        try {
            // Example: results true, false, true log Connected, Disconnected, Reconnected; a
            // failure before any reply or a repeated success logs nothing.
            when {

                // Gotcha: The order here is important!

                connectedForFirstTime(success) -> {
                    logger.info("Connected", null)
                    return
                }
                connectionRecovery(success) -> {
                    logger.info("Reconnected", null)
                    return
                }
                connectionLost(success) -> {
                    logger.info("Disconnected", null)
                    return
                }
                else -> {
                    /* Do nothing */
                }
            }

        } catch (e: Exception) {
            // A logging failure is printed and does not stop the state update.
            e.printStackTrace()
        }
    }

    private fun connectedForFirstTime(success: Boolean): Boolean {
        return success && !connectedAtLeastOnce
    }

    private fun connectionRecovery(success: Boolean): Boolean {
        return success && connected == false && connectedAtLeastOnce
    }

    private fun connectionLost(success: Boolean): Boolean {
        return connected == true && !success
    }

}
