/*
 * Supplies the UploadFileService from TestApplicationModule.providesUploadFileService, which takes
 * no inputs, so the factory needs only the module. Every get() calls the module again and throws
 * if it returns null.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.sync.backup.UploadFileService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvidesUploadFileServiceFactory implements Factory<UploadFileService> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesUploadFileServiceFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public UploadFileService get() {
    return provideInstance(module);
  }

  public static UploadFileService provideInstance(TestApplicationModule module) {
    return proxyProvidesUploadFileService(module);
  }

  public static TestApplicationModule_ProvidesUploadFileServiceFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesUploadFileServiceFactory(module);
  }

  public static UploadFileService proxyProvidesUploadFileService(TestApplicationModule instance) {
    // A null from the module fails here with this message instead of reaching callers.
    return Preconditions.checkNotNull(instance.providesUploadFileService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
