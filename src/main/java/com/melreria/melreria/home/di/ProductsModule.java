/*
 * Supplies an unscoped CustomerNavigator to the products subcomponent, so each injection point
 * gets a new instance built from the injected ConfigRepository.
 */
package com.melreria.melreria.home.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.CustomerNavigator;

import dagger.Module;
import dagger.Provides;

@Module
public class ProductsModule {

	@Provides
    public CustomerNavigator provideCustomerNavigator(ConfigRepository configRepository) {
        return new CustomerNavigator(configRepository);
    }
}
