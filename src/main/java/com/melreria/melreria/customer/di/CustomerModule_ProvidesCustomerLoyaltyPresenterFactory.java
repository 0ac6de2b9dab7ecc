/*
 * Dagger factory that exposes CustomerModule.providesCustomerLoyaltyPresenter as a Provider. get
 * goes through provideInstance to the proxy method, which calls the module and throws a
 * NullPointerException if the module returns null.
 */
package com.melreria.melreria.customer.di;

import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerModule_ProvidesCustomerLoyaltyPresenterFactory implements Factory<CustomerLoyaltyPresenter> {
    private final CustomerModule module;

    public CustomerModule_ProvidesCustomerLoyaltyPresenterFactory(CustomerModule module) {
        this.module = module;
    }

    @Override
    public CustomerLoyaltyPresenter get() {
        // No caching happens here: every get calls the module again, so each call yields a new
        // presenter unless the caller wraps this factory.
        return provideInstance(module);
    }

    public static CustomerLoyaltyPresenter provideInstance(CustomerModule module) {
        return proxyProvidesCustomerLoyaltyPresenter(module);
    }

    public static CustomerModule_ProvidesCustomerLoyaltyPresenterFactory create(CustomerModule module) {
        return new CustomerModule_ProvidesCustomerLoyaltyPresenterFactory(module);
    }

    public static CustomerLoyaltyPresenter proxyProvidesCustomerLoyaltyPresenter(CustomerModule instance) {
        return Preconditions.checkNotNull(instance.providesCustomerLoyaltyPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
