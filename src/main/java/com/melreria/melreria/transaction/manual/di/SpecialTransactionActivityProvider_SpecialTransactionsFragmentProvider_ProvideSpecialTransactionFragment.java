/*
 * Lets SpecialTransactionsFragment be injected. A builder for its subcomponent is put into the map
 * of support fragment injector factories under the fragment's class key. When the fragment asks to
 * be injected, that entry is found and a new subcomponent is created for that fragment instance.
 */
package com.melreria.melreria.transaction.manual.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.class)
public abstract class SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment {
    private SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment() {}

    @Binds
    @IntoMap
    @FragmentKey(SpecialTransactionsFragment.class)
    abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
            SpecialTransactionsFragmentSubcomponent.Builder builder);

    /**
     * The subcomponent is unscoped and lists no modules, so it can only serve the fragment with
     * bindings inherited from its parent.
     */
    @Subcomponent
    public interface SpecialTransactionsFragmentSubcomponent
            extends AndroidInjector<SpecialTransactionsFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SpecialTransactionsFragment> {}
    }
}
