/*
 * Produces a FileUploader by calling TestApplicationModule.providesFileUploader with an
 * UploadFileService and a Logger. create stores the module and both providers. Each get resolves
 * the two dependencies through provideInstance, and the proxy method invokes the module and
 * rejects a null result, so every call yields a newly built uploader.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesFileUploaderFactory implements Factory<FileUploader> {
  private final TestApplicationModule module;

  /**
   * Read again on every get, so each uploader receives whatever service this provider returns at
   * that moment.
   */
  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<Logger> loggerProvider;

  public TestApplicationModule_ProvidesFileUploaderFactory(TestApplicationModule module,
      Provider<UploadFileService> uploadFileServiceProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.uploadFileServiceProvider = uploadFileServiceProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public FileUploader get() {
    return provideInstance(module, uploadFileServiceProvider, loggerProvider);
  }

  public static FileUploader provideInstance(TestApplicationModule module,
      Provider<UploadFileService> uploadFileServiceProvider, Provider<Logger> loggerProvider) {
    // The upload service is resolved before the logger, following Java's left-to-right argument
    // order; the module runs only if both succeed.
    return proxyProvidesFileUploader(module, uploadFileServiceProvider.get(), loggerProvider.get());
  }

  public static TestApplicationModule_ProvidesFileUploaderFactory create(
      TestApplicationModule module, Provider<UploadFileService> uploadFileServiceProvider,
      Provider<Logger> loggerProvider) {
    return new TestApplicationModule_ProvidesFileUploaderFactory(module, uploadFileServiceProvider, loggerProvider);
  }

  public static FileUploader proxyProvidesFileUploader(TestApplicationModule instance,
      UploadFileService uploadFileService, Logger logger) {
    // checkNotNull converts a null uploader from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesFileUploader(uploadFileService, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
