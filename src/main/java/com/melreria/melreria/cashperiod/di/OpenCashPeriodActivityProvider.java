/*
 * Declares a CashPeriodScope injector for OpenCashPeriodActivity with no extra modules, so it uses
 * only its parent component's bindings.
 */
package com.melreria.melreria.cashperiod.di;

import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * provider module for {@link OpenCashPeriodActivity}
 */
@Module
public abstract class OpenCashPeriodActivityProvider {
    @CashPeriodScope
    @ContributesAndroidInjector
    abstract OpenCashPeriodActivity provideOpenCashPeriodActivity();
}
