/*
 * Dagger module that builds the checkout client display and the split-payment planning view model;
 * both get the same injected print service type, and the split planner also receives the SumUp
 * config repository.
 */
package com.melreria.melreria.transaction.checkout.di

import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.transaction.checkout.CheckoutClientDisplay
import com.melreria.melreria.transaction.checkout.split.SplitPaymentPlanningViewModel
import dagger.Module
import dagger.Provides

@Module
class CheckoutModule {

    /**
     * These providers have no scope annotation, so Dagger runs them on every injection and each
     * consumer gets a new instance.
     */
    @Provides
    fun providesCheckoutClientDisplay(printService: RennetroPrintService): CheckoutClientDisplay {
        return CheckoutClientDisplay(printService)
    }

    @Provides
    fun providesSplitPaymentPlanningViewModel(
        printService: RennetroPrintService,
        sumUpRepository: SumUpConfigRepository,
    ) = SplitPaymentPlanningViewModel(
        printService,
        sumUpRepository,
    )

}
