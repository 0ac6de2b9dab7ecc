package de.rennetro.zvtintegration

import android.content.Context
import de.rennetro.zvtintegration.communication.responses.Response
import de.rennetro.zvtintegration.zvt_impl.ZvtImpl
import io.reactivex.Completable
import io.reactivex.Observable
import java.math.BigDecimal

/**
 * Integration for ZVT Terminals.
 * To start, call [init] with a correctly initialized [ZvtLogger].
 */
interface Zvt{
    companion object {

        /**
         * Initialise the instance of [Zvt].
         */
        @JvmStatic
        fun init(context: Context, logger: ZvtLogger): Zvt{
            // Each call replaces the previous instance; callers holding an earlier one keep using
            // it.
            instance = ZvtImpl(context, ZvtLoggerHelper(logger))
            return instance!!
        }

        /**
         * Volatile, so an instance set by init on one thread is visible to get on another.
         */
        @Volatile
        private var instance: Zvt? = null

        /**
         * Get the instance of [Zvt].
         * Throws an exception if we have not initialised.
         */
        @JvmStatic
        fun get(): Zvt{
            // Throws NullPointerException if init has not been called yet.
            return instance!!
        }
    }

    /**
     * Optional method to set a ZVT payment terminal IP address and port.
     */
    fun setPaymentTerminalAddress(ipAddress: String?, port: Int?)

    /**
     * Set up the ZVT payment terminal with a set of registration options.
     * @param registerOptions with autoPrint and the option of admin services.
     */
    fun registerForSetup(registerOptions: RegisterOptions): Observable<Response>

    /**
     * Set up the ZVT payment terminal.
     * @param autoPrint sets whether to auto-print.
     */
    @Deprecated("Please use registerForSetup")
    fun registerForSetup(autoPrint: Boolean): Observable<Response>

    /**
     * Register for payments with the ZVT payment terminal.
     */
    fun registerForPayment(): Completable

    /**
     * Payment request rx observable.
     * @param amount the payment amount.
     */
    fun pay(amount: BigDecimal): Observable<Response>

    /**
     * Refund/credit an amount to the ZVT payment terminal.
     * @param amount the payment amount.
     */
    fun refund(amount: BigDecimal): Observable<Response>

    /**
     * Cancels the previous action (command) of a payment request.
     * @param receiptNumber the receipt number of the payment to cancel.
     */
    fun cancel(receiptNumber: Int): Observable<Response>

    /**
     * Get current ZVT payment terminal status.
     */
    fun statusCheck(): Observable<Response>

    /**
     * ZVT payment terminal reconciliation.
     */
    fun reconciliation(): Observable<Response>

    /**
     * ZVT payment terminal diagnosis.
     */
    fun diagnosis(): Observable<Response>

    /**
     * Ping the ZVT payment terminal.
     */
    fun checkConnection(): Observable<Response>

    /**
     * Force the screen on the ZVT payment terminal from going into screen saver mode during a payment action.
     */
    fun preventScreenIdle(): Observable<Response>

    /**
     * Start monitoring connection status.
     */
    fun startMonitoringConnectivity(listener: ConnectivityListener)

    /**
     * Stop monitoring connection status.
     */
    fun stopMonitoringConnectivity()

    /**
     * Get current connection status.
     */
    fun currentConnectivity(): ConnectivityState
}
