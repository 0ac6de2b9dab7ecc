package com.melreria.melreria.transaction.manual.di;

import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;

import dagger.Module;

@Module
public abstract class SpecialTransactionActivityProvider {

    /**
     * Listing these fragments here puts them in the activity subcomponent's module list, so both
     * fragments share the objects held under SpecialTransactionsScope.
     */
    @Module
    protected abstract class SpecialTransactionsFragmentProvider {

        public abstract DownPaymentCheckoutFragment provideDownPaymentCheckoutFragment();

        public abstract SpecialTransactionsFragment provideSpecialTransactionFragment();
    }

    /**
     * The activity subcomponent carries this scope, so a scoped binding gets one instance for each
     * activity injection graph.
     */
    @SpecialTransactionsScope
    public abstract ManualTransactionActivity provideManualTransactionActivity();
}
