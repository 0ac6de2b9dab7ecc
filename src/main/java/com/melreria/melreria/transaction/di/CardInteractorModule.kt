/*
 * A Dagger module that chooses the card cancel, return and reconciliation interactors for each
 * card-payment scope. It reads the payment type string stored under "Settings.PAYMENT_TYPE" in the
 * config. Each provider compares that string with the CardPaymentType values and falls back to a
 * default interactor when nothing matches. Every provider asks for Zvt and ApplicationState, so
 * Dagger must be able to build both even when another payment type is set.
 */
package com.melreria.melreria.transaction.di

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.ReconciliationInteractor
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.payment.card.empty.DefaultCardPaymentCancelInteractor
import com.melreria.melreria.payment.card.empty.DefaultCardPaymentReturnInteractor
import com.melreria.melreria.payment.card.empty.DefaultReconciliationInteractor
import com.melreria.melreria.payment.card.flatpay.FlatpayCardPaymentCancelInteractor
import com.melreria.melreria.payment.card.flatpay.FlatpayCardPaymentReturnInteractor
import com.melreria.melreria.payment.card.gptom.GpTomCardPaymentCancelInteractor
import com.melreria.melreria.payment.card.gptom.GpTomCardPaymentReturnInteractor
import com.melreria.melreria.payment.card.renbeza.RenbeZaCardPaymentCancelInteractor
import com.melreria.melreria.payment.card.renbeza.RenbeZaCardPaymentReturnInteractor
import com.melreria.melreria.payment.card.zvt.ZvtCardPaymentCancelInteractor
import com.melreria.melreria.payment.card.zvt.ZvtCardPaymentReturnInteractor
import com.melreria.melreria.payment.card.zvt.ZvtReconciliationInteractor
import com.melreria.melreria.payment.di.CardPaymentScope

import dagger.Module
import dagger.Provides

import de.rennetro.zvtintegration.Zvt

@Module
class CardInteractorModule {

    /**
     * The binding is scoped to CardPaymentScope, so the choice is made once per scope. A changed
     * setting takes effect only in a new scope.
     */
    @Provides
    @CardPaymentScope
    fun providesCardPaymentCancelInteractor(
        appState: ApplicationState,
        zvt: Zvt,
        configRepository: ConfigRepository,
    ): CardPaymentCancelInteractor {
        // The match uses == and is exact. A value that differs in letter case, or is unknown,
        // falls through to DefaultCardPaymentCancelInteractor.
        val paymentType = configRepository.getString("Settings.PAYMENT_TYPE")
        if (paymentType == CardPaymentType.ZVT.value) {
            // Only the ZVT interactor uses the injected zvt and appState. The other interactors
            // are built without arguments.
            return ZvtCardPaymentCancelInteractor(zvt, appState)
        } else if (paymentType == CardPaymentType.Flatpay.value) {
            return FlatpayCardPaymentCancelInteractor()
        } else if (paymentType == CardPaymentType.RenbeZa.value) {
            return RenbeZaCardPaymentCancelInteractor()
        } else if (paymentType == CardPaymentType.GpTom.value) {
            return GpTomCardPaymentCancelInteractor()
        }

        return DefaultCardPaymentCancelInteractor()
    }

    @Provides
    @CardPaymentScope
    fun providesCardPaymentReturnInteractor(
        appState: ApplicationState,
        zvt: Zvt,
        configRepository: ConfigRepository,
    ): CardPaymentReturnInteractor {
        // This uses the same selection chain as the cancel provider. Keep the two chains in step
        // when adding a payment type, or cancel and return could go to different terminals.
        val paymentType = configRepository.getString("Settings.PAYMENT_TYPE")
        if (paymentType == CardPaymentType.ZVT.value) {
            // The arguments are in the order (appState, zvt), the reverse of
            // ZvtCardPaymentCancelInteractor's order.
            return ZvtCardPaymentReturnInteractor(appState, zvt)
        } else if (paymentType == CardPaymentType.Flatpay.value) {
            return FlatpayCardPaymentReturnInteractor()
        } else if (paymentType == CardPaymentType.RenbeZa.value) {
            return RenbeZaCardPaymentReturnInteractor()
        } else if (paymentType == CardPaymentType.GpTom.value) {
            return GpTomCardPaymentReturnInteractor()
        }

        return DefaultCardPaymentReturnInteractor()
    }

    @Provides
    @CardPaymentScope
    fun providesReconciliationInteractor(
        appState: ApplicationState,
        zvt: Zvt,
        configRepository: ConfigRepository,
    ): ReconciliationInteractor {
        // Only ZVT has a real reconciliation interactor. Flatpay, RenbeZa and GpTom get the
        // default one.
        val paymentType = configRepository.getString("Settings.PAYMENT_TYPE")
        if (paymentType == CardPaymentType.ZVT.value) {
            return ZvtReconciliationInteractor(appState, zvt)
        }

        // Every configured value other than ZVT ends up here.
        return DefaultReconciliationInteractor()
    }
}
