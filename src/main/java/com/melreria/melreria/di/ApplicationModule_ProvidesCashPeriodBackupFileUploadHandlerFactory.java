/*
 * Builds the BackupFileUploadHandler used for cash period backups through
 * ApplicationModule.providesCashPeriodBackupFileUploadHandler. The module and three providers are
 * stored at construction, either directly or through create(). On get(), provideInstance reads a
 * tenant id, an UploadFileService and a FileUploader from the providers, and the static proxy
 * passes them to the module and refuses a null result. Because nothing is cached, each get()
 * returns whatever the module builds from the providers' current values.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {
  private final ApplicationModule module;

  /**
   * The tenant id comes in as a boxed Long provider, so it is only read when a handler is actually
   * requested, not when this factory is created.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public ApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory(
      ApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    this.module = module;
    this.tenantIdProvider = tenantIdProvider;
    this.uploadFileServiceProvider = uploadFileServiceProvider;
    this.fileUploaderProvider = fileUploaderProvider;
  }

  @Override
  public BackupFileUploadHandler get() {
    return provideInstance(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler provideInstance(ApplicationModule module,
      Provider<Long> tenantIdProvider, Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    // The arguments are evaluated left to right: tenant id, then upload service, then file
    // uploader. An exception from any provider stops the call before the module method runs.
    return proxyProvidesCashPeriodBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static ApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory create(
      ApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    return new ApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesCashPeriodBackupFileUploadHandler(
      ApplicationModule instance, Long tenantId, UploadFileService uploadFileService,
      FileUploader fileUploader) {
    // checkNotNull turns a null return from the module into a NullPointerException carrying this
    // message, so get() never yields a null handler.
    return Preconditions.checkNotNull(instance.providesCashPeriodBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
