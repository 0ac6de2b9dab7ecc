package com.melreria.melreria.payment.di

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.FlatpayConfigRepository
import com.melreria.melreria.config.MollieConfigRepository
import com.melreria.melreria.flatpay.server.QueryServer
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.payment.card.empty.EmptyCardPaymentImplementation
import com.melreria.melreria.payment.card.flatpay.FlatpayCardPayment
import com.melreria.melreria.payment.card.gptom.GpTomCardPayment
import com.melreria.melreria.payment.card.gptom.GpTomService
import com.melreria.melreria.payment.card.mollie.MollieCardPayment
import com.melreria.melreria.payment.card.renbeza.RenbeZaCardPayment
import com.melreria.melreria.payment.card.renbeza.RenbeZaService
import com.melreria.melreria.payment.card.sumup.SumUpPayment
import com.melreria.melreria.payment.card.zvt.ZvtCardPayment

import dagger.Module
import dagger.Provides

import de.rennetro.zvtintegration.Zvt

/**
 * This class includes the basic setup of the cardPayment used in the application
 *
 * @see CardPayment
 * @see Module
 * @see Provides
 */
@Module
class CardPaymentModule {
    /**
     * Caches the built implementation, so every provision from this module instance returns the
     * same object. Setting it back to null makes the next call build a new one from the current
     * setting.
     */
    var cardPayment: CardPayment? = null

    /**
     * This method provides the Card Payment implementation of the configured payment type
     *
     * @param zvt A Zvt class used in case of PaymentType ZVT
     * @param logglyLogger A Class to log interaction and problems with the implementation
     * @param crashlyticsLogger A Class to log application crashes
     * @return A initiated CardPayment class of the used payment system
     *
     */
    @Provides
    fun providesCardPayment(
        zvt: Zvt,
        logglyLogger: LogglyLoggerContextFree,
        crashlyticsLogger: Logger
    ): CardPayment {
        // The setting is read on every call, but it only matters while cardPayment is null.
        // Changing it later does not swap the cached implementation.
        val paymentType = ConfigRepository.getInstance().getString("Settings.PAYMENT_TYPE")
        if (cardPayment == null) {
            // A missing or unrecognised payment type falls through to
            // EmptyCardPaymentImplementation rather than failing.
            cardPayment = when (paymentType) {
                CardPaymentType.SumUp.value -> SumUpPayment()
                // zvt is used only for this type, though Dagger must still be able to supply it
                // for every call.
                CardPaymentType.ZVT.value -> ZvtCardPayment(
                    zvt,
                    logglyLogger,
                    crashlyticsLogger)
                // The QueryServer gets its own new LogglyLogger, separate from the injected
                // logglyLogger.
                CardPaymentType.Flatpay.value -> FlatpayCardPayment(
                    logglyLogger,
                    crashlyticsLogger,
                    FlatpayConfigRepository(ConfigRepository.getInstance()),
                    ApplicationState.getStaticApplicationState(),
                    QueryServer(
                        ApplicationState.getStaticApplicationState(),
                        LogglyLogger()
                    )
                )
                CardPaymentType.Mollie.value -> MollieCardPayment(
                    logglyLogger,
                    crashlyticsLogger,
                    MollieConfigRepository(ConfigRepository.getInstance()),
                    ApplicationState.getStaticApplicationState(),
                    com.melreria.melreria.mollie.server.QueryServer(
                        ApplicationState.getStaticApplicationState(),
                        LogglyLogger()
                    )
                )
                // RenbeZa and GpTom take no crashlyticsLogger.
                CardPaymentType.RenbeZa.value -> RenbeZaCardPayment(
                    logglyLogger,
                    ApplicationState.getStaticApplicationState(),
                    RenbeZaService(ApplicationState.getStaticApplicationState())
                )
                CardPaymentType.GpTom.value -> GpTomCardPayment(
                    logglyLogger,
                    ApplicationState.getStaticApplicationState(),
                    GpTomService(ApplicationState.getStaticApplicationState())
                )
                else -> EmptyCardPaymentImplementation()
            }
        }

        // Cannot be null here, since the block above assigns it whenever it was null.
        return cardPayment!!
    }
}
