/*
 * Supplies ApplicationState by delegating to ApplicationModule.provideApplicationState(), with
 * get() passing through provideInstance to proxyProvideApplicationState, which rejects a null
 * result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.ApplicationState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationStateFactory implements Factory<ApplicationState> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationStateFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * No instance is held here; each call runs the module method again, so reuse of one object
   * depends on the module or on what wraps this factory.
   */
  @Override
  public ApplicationState get() {
    return provideInstance(module);
  }

  public static ApplicationState provideInstance(ApplicationModule module) {
    return proxyProvideApplicationState(module);
  }

  public static ApplicationModule_ProvideApplicationStateFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationStateFactory(module);
  }

  /**
   * A null from the module raises NullPointerException with this message instead of being handed
   * to the injection target.
   */
  public static ApplicationState proxyProvideApplicationState(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApplicationState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
