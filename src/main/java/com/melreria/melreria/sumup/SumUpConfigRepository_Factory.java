/*
 * Supplies SumUpConfigRepository instances to Dagger, building each one from the ConfigRepository
 * that the held provider returns at call time. get delegates to provideInstance, while create and
 * newSumUpConfigRepository build the factory or the repository directly.
 */
package com.melreria.melreria.sumup;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SumUpConfigRepository_Factory implements Factory<SumUpConfigRepository> {
    private final Provider<ConfigRepository> sumUpConfigProvider;

    public SumUpConfigRepository_Factory(Provider<ConfigRepository> sumUpConfigProvider) {
        this.sumUpConfigProvider = sumUpConfigProvider;
    }

    @Override
    public SumUpConfigRepository get() {
        return provideInstance(sumUpConfigProvider);
    }

    /**
     * The provider is queried on every call, so each result is a new repository over whatever
     * ConfigRepository the provider yields then.
     */
    public static SumUpConfigRepository provideInstance(Provider<ConfigRepository> sumUpConfigProvider) {
        return new SumUpConfigRepository(sumUpConfigProvider.get());
    }

    public static SumUpConfigRepository_Factory create(Provider<ConfigRepository> sumUpConfigProvider) {
        return new SumUpConfigRepository_Factory(sumUpConfigProvider);
    }

    public static SumUpConfigRepository newSumUpConfigRepository(ConfigRepository sumUpConfig) {
        return new SumUpConfigRepository(sumUpConfig);
    }
}
