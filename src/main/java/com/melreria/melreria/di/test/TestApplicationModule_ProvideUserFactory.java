/*
 * Supplies the User binding from a TestApplicationModule. get delegates through provideInstance to
 * the proxy, which calls provideUser and rejects null with NullPointerException.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.db.entity.User;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideUserFactory implements Factory<User> {
  private final TestApplicationModule module;

  /**
   * The module is stored as given and is only dereferenced later, in the proxy, when get is
   * called.
   */
  public TestApplicationModule_ProvideUserFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public User get() {
    return provideInstance(module);
  }

  public static User provideInstance(TestApplicationModule module) {
    return proxyProvideUser(module);
  }

  public static TestApplicationModule_ProvideUserFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvideUserFactory(module);
  }

  public static User proxyProvideUser(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUser(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
