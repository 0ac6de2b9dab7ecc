/*
 * Lets DownPaymentCheckoutFragment be injected. A subcomponent builder for the fragment is bound
 * into the map of support-library fragment injector factories, keyed by the fragment's class. When
 * the fragment requests injection, that key selects this builder, which creates a new subcomponent
 * for it.
 */
package com.melreria.melreria.transaction.manual.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.class)
public abstract class SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment {
    private SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment() {}

    @Binds
    @IntoMap
    @FragmentKey(DownPaymentCheckoutFragment.class)
    abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
            DownPaymentCheckoutFragmentSubcomponent.Builder builder);

    /**
     * The subcomponent has no scope annotation and installs no modules of its own. Everything the
     * fragment needs beyond its own type must therefore come from the parent component.
     */
    @Subcomponent
    public interface DownPaymentCheckoutFragmentSubcomponent
            extends AndroidInjector<DownPaymentCheckoutFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<DownPaymentCheckoutFragment> {}
    }
}
