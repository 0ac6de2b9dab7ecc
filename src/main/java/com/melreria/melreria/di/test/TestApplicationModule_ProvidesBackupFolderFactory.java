/*
 * Supplies the File from TestApplicationModule.providesBackupFolder to the Dagger graph; each get
 * passes through provideInstance to the proxy method, which calls the module again every time.
 */
package com.melreria.melreria.di.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class TestApplicationModule_ProvidesBackupFolderFactory implements Factory<File> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesBackupFolderFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    return provideInstance(module);
  }

  public static File provideInstance(TestApplicationModule module) {
    return proxyProvidesBackupFolder(module);
  }

  public static TestApplicationModule_ProvidesBackupFolderFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesBackupFolderFactory(module);
  }

  public static File proxyProvidesBackupFolder(TestApplicationModule instance) {
    // Throws NullPointerException with this message when the module yields a null folder.
    return Preconditions.checkNotNull(instance.providesBackupFolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
