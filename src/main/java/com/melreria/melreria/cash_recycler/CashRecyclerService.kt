/*
 * Wraps a cash recycler library service and a config repository. Payment, refund, configuration,
 * authentication and float-level calls are forwarded unchanged, and the enabled flag is kept in
 * config rather than on the device. Two permission checks combine cash recycler rights with
 * cannabis selling: isAllowed reads the current permission itself, while isAllowedWithCannabisMode
 * takes it as an argument. initialize builds the library recycler with a logger adapter that sends
 * its messages to the context-free logger under the CashRecycler tag. It then stores the result as
 * the shared instance, and getInstance throws if called before initialize has run.
 */
package com.melreria.melreria.cash_recycler

import android.content.Context

import com.rennetro.cashrecycler.rennetro.CashGenicsService
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevelListener
import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentListener
import com.rennetro.cashrecycler.rennetro.refund.RefundEvent
import com.melreria.melreria.config.CashRecyclerConfigRepository
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.user.RightsRepository
import com.melreria.melreria.util.IllicitProductPermission

import io.reactivex.Observable
import io.reactivex.Single

class CashRecyclerService private constructor(
    private val cashGenicsService: CashGenicsService,
    private val cashRecyclerConfigRepository: CashRecyclerConfigRepository
) {
    /**
     * The amount is an integer count of the lowest currency unit, not a decimal value.
     */
    fun payment(amountInTheLowestDenomination: Int, paymentListener: PaymentListener): Observable<PaymentEvent> {
        return cashGenicsService.payment(amountInTheLowestDenomination, paymentListener)
    }

    fun refund(amountInTheLowestDenomination: Int): Observable<RefundEvent> {
        return cashGenicsService.refund(amountInTheLowestDenomination)
    }

    fun configurationInfo(): ConfigurationInfo {
        return cashGenicsService.configurationInfo()
    }

    fun changeConfiguration(info: ConfigurationInfo) {
        cashGenicsService.changeConfiguration(info)
    }

    fun authenticate(): Single<Boolean> {
        return cashGenicsService.authenticate()
    }

    /**
     * Reflects the stored setting only; it does not query the recycler.
     */
    fun isEnabled(): Boolean {
        return cashRecyclerConfigRepository.enabled
    }

    fun setEnabled(enabled: Boolean) {
        cashRecyclerConfigRepository.enabled = enabled
    }

    /**
     * Levels arrive through floatListener callbacks rather than a return value.
     */
    fun getFloat(floatListener: FloatLevelListener) {
        cashGenicsService.floatLevels(floatListener)
    }

    /**
     * Denied whenever cannabis selling is permitted, even with recycler rights.
     */
    fun isAllowed(): Boolean {
        return RightsRepository.getInstance().hasCashRecyclerRights() && !IllicitProductPermission.get().canSellCannabis()
    }

    /**
     * With rights, false gives true and true gives false; without rights, the result is always
     * false.
     */
    fun isAllowedWithCannabisMode(cannabisModeEnabled : Boolean): Boolean {
        return RightsRepository.getInstance().hasCashRecyclerRights() && cannabisModeEnabled != true
    }

    companion object {

        @Volatile
        private lateinit var INSTANCE : CashRecyclerService

        @JvmStatic
        fun initialize(context: Context, configRepository: ConfigRepository, logger: LogglyLoggerContextFree): CashRecyclerService {
            val service = CashRecyclerService(
                CashGenicsService.createRecycler(context, object : Logger {
                    // payload may be null and is passed on as is.
                    override fun log(message: String, payload: String?) {
                        logger.write(LogTag.CashRecycler, message, payload)
                    }
                }), CashRecyclerConfigRepository(configRepository)
            )
            // Replaces any previous instance; objects already returned stay in use by their
            // holders.
            INSTANCE = service

            return service
        }

        @JvmStatic
        fun getInstance(): CashRecyclerService {
            return INSTANCE
        }
    }
}
