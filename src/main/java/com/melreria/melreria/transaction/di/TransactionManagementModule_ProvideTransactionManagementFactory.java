/*
 * Supplies TransactionManagement by resolving a Retrofit from its provider on each get() and
 * handing it to TransactionManagementModule.provideTransactionManagement. The Retrofit is obtained
 * only when get() runs, not at construction. The proxy rejects a null result with a
 * NullPointerException, and nothing is cached, so every get() call asks the module again.
 */
package com.melreria.melreria.transaction.di;

import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TransactionManagementModule_ProvideTransactionManagementFactory implements Factory<TransactionManagement> {
  private final TransactionManagementModule module;

  /**
   * Called once per get() to obtain the Retrofit passed to the module.
   */
  private final Provider<Retrofit> retrofitProvider;

  public TransactionManagementModule_ProvideTransactionManagementFactory(
      TransactionManagementModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TransactionManagement get() {
    return provideInstance(module, retrofitProvider);
  }

  /**
   * Resolves the Retrofit and delegates to the proxy on every call.
   */
  public static TransactionManagement provideInstance(TransactionManagementModule module,
      Provider<Retrofit> retrofitProvider) {
    return proxyProvideTransactionManagement(module, retrofitProvider.get());
  }

  public static TransactionManagementModule_ProvideTransactionManagementFactory create(
      TransactionManagementModule module, Provider<Retrofit> retrofitProvider) {
    return new TransactionManagementModule_ProvideTransactionManagementFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws with this message if provideTransactionManagement returns null.
   */
  public static TransactionManagement proxyProvideTransactionManagement(
      TransactionManagementModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideTransactionManagement(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
