/*
 * Builds a FileUploader through ApplicationModule.providesFileUploader from an UploadFileService
 * and a Logger. The constructor, or create(), keeps the module and both providers. get() runs
 * provideInstance, which reads the two providers and hands their values to the static proxy; the
 * proxy calls the module and refuses a null result. The factory holds no instance of its own, so
 * each get() builds from fresh provider reads.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesFileUploaderFactory implements Factory<FileUploader> {
  private final ApplicationModule module;

  /**
   * The same upload service type is also given to the backup upload handler factories, so the
   * handler and the uploader can each receive one from the graph.
   */
  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<Logger> loggerProvider;

  public ApplicationModule_ProvidesFileUploaderFactory(ApplicationModule module,
      Provider<UploadFileService> uploadFileServiceProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.uploadFileServiceProvider = uploadFileServiceProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public FileUploader get() {
    return provideInstance(module, uploadFileServiceProvider, loggerProvider);
  }

  public static FileUploader provideInstance(ApplicationModule module,
      Provider<UploadFileService> uploadFileServiceProvider, Provider<Logger> loggerProvider) {
    // The upload service is read before the logger because Java evaluates arguments left to right;
    // if the first provider throws, the logger is never requested.
    return proxyProvidesFileUploader(module, uploadFileServiceProvider.get(), loggerProvider.get());
  }

  public static ApplicationModule_ProvidesFileUploaderFactory create(ApplicationModule module,
      Provider<UploadFileService> uploadFileServiceProvider, Provider<Logger> loggerProvider) {
    return new ApplicationModule_ProvidesFileUploaderFactory(module, uploadFileServiceProvider, loggerProvider);
  }

  public static FileUploader proxyProvidesFileUploader(ApplicationModule instance,
      UploadFileService uploadFileService, Logger logger) {
    // A null FileUploader from the module makes checkNotNull throw NullPointerException with this
    // message instead of letting null reach the caller.
    return Preconditions.checkNotNull(instance.providesFileUploader(uploadFileService, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
