/*
 * Obtains TransactionEngine from ApplicationModule.provideTransactionEngine(), exposing it through
 * get() for injection and through static helpers for direct use, with one null check on every
 * route.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideTransactionEngineFactory implements Factory<TransactionEngine> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTransactionEngineFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * This factory stores only the module, so repeated calls yield fresh module invocations rather
   * than a kept engine.
   */
  @Override
  public TransactionEngine get() {
    return provideInstance(module);
  }

  public static TransactionEngine provideInstance(ApplicationModule module) {
    return proxyProvideTransactionEngine(module);
  }

  public static ApplicationModule_ProvideTransactionEngineFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideTransactionEngineFactory(module);
  }

  public static TransactionEngine proxyProvideTransactionEngine(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTransactionEngine(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
