/*
 * Registers injectors for five fragments. Each becomes an unscoped child of whichever activity
 * subcomponent installs this module; in the code shown, that is only CloseRegisterActivity's. As
 * children, the fragments can receive that activity's CashPeriodScope view models and other parent
 * bindings.
 */
package com.melreria.melreria.cashperiod.di;

import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;
import com.melreria.melreria.cashperiod.report.FinalReportFragment;
import com.melreria.melreria.cashperiod.report.XReportFragment;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** provider module for the cashperiod fragments */
@Module
public abstract class FragmentSubModule {

    @ContributesAndroidInjector
    abstract SpecialTransactionsFragment provideSpecialTransactionsFragment();

    @ContributesAndroidInjector
    abstract XReportFragment provideXReportFragment();

    /**
     * The method name says ZReport, but the injector is for FinalReportFragment. The matching
     * binding class is FragmentSubModule_ProvideZReportFragment.
     */
    @ContributesAndroidInjector
    abstract FinalReportFragment provideZReportFragment();

    @ContributesAndroidInjector
    abstract DownPaymentCheckoutFragment provideDownPaymentCheckoutFragment();

    @ContributesAndroidInjector
    abstract CashCountingFragment provideCashCountingFragment();
}
