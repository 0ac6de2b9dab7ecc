/*
 * Supplies the ConfigRepository from a TransactionDetailModule in two ways. A Factory instance can
 * be used, whose get() asks the module, or the static methods can be called without an instance,
 * as the component does.
 */
package com.melreria.melreria.transaction.detail.di;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TransactionDetailModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final TransactionDetailModule module;

  public TransactionDetailModule_ProvideConfigRepositoryFactory(TransactionDetailModule module) {
    this.module = module;
  }

  @Override
  public ConfigRepository get() {
    return provideInstance(module);
  }

  public static ConfigRepository provideInstance(TransactionDetailModule module) {
    return proxyProvideConfigRepository(module);
  }

  public static TransactionDetailModule_ProvideConfigRepositoryFactory create(
      TransactionDetailModule module) {
    return new TransactionDetailModule_ProvideConfigRepositoryFactory(module);
  }

  /**
   * Calls the module method on every use with no caching. A null result throws
   * NullPointerException with the message below rather than passing null on.
   */
  public static ConfigRepository proxyProvideConfigRepository(TransactionDetailModule instance) {
    return Preconditions.checkNotNull(instance.provideConfigRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
