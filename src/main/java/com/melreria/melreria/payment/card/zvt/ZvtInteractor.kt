/*
 * Sends ZVT commands to a card terminal over a new socket per command. Every operation goes
 * through send, which tracks whether a command is running, logs each response and error, and
 * republishes them on a BehaviorSubject that the connectivity tracker listens to. Payment
 * registration happens once per instance, and the connection check reuses registration as a probe
 * while idle.
 */
package com.melreria.melreria.payment.card.zvt

import android.content.Context

import com.melreria.melreria.config.ZvtConfigRepository

import de.rennetro.zvtintegration.communication.IntermediateStatus
import de.rennetro.zvtintegration.communication.Response
import de.rennetro.zvtintegration.communication.RxPaymentTerminalTask
import de.rennetro.zvtintegration.communication.StatusInformation
import de.rennetro.zvtintegration.communication.commands.request.Authorisation
import de.rennetro.zvtintegration.communication.commands.request.Command
import de.rennetro.zvtintegration.communication.commands.request.EndOfDay
import de.rennetro.zvtintegration.communication.commands.request.Refund
import de.rennetro.zvtintegration.communication.commands.request.Register
import de.rennetro.zvtintegration.communication.commands.request.Reversal
import de.rennetro.zvtintegration.exceptions.bcd.BcdException

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.math.BigDecimal
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ZvtInteractor @Inject constructor(
    private val context: Context,
    private val config: ZvtConfigRepository,
    private val zvtLogger: ZvtLogger
) {

    private val commandInterceptorSubject = BehaviorSubject.create<CommandResponse>()

    fun getCommandInterceptor(): Observable<CommandResponse> = commandInterceptorSubject

    /**
     * Holds COMMAND_IN_PROGRESS from subscription until a final response or an error, and
     * connectionCheck reads it to avoid sending while a command runs.
     */
    var state: ZvtState = ZvtState.INACTIVE

    private val registered = AtomicBoolean(false)

    /**
     * Skips the terminal once a registration has produced a response. Otherwise the flag is set on
     * the first response, and the Completable completes when the send stream does.
     */
    fun registerForPayment(): Completable {
        return if (registered.get()) Completable.complete()
        else send(Register(config.autoPrint))
            .doOnNext { registered.set(true) }
            .flatMapCompletable { Completable.complete() }
    }

    @Throws(BcdException::class)
    fun payWithCard(amount: BigDecimal): Observable<Response> = send(Authorisation(amount))

    fun cancelTransaction(receiptNumber: Int): Observable<Response> = send(Reversal(receiptNumber))

    fun returnTransaction(amount: BigDecimal): Observable<Response> {
        // Refund takes a positive amount, so -12.50 and 12.50 both refund 12.50.
        val amountReturn = amount.abs()
        return send(Refund(amountReturn))
    }

    /**
     * This will clean up the Terminal, delete any remaining journals and logs "Ab/Umsatz" which means shift
     * Settlement of accounts
     */
    fun doReconciliation(): Observable<Response> = send(EndOfDay())

    /**
     *
     * @param autoPrint	If TRUE the Integrated Device automatically prints the authorisation receipt if communication with the
     * payment terminal is successful.
     * If FALSE the Integrated Device is responsible for printing its own receipt out of the information
     * provided by the Payment Terminal in
     * all ZVT data telegrams.
     */
    fun registerForSetup(autoPrint: Boolean): Observable<Response> = send(Register(autoPrint))

    fun connectionCheck() {
        if (this.state === ZvtState.INACTIVE) {
            // Both callbacks are empty because the outcome reaches listeners through the
            // interceptor subject.
            send(Register(config.autoPrint))
                .subscribe(
                    { },
                    { }
                )
        }
    }

    fun send(command: Command): Observable<Response> {
        val resources = context.resources
        val ipAdress = config.ipAdress
        // Address and port are read on every call, so a non-numeric port throws here, before any
        // Observable is returned.
        val port = Integer.parseInt(config.port)
        val socket = Socket()
        // Subscription happens on the single-thread scheduler, while responses, and so the state
        // and subject updates below, arrive on the main thread.
        return RxPaymentTerminalTask(resources, ipAdress, port, socket)
            .runCommand(command)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .doOnSubscribe { state = ZvtState.COMMAND_IN_PROGRESS }
            .doOnNext { response ->
                if (response !is StatusInformation && response !is IntermediateStatus) {
                    // Status and intermediate messages arrive while the terminal is still working,
                    // so only other responses end the command.
                    state = ZvtState.INACTIVE
                }
                val commandResponse = CommandResponse(command, response)
                zvtLogger.handleResponse(commandResponse)
                commandInterceptorSubject.onNext(commandResponse)
            }
            .doOnError { e ->
                state = ZvtState.INACTIVE
                // The error is logged with its command and then passed to interceptor subscribers,
                // and ZvtConnectivity treats it as a lost connection.
                zvtLogger.handleError(command, e)
                commandInterceptorSubject.onError(e)
            }
    }
}
