/*
 * Supplies a BackupFileUploadHandler by calling
 * TestApplicationModule.providesTssTarBackupFileUploadHandler with a tenant id, an
 * UploadFileService and a FileUploader. It yields the same type and takes the same three inputs as
 * the transaction-backup factory, so the two handlers differ only in what that module method
 * builds. get() delegates to provideInstance, which resolves each Provider on every call. The
 * static proxy method then throws if the module returns null. No instance is kept between calls.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {
  private final TestApplicationModule module;

  /**
   * The tenant id, service and uploader are held as Providers rather than values, so they are
   * looked up lazily when get() is called.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public TestApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory(
      TestApplicationModule module, Provider<Long> tenantIdProvider,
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

  public static BackupFileUploadHandler provideInstance(TestApplicationModule module,
      Provider<Long> tenantIdProvider, Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    // Resolution order is tenant id, then upload service, then uploader. A Provider that throws
    // stops construction before the module method runs.
    return proxyProvidesTssTarBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static TestApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory create(
      TestApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    // Building the factory is cheap and has no side effects, because none of the Providers is
    // touched until get().
    return new TestApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesTssTarBackupFileUploadHandler(
      TestApplicationModule instance, Long tenantId, UploadFileService uploadFileService,
      FileUploader fileUploader) {
    // A null result from the module becomes a NullPointerException carrying this message rather
    // than a null handler.
    return Preconditions.checkNotNull(instance.providesTssTarBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
