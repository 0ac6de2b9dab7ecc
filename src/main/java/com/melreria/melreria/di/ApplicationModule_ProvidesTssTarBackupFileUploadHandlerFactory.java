/*
 * Supplies the BackupFileUploadHandler for the TssTar backup by delegating to
 * ApplicationModule.providesTssTarBackupFileUploadHandler. create wires the module with providers
 * for the tenant id, the UploadFileService and the FileUploader. get passes them to
 * provideInstance, which resolves each in that order and calls the proxy method, which throws if
 * the module returns null.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory implements Factory<BackupFileUploadHandler> {

  private final com.melreria.melreria.di.ApplicationModule module;

  /**
   * The tenant id arrives from the graph as a boxed Long. Nothing here unboxes it, so the module
   * method receives that same Long object.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  public ApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<Long> tenantIdProvider,
    Provider<UploadFileService> uploadFileServiceProvider,
    Provider<FileUploader> fileUploaderProvider
  ) {
    this.module = module;
    this.tenantIdProvider = tenantIdProvider;
    this.uploadFileServiceProvider = uploadFileServiceProvider;
    this.fileUploaderProvider = fileUploaderProvider;

  }

  @Override
  public BackupFileUploadHandler get() {
    // Nothing is cached in this class, so every call runs the module method again with freshly
    // resolved dependencies.
    return provideInstance(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler provideInstance(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<Long> tenantIdProvider,
    Provider<UploadFileService> uploadFileServiceProvider,
    Provider<FileUploader> fileUploaderProvider
  ) {
    return proxyProvidesTssTarBackupFileUploadHandler(module, tenantIdProvider.get(), uploadFileServiceProvider.get(), fileUploaderProvider.get());
  }

  public static ApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory create(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<Long> tenantIdProvider,
    Provider<UploadFileService> uploadFileServiceProvider,
    Provider<FileUploader> fileUploaderProvider
  ) {
    return new ApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory(module, tenantIdProvider, uploadFileServiceProvider, fileUploaderProvider);
  }

  public static BackupFileUploadHandler proxyProvidesTssTarBackupFileUploadHandler(
    com.melreria.melreria.di.ApplicationModule instance,
    Long tenantId,
    UploadFileService uploadFileService,
    FileUploader fileUploader
  ) {
    // Only the result is checked for null: a null tenant id or service from a provider is passed
    // on as is. A null handler ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesTssTarBackupFileUploadHandler(tenantId, uploadFileService, fileUploader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
