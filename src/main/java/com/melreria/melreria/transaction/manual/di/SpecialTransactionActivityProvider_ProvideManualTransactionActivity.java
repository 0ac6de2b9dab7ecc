/*
 * Registers how ManualTransactionActivity is injected. The builder of a scoped subcomponent is
 * bound into the map of activity injector factories under the activity's class key. When the
 * activity asks to be injected, that key is looked up and a new subcomponent is built with the
 * same modules that SpecialTransactionActivityProvider lists.
 */
package com.melreria.melreria.transaction.manual.di;

import android.app.Activity;

import com.melreria.melreria.payment.di.CardPaymentModule;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent.class)
public abstract class SpecialTransactionActivityProvider_ProvideManualTransactionActivity {
    /**
     * The private constructor stops anyone from instantiating the class, which exists only to
     * carry annotations.
     */
    private SpecialTransactionActivityProvider_ProvideManualTransactionActivity() {}

    @Binds
    @IntoMap
    @ActivityKey(ManualTransactionActivity.class)
    abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
            ManualTransactionActivitySubcomponent.Builder builder);

    /**
     * This module list describes the same subcomponent as provideManualTransactionActivity, so
     * both lists must stay identical.
     */
    @SpecialTransactionsScope
    @Subcomponent(
            modules = {
                    SpecialTransactionActivityProvider.SpecialTransactionsFragmentProvider.class,
                    CardPaymentModule.class
            })
    public interface ManualTransactionActivitySubcomponent extends AndroidInjector<ManualTransactionActivity> {
        // The builder takes the activity instance before building the subcomponent that injects
        // it.
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ManualTransactionActivity> {}
    }
}
