/*
 * Produces an InvoiceEngine by passing an OkHttpClient, obtained from its provider, to
 * TestApplicationModule.providesInvoiceEngine. get runs through provideInstance and the proxy
 * method, and no engine is retained between calls.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.invoice.model.engine.InvoiceEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class TestApplicationModule_ProvidesInvoiceEngineFactory implements Factory<InvoiceEngine> {
  private final TestApplicationModule module;

  /**
   * Queried once per get, so each engine is built with the client this provider returns at that
   * time.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public TestApplicationModule_ProvidesInvoiceEngineFactory(TestApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public InvoiceEngine get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static InvoiceEngine provideInstance(TestApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The client is resolved before the module runs; if the provider throws, no engine is created.
    return proxyProvidesInvoiceEngine(module, okHttpClientProvider.get());
  }

  public static TestApplicationModule_ProvidesInvoiceEngineFactory create(
      TestApplicationModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new TestApplicationModule_ProvidesInvoiceEngineFactory(module, okHttpClientProvider);
  }

  public static InvoiceEngine proxyProvidesInvoiceEngine(TestApplicationModule instance,
      OkHttpClient okHttpClient) {
    // A null engine from the module makes checkNotNull throw NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesInvoiceEngine(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
