/*
 * Builds a BackupFileUploadHandler for Dagger by passing a tenant id, an UploadFileService and a
 * FileUploader to TestApplicationModule.providesTransactionBackupFileUploadHandler. The factory
 * holds the module and three Providers. Each get() goes through provideInstance, which reads every
 * Provider at that moment, and then through the proxy method, which rejects a null result. Nothing
 * is cached here, so whether callers share one handler depends on the module and the component
 * that owns this factory.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {
  private final TestApplicationModule module;

  /**
   * The tenant id is a boxed Long, so it is unboxed only inside the module method, if at all.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public TestApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory(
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
    // Providers are read in argument order: tenant id, upload service, uploader. They are read
    // again on every call, so Providers that return new objects give each handler its own.
    return proxyProvidesTransactionBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static TestApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory create(
      TestApplicationModule module, Provider<Long> tenantIdProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<FileUploader> fileUploaderProvider) {
    // No Provider is called here, so no dependency is resolved until get() runs.
    return new TestApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesTransactionBackupFileUploadHandler(
      TestApplicationModule instance, Long tenantId, UploadFileService uploadFileService,
      FileUploader fileUploader) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message, so callers never receive a null handler.
    return Preconditions.checkNotNull(instance.providesTransactionBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
