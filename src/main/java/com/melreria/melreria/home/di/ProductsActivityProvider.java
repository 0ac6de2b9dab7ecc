/*
 * Registers with Dagger an Android injector for ProductsActivity, whose subcomponent lives in
 * CashPeriodScope, so the activity can be field-injected.
 */
package com.melreria.melreria.home.di;

import com.melreria.melreria.cashperiod.di.CashPeriodScope;
import com.melreria.melreria.home.ProductsActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ProductsActivityProvider {

	@CashPeriodScope
	@ContributesAndroidInjector
	abstract ProductsActivity provideProductActivityInjector();

}
