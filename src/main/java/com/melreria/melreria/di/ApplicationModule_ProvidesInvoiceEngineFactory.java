/*
 * Builds an InvoiceEngine from an OkHttpClient by calling ApplicationModule.providesInvoiceEngine.
 * get() goes through provideInstance, which reads the client provider, and then through the static
 * proxy, which calls the module and refuses a null result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.invoice.model.engine.InvoiceEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvidesInvoiceEngineFactory implements Factory<InvoiceEngine> {
  private final ApplicationModule module;

  /**
   * The HTTP client is taken from the graph through this provider, so the engine is given
   * whichever client the provider returns at the time get() runs.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApplicationModule_ProvidesInvoiceEngineFactory(ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public InvoiceEngine get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static InvoiceEngine provideInstance(ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The client is resolved once for each get(), and the result is passed straight into the
    // module method.
    return proxyProvidesInvoiceEngine(module, okHttpClientProvider.get());
  }

  public static ApplicationModule_ProvidesInvoiceEngineFactory create(ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApplicationModule_ProvidesInvoiceEngineFactory(module, okHttpClientProvider);
  }

  public static InvoiceEngine proxyProvidesInvoiceEngine(ApplicationModule instance,
      OkHttpClient okHttpClient) {
    // checkNotNull throws NullPointerException with this message when the module returns a null
    // engine.
    return Preconditions.checkNotNull(instance.providesInvoiceEngine(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
