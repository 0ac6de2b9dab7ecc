/*
 * Supplies the backup folder File by calling ApplicationModule.providesBackupFolder through get(),
 * provideInstance and the static proxy, in that order.
 */
package com.melreria.melreria.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class ApplicationModule_ProvidesBackupFolderFactory implements Factory<File> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesBackupFolderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    return provideInstance(module);
  }

  public static File provideInstance(ApplicationModule module) {
    return proxyProvidesBackupFolder(module);
  }

  public static ApplicationModule_ProvidesBackupFolderFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesBackupFolderFactory(module);
  }

  public static File proxyProvidesBackupFolder(ApplicationModule instance) {
    // Nothing is cached here, so each get() asks the module again; whether callers share one File
    // is up to providesBackupFolder. A null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesBackupFolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
