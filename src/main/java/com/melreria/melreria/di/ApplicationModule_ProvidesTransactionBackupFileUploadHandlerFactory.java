/*
 * Builds the BackupFileUploadHandler used for transaction backups through
 * ApplicationModule.providesTransactionBackupFileUploadHandler. The constructor, or create(),
 * keeps the module and providers for the tenant id, the UploadFileService and the FileUploader.
 * get() passes them to provideInstance, which reads each provider and calls the static proxy; the
 * proxy gives the values to the module and refuses a null result. Each get() repeats the whole
 * chain because no handler is stored.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {
  private final ApplicationModule module;

  /**
   * The tenant id is held as a Provider, so it is read only when a handler is requested and can
   * reflect a value that changed after this factory was created.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public ApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory(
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
    // Arguments are evaluated left to right, so the tenant id is read first, then the upload
    // service, then the file uploader; an exception from any one stops the remaining reads and the
    // module call.
    return proxyProvidesTransactionBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static ApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory create(
      ApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    return new ApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesTransactionBackupFileUploadHandler(
      ApplicationModule instance, Long tenantId, UploadFileService uploadFileService,
      FileUploader fileUploader) {
    // checkNotNull throws NullPointerException with this message if the module returns no handler;
    // the Long tenant id reaches the module boxed, as the provider supplied it.
    return Preconditions.checkNotNull(instance.providesTransactionBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
