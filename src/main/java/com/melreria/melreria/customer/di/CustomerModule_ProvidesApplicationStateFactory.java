/*
 * Dagger factory that exposes CustomerModule.providesApplicationState as a Provider. get delegates
 * to provideInstance, which calls the module through proxyProvidesApplicationState and rejects a
 * null result with a NullPointerException carrying the given message.
 */
package com.melreria.melreria.customer.di;

import com.melreria.melreria.ApplicationState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerModule_ProvidesApplicationStateFactory implements Factory<ApplicationState> {
    private final CustomerModule module;

    public CustomerModule_ProvidesApplicationStateFactory(CustomerModule module) {
        this.module = module;
    }

    @Override
    public ApplicationState get() {
        return provideInstance(module);
    }

    public static ApplicationState provideInstance(CustomerModule module) {
        return proxyProvidesApplicationState(module);
    }

    public static CustomerModule_ProvidesApplicationStateFactory create(CustomerModule module) {
        return new CustomerModule_ProvidesApplicationStateFactory(module);
    }

    public static ApplicationState proxyProvidesApplicationState(CustomerModule instance) {
        // This check fails when the module was constructed with a null state.
        return Preconditions.checkNotNull(instance.providesApplicationState(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
