/*
 * Supplies a SecurityService that a TestApplicationModule builds from the ApplicationState
 * binding. provideInstance pulls ApplicationState from its Provider and then hands it to
 * provideSecurityService through the null-checking proxy.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.security.SecurityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvideSecurityServiceFactory implements Factory<SecurityService> {
  private final TestApplicationModule module;

  /**
   * Kept as a Provider, so ApplicationState is obtained at each get rather than when the factory
   * is constructed.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  public TestApplicationModule_ProvideSecurityServiceFactory(TestApplicationModule module,
      Provider<ApplicationState> applicationStateProvider) {
    this.module = module;
    this.applicationStateProvider = applicationStateProvider;
  }

  @Override
  public SecurityService get() {
    return provideInstance(module, applicationStateProvider);
  }

  public static SecurityService provideInstance(TestApplicationModule module,
      Provider<ApplicationState> applicationStateProvider) {
    // ApplicationState is resolved first. If its provider throws or the module returns null, no
    // SecurityService is returned.
    return proxyProvideSecurityService(module, applicationStateProvider.get());
  }

  public static TestApplicationModule_ProvideSecurityServiceFactory create(
      TestApplicationModule module, Provider<ApplicationState> applicationStateProvider) {
    return new TestApplicationModule_ProvideSecurityServiceFactory(module, applicationStateProvider);
  }

  public static SecurityService proxyProvideSecurityService(TestApplicationModule instance,
      ApplicationState applicationState) {
    return Preconditions.checkNotNull(
        instance.provideSecurityService(applicationState),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
