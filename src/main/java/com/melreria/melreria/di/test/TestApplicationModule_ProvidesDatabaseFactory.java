/*
 * Supplies the File from TestApplicationModule.providesDatabase to the Dagger graph, with get
 * going through provideInstance to the proxy method, which calls the module each time.
 */
package com.melreria.melreria.di.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class TestApplicationModule_ProvidesDatabaseFactory implements Factory<File> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesDatabaseFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    return provideInstance(module);
  }

  public static File provideInstance(TestApplicationModule module) {
    return proxyProvidesDatabase(module);
  }

  public static TestApplicationModule_ProvidesDatabaseFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvidesDatabaseFactory(module);
  }

  public static File proxyProvidesDatabase(TestApplicationModule instance) {
    // A null File from the module is rejected by checkNotNull with a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(instance.providesDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
