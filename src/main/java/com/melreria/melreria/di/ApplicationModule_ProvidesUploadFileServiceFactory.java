/*
 * Supplies an UploadFileService from ApplicationModule.providesUploadFileService, which takes no
 * dependencies, so the factory holds only the module. get, provideInstance and the proxy method
 * form a straight chain that ends in a null check on the result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.sync.backup.UploadFileService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesUploadFileServiceFactory implements Factory<UploadFileService> {
  private final com.melreria.melreria.di.ApplicationModule module;

  public ApplicationModule_ProvidesUploadFileServiceFactory(com.melreria.melreria.di.ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UploadFileService get() {
    return provideInstance(module);
  }

  public static UploadFileService provideInstance(com.melreria.melreria.di.ApplicationModule module) {
    return proxyProvidesUploadFileService(module);
  }

  public static ApplicationModule_ProvidesUploadFileServiceFactory create(com.melreria.melreria.di.ApplicationModule module) {
    return new ApplicationModule_ProvidesUploadFileServiceFactory(module);
  }

  /**
   * Runs on every get, so each request goes back to the module. A null return ends in a
   * NullPointerException with the given message.
   */
  public static UploadFileService proxyProvidesUploadFileService(com.melreria.melreria.di.ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesUploadFileService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
