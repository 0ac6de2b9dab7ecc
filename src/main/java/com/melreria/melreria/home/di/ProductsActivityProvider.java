package com.melreria.melreria.home.di;

import com.melreria.melreria.cashperiod.di.CashPeriodScope;
import com.melreria.melreria.home.ProductsActivity;

import dagger.Module;

@Module
public abstract class ProductsActivityProvider {

	/**
	 * Scoped bindings for ProductsActivity are held under CashPeriodScope.
	 */
	@CashPeriodScope
	abstract ProductsActivity provideProductActivityInjector();

}
