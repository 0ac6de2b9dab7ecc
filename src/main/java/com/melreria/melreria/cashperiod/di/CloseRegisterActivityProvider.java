/*
 * Declares the injector for CloseRegisterActivity in CashPeriodScope. The view model, cash period
 * fragment and card payment modules are installed in it, so their bindings are available to the
 * activity and its fragments.
 */
package com.melreria.melreria.cashperiod.di;

import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.payment.di.CardPaymentModule;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** provider module for  {@link CloseRegisterActivity} */
@Module
public abstract class CloseRegisterActivityProvider {
    @CashPeriodScope
    @ContributesAndroidInjector(
            modules = {ViewModelModule.class, FragmentSubModule.class, CardPaymentModule.class})
    abstract CloseRegisterActivity provideCloseRegisterActivityInjector();
}
