/*
 * Dagger factory for TransactionEngine that resolves a Context from its provider on each get call
 * and passes it to the injected constructor, so each call yields a new engine.
 */
package com.melreria.melreria.transaction.model.engine.transaction;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionEngine_Factory implements Factory<TransactionEngine> {
  private final Provider<Context> contextProvider;

  public TransactionEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TransactionEngine get() {
    return provideInstance(contextProvider);
  }

  public static TransactionEngine provideInstance(Provider<Context> contextProvider) {
    return new TransactionEngine(contextProvider.get());
  }

  public static TransactionEngine_Factory create(Provider<Context> contextProvider) {
    return new TransactionEngine_Factory(contextProvider);
  }

  /**
   * Builds an engine straight from a Context without going through a provider.
   */
  public static TransactionEngine newTransactionEngine(Context context) {
    return new TransactionEngine(context);
  }
}
