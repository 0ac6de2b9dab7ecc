/*
 * Builds a BackupFileUploadHandler through
 * TestApplicationModule.providesCashPeriodBackupFileUploadHandler, following the same pattern as
 * the cash ledger factory but calling a different module method. The module and the providers for
 * tenant id, upload service and uploader are stored by create. On each get, provideInstance
 * resolves the three values and hands them to the proxy method, which invokes the module and
 * rejects null. A new handler results from every call.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {
  private final TestApplicationModule module;

  /**
   * This provider is read on each get rather than once, so a tenant id that changes between
   * requests is picked up by the next handler built.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public TestApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory(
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
    // Arguments are evaluated in order: tenant id, upload service, then file uploader. A failure
    // in any provider aborts construction before the module is called.
    return proxyProvidesCashPeriodBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static TestApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory create(
      TestApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    return new TestApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesCashPeriodBackupFileUploadHandler(
      TestApplicationModule instance, Long tenantId, UploadFileService uploadFileService,
      FileUploader fileUploader) {
    // checkNotNull turns a null handler from the module into a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.providesCashPeriodBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
