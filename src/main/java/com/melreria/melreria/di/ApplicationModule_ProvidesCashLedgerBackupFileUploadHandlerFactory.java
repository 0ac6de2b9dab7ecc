/*
 * Builds the BackupFileUploadHandler used for cash ledger backups through
 * ApplicationModule.providesCashLedgerBackupFileUploadHandler. The constructor, or create(),
 * stores the module and three providers. get() passes them to provideInstance, which takes a
 * tenant id, an UploadFileService and a FileUploader from the providers; the static proxy then
 * hands those values to the module and refuses a null result. Nothing is cached, so each get()
 * reads all three providers again and builds a new handler.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {
  private final ApplicationModule module;

  /**
   * Kept as a Provider rather than a plain value, so a handler built later receives whatever
   * tenant id the provider returns at that moment.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public ApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory(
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
    // Java evaluates arguments left to right, so the tenant id is read first, then the upload
    // service, then the file uploader; if one provider throws, the later ones are not called and
    // no handler is built.
    return proxyProvidesCashLedgerBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static ApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory create(
      ApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    return new ApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesCashLedgerBackupFileUploadHandler(
      ApplicationModule instance, Long tenantId, UploadFileService uploadFileService,
      FileUploader fileUploader) {
    // The boxed Long tenant id is passed on unchanged, and a null handler from the module makes
    // checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesCashLedgerBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
