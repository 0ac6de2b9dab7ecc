package de.rennetro.zvtintegration.zvt_impl

import android.content.Context

import de.rennetro.zvtintegration.CommandResponse
import de.rennetro.zvtintegration.ConnectivityListener
import de.rennetro.zvtintegration.ConnectivityState
import de.rennetro.zvtintegration.RegisterOptions
import de.rennetro.zvtintegration.Zvt
import de.rennetro.zvtintegration.ZvtLoggerHelper
import de.rennetro.zvtintegration.ZvtNotConfigured
import de.rennetro.zvtintegration.communication.RxPaymentTerminalTask
import de.rennetro.zvtintegration.communication.commands.Authorisation
import de.rennetro.zvtintegration.communication.commands.Command
import de.rennetro.zvtintegration.communication.commands.ConfigPowerManagement
import de.rennetro.zvtintegration.communication.commands.Diagnosis
import de.rennetro.zvtintegration.communication.commands.EndOfDay
import de.rennetro.zvtintegration.communication.commands.Refund
import de.rennetro.zvtintegration.communication.commands.Register
import de.rennetro.zvtintegration.communication.commands.Reversal
import de.rennetro.zvtintegration.communication.commands.StatusEnquiry
import de.rennetro.zvtintegration.communication.responses.Abort
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.Response

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.math.BigDecimal
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean

class ZvtImpl(
    private val context: Context,
    private val logger: ZvtLoggerHelper
) : Zvt {

    /**
     * Replaced by registerForSetup; later Register commands from registerForPayment and
     * checkConnection reuse it.
     */
    var registerOptions: RegisterOptions = RegisterOptions(true, true, true)

    /**
     * Set only after the terminal completes a Register sent by registerForPayment; nothing here
     * resets it.
     */
    val registered = AtomicBoolean(false)

    val commandInterceptor = BehaviorSubject.create<ZvtConnectivityResponse>()

    /**
     * Must be declared after commandInterceptor: properties initialise in order, and
     * ZvtConnectivity subscribes to it in its init.
     */
    private var connectivity: ZvtConnectivity =
        ZvtConnectivity.create(commandInterceptor, {
            // Evaluated anew on every polling tick, so each tick sees the current address and
            // lock.
            poll()
        }, logger.logger)

    /**
     * Scheduling for all threads that are communicating with the same payment terminal.
     * The 'single' scheduler ensures that [ZvtImpl.send] is called sequentially. This is the last instance of the
     * lock as well. Multiple parallel calls to [ZvtImpl.send] would end to multiple Socket connections
     * where the payment terminal could not keep up.
     */
    private val scheduler: Scheduler = Schedulers.single()

    /**
     * Shared by every send; poll reads it to avoid queuing behind a running command.
     */
    val lock = Lock()

    var ipAddress: String? = null
    var port: Int? = null

    private var connectionCheck: Observable<Response>? = null


    override fun setPaymentTerminalAddress(ip: String?, port: Int?) {
        ipAddress = ip
        this.port = port
    }


    override fun registerForPayment(): Completable {
        // already registered
        return if (registered.get()) {
            // Once registered, completes without contacting the terminal.
            Completable.complete()
        } else {
            send(Register(registerOptions))
                .doOnNext {
                    // At this point, the registration has been completed successfully
                    if (it is Completion) registered.set(true)
                }

                // convert it to completable; a refused or failed registration is an error
                .flatMapCompletable {
                    when (it) {
                        is ErrorResponse -> Completable.error(Exception(it.message))
                        is Abort -> Completable.error(Exception(it.message))
                        else -> Completable.complete()
                    }
                }
        }
    }

    override fun pay(amount: BigDecimal): Observable<Response> {
        return send(Authorisation(amount))
    }

    override fun cancel(receiptNumber: Int): Observable<Response> {
        return send(Reversal(receiptNumber))
    }

    override fun refund(amount: BigDecimal): Observable<Response> {
        // Refund always gets the magnitude: -5.00 and 5.00 both send Refund(5.00).
        val positiveAmount = amount.abs()
        return send(Refund(positiveAmount))
    }

    override fun reconciliation(): Observable<Response> {
        return send(EndOfDay())
    }

    override fun registerForSetup(registerOptions: RegisterOptions): Observable<Response> {
        this.registerOptions = registerOptions
        return send(Register(registerOptions))
    }

    override fun registerForSetup(autoPrint: Boolean): Observable<Response> {
        // Gives the config byte of the former Register(autoPrint): 0x08 with autoPrint, else 0x0E.
        return registerForSetup(
            RegisterOptions(
                autoPrint = autoPrint,
                allowAdminFunctions = false,
                allowPaymentInput = true
            )
        )
    }

    override fun currentConnectivity(): ConnectivityState {
        return connectivity.stateFromConnection()
    }

    override fun startMonitoringConnectivity(listener: ConnectivityListener) {
        connectivity.startObserving(listener)
    }

    override fun stopMonitoringConnectivity() {
        connectivity.stopObserving()
    }

    override fun preventScreenIdle(): Observable<Response> {
        return send(ConfigPowerManagement())
    }

    override fun checkConnection(): Observable<Response> {
        return if (ipAddress == null || port == null) {
            Observable.error(ZvtNotConfigured())
        } else {
            // Unlike poll, sends Register and does not check the lock, so it waits for a running
            // command.
            connectionCheck = send(Register(registerOptions))
            connectionCheck!!
        }
    }

    override fun diagnosis(): Observable<Response> {
        return send(Diagnosis())
    }

    override fun statusCheck(): Observable<Response> {
        return send(StatusEnquiry())
    }

    fun poll(): Observable<Response> {
        logger.logger.info("Connection Check", null)

        // Not configured error
        if (ipAddress == null || port == null) {
            return Observable.error(ZvtNotConfigured())
        }
        // A busy terminal yields ZvtCommandInProgress, which the connectivity monitor ignores,
        // instead of a status enquiry queued behind a payment.
        if (lock.isLocked()) {
            println("No lock available")
            return Observable.error(ZvtCommandInProgress())
        }
        connectionCheck = send(StatusEnquiry())
        return connectionCheck!!
    }

    /**
     * Sends a ZVT command to the payment terminal.
     * The library user will receive an RxJava Observable that return with one of many
     * remote requests to access the card terminal.
     * Allows multiple successive calls to this function,
     * however a mutex will ensure that calls are executed after the other
     */
    private fun send(command: Command): Observable<Response> {

        // Copied to locals so the null check and the connection use the same pair, and smart casts
        // apply.
        val ip = ipAddress
        val portInt = port
        if (ip == null || portInt == null) {
            return Observable.error(ZvtNotConfigured())
        }
        // Each call opens a new Socket. acquire and release run on the scheduler thread around the
        // command, not on the caller's thread, so a caller on the main thread never blocks.
        return RxPaymentTerminalTask(context.resources, logger.logger, ip, portInt, Socket())
            .runCommand(command)
            // hold the lock while the command is running
            .doOnSubscribe { lock.acquire() }
            .doFinally {
                // release the access
                lock.release()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(scheduler)
            .doOnNext {
                // feed the logger
                val response = CommandResponse(command = command, response = it)
                // Runs on the Android main thread; every reply, not only polls, updates
                // connectivity.
                logger.handleResponse(response)

                // if this is a heartbeat the connectivity monitor will observe this
                commandInterceptor.onNext(ZvtConnectivityResponse(response))
            }
            .doOnError {
                // feed the logger
                logger.handleError(command, it)

                // if this is a heartbeat the connectivity monitor will observe this
                commandInterceptor.onNext(ZvtConnectivityResponse(it))
            }
    }

}
