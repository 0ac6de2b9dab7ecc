/*
 * Wires dependency injection for ManualTransactionActivity. Dagger's ContributesAndroidInjector
 * gives the activity its own subcomponent in SpecialTransactionsScope, and that subcomponent
 * installs CardPaymentModule and the nested fragment module. As a result, the checkout and
 * special-transactions fragments get their injectors as children of the activity subcomponent and
 * can draw on its bindings.
 */
package com.melreria.melreria.transaction.manual.di;

import com.melreria.melreria.payment.di.CardPaymentModule;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SpecialTransactionActivityProvider {

    @Module
    protected abstract static class SpecialTransactionsFragmentProvider {

        @ContributesAndroidInjector
        public abstract DownPaymentCheckoutFragment provideDownPaymentCheckoutFragment();

        @ContributesAndroidInjector
        public abstract SpecialTransactionsFragment provideSpecialTransactionFragment();
    }

    /**
     * Putting the scope on the activity injector means bindings marked SpecialTransactionsScope
     * are kept once per activity subcomponent.
     */
    @SpecialTransactionsScope
    @ContributesAndroidInjector(
            modules = {SpecialTransactionsFragmentProvider.class, CardPaymentModule.class})
    public abstract ManualTransactionActivity provideManualTransactionActivity();
}
