package com.melreria.melreria.transaction.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the Gson with the transaction, cash ledger and cash period adapters. The binding is
 * unscoped, so each get() asks the module for a new Gson.
 */
public final class TransactionManagementModule_ProvideGsonFactory implements Factory<Gson> {
  private final TransactionManagementModule module;

  public TransactionManagementModule_ProvideGsonFactory(TransactionManagementModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  public static Gson provideInstance(TransactionManagementModule module) {
    return proxyProvideGson(module);
  }

  public static TransactionManagementModule_ProvideGsonFactory create(
      TransactionManagementModule module) {
    return new TransactionManagementModule_ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(TransactionManagementModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
