package com.melreria.melreria.payment.di

import com.melreria.melreria.home.ProductsActivity
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.sumup.SumUpResponseActivity
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation
import com.melreria.melreria.transaction.di.CardInteractorModule

import dagger.Subcomponent

/**
 * This Class makes the card payment subcomponent
 *
 * @see CardPaymentScope
 * @see Subcomponent
 * @see CardPaymentModule
 * @see CardInteractorModule
 */
@CardPaymentScope
@Subcomponent(modules = [(CardPaymentModule::class), (CardInteractorModule::class)])
interface CardPaymentComponent {

    /**
     * This provides the Card Payment that is used for the Card Payment
     *
     * @return The card payment implementation.
     */
    fun cardPayment(): CardPayment

    /**
     * This inject to all acitvtys the CardPaymentComponent
     * @see ProductsActivity
     * @see IntermediateStatusActivity
     * @see SumUpResponseActivity
     * @see TransactionPaymentCheckoutActivity
     * @see ManualReturnCheckoutActivity
     * @see ReturnCheckoutActivity
     * @see SplitPaymentCheckoutActivity
     * @see ActivityConfirmation
     *
     * @param activity to inject the CardPaymentComponent
     */
    fun inject(activity: ProductsActivity)
    /**
     * Dagger injects by the declared type. An activity, or a subclass of one, that is not listed
     * here gets no fields injected from this component.
     */
    fun inject(activity: IntermediateStatusActivity)
    fun inject(activity: SumUpResponseActivity)
    fun inject(activity: TransactionPaymentCheckoutActivity)
    fun inject(activity: ManualReturnCheckoutActivity)
    fun inject(activity: ReturnCheckoutActivity)
    fun inject(activity: SplitPaymentCheckoutActivity)
    /**
     * Each listed activity receives the CardPayment and other bindings of this subcomponent
     * through its annotated fields.
     */
    fun inject(activity: ActivityConfirmation)

    /**
     * Define the class function is a subcomponent
     */
    @Subcomponent.Builder
    interface Builder {
        /**
         * @return the built subcomponent
         */
        fun build(): CardPaymentComponent

        /**
         * @param module defines the card payment module
         * @return the builder
         */
        fun cardPaymentModule(module: CardPaymentModule): Builder
    }
}
