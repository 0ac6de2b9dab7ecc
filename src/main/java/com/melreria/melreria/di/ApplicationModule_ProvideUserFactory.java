/*
 * Produces the User entity by calling ApplicationModule.provideUser(), turning a null result into
 * NullPointerException.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.db.entity.User;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideUserFactory implements Factory<User> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideUserFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Every call asks the module again, so the User injected depends on what the module returns at
   * that moment.
   */
  @Override
  public User get() {
    return provideInstance(module);
  }

  public static User provideInstance(ApplicationModule module) {
    return proxyProvideUser(module);
  }

  public static ApplicationModule_ProvideUserFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideUserFactory(module);
  }

  public static User proxyProvideUser(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUser(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
