/*
 * Supplies HttpServiceClient from a LoginNetworkModule. get delegates to provideInstance, which
 * calls the module's provideHttpServiceClient through the proxy and throws NullPointerException if
 * the result is null. The factory stores no result, so each get calls the module method again.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.login.api.http.HttpServiceClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginNetworkModule_ProvideHttpServiceClientFactory implements Factory<HttpServiceClient> {
  private final LoginNetworkModule module;

  public LoginNetworkModule_ProvideHttpServiceClientFactory(LoginNetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpServiceClient get() {
    return provideInstance(module);
  }

  public static HttpServiceClient provideInstance(LoginNetworkModule module) {
    return proxyProvideHttpServiceClient(module);
  }

  public static LoginNetworkModule_ProvideHttpServiceClientFactory create(LoginNetworkModule module) {
    return new LoginNetworkModule_ProvideHttpServiceClientFactory(module);
  }

  /**
   * Static so that a caller holding only a module gets the same null check without building a
   * factory.
   */
  public static HttpServiceClient proxyProvideHttpServiceClient(LoginNetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHttpServiceClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
