/*
 * Supplies the database-side UploadFileHandler by delegating to
 * ApplicationModule.providesUploadFileHandler with eight dependencies: the uploader, upload
 * service, logger, configuration repository and timestamp source, plus the tenant, store and cash
 * register ids. The graph calls create once with a provider for each. Every get then funnels
 * through provideInstance, which resolves all eight in declaration order and passes the values to
 * the proxy method, where the module's result is checked against null. The parameter order is the
 * same in the constructor, create, provideInstance and the proxy, so adding or reordering a
 * dependency means changing all four together.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.database.UploadFileHandler;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesUploadFileHandlerFactory implements Factory<UploadFileHandler> {

  private final com.melreria.melreria.di.ApplicationModule module;

  private final Provider<FileUploader> fileUploaderProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  private final Provider<ConfigRepository> repositoryProvider;

  private final Provider<TimestampProvider> timestampProvider;

  private final Provider<Long> tenantIdProvider;

  /**
   * Both ids are Provider<String>, so the compiler cannot catch a swap between them. Only their
   * position in every signature keeps the store id and the cash register id apart.
   */
  private final Provider<String> storeIdProvider;

  private final Provider<String> cashRegisterIdProvider;

  public ApplicationModule_ProvidesUploadFileHandlerFactory(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<FileUploader> fileUploaderProvider,
    Provider<UploadFileService> uploadFileServiceProvider,
    Provider<LogglyLoggerContextFree> logglyLoggerProvider,
    Provider<ConfigRepository> repositoryProvider,
    Provider<TimestampProvider> timestampProvider,
    Provider<Long> tenantIdProvider,
    Provider<String> storeIdProvider,
    Provider<String> cashRegisterIdProvider
  ) {
    this.module = module;
    this.fileUploaderProvider = fileUploaderProvider;
    this.uploadFileServiceProvider = uploadFileServiceProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
    this.repositoryProvider = repositoryProvider;
    this.timestampProvider = timestampProvider;
    this.tenantIdProvider = tenantIdProvider;
    this.storeIdProvider = storeIdProvider;
    this.cashRegisterIdProvider = cashRegisterIdProvider;

  }

  @Override
  public UploadFileHandler get() {
    return provideInstance(module, fileUploaderProvider, uploadFileServiceProvider, logglyLoggerProvider, repositoryProvider, timestampProvider, tenantIdProvider, storeIdProvider, cashRegisterIdProvider);
  }

  public static UploadFileHandler provideInstance(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<FileUploader> fileUploaderProvider,
    Provider<UploadFileService> uploadFileServiceProvider,
    Provider<LogglyLoggerContextFree> logglyLoggerProvider,
    Provider<ConfigRepository> repositoryProvider,
    Provider<TimestampProvider> timestampProvider,
    Provider<Long> tenantIdProvider,
    Provider<String> storeIdProvider,
    Provider<String> cashRegisterIdProvider
  ) {
    // Each provider's get is called exactly once per build, in parameter order. For example, if
    // the tenant provider throws, the store and cash register providers are never asked and the
    // module is not called.
    return proxyProvidesUploadFileHandler(module, fileUploaderProvider.get(), uploadFileServiceProvider.get(), logglyLoggerProvider.get(), repositoryProvider.get(), timestampProvider.get(), tenantIdProvider.get(), storeIdProvider.get(), cashRegisterIdProvider.get());
  }

  public static ApplicationModule_ProvidesUploadFileHandlerFactory create(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<FileUploader> fileUploaderProvider,
    Provider<UploadFileService> uploadFileServiceProvider,
    Provider<LogglyLoggerContextFree> logglyLoggerProvider,
    Provider<ConfigRepository> repositoryProvider,
    Provider<TimestampProvider> timestampProvider,
    Provider<Long> tenantIdProvider,
    Provider<String> storeIdProvider,
    Provider<String> cashRegisterIdProvider
  ) {
    return new ApplicationModule_ProvidesUploadFileHandlerFactory(module, fileUploaderProvider, uploadFileServiceProvider, logglyLoggerProvider, repositoryProvider, timestampProvider, tenantIdProvider, storeIdProvider, cashRegisterIdProvider);
  }

  public static UploadFileHandler proxyProvidesUploadFileHandler(
    com.melreria.melreria.di.ApplicationModule instance,
    FileUploader fileUploader,
    UploadFileService uploadFileService,
    LogglyLoggerContextFree logglyLoggerContextFree,
    ConfigRepository repository,
    TimestampProvider timestampProvider,
    Long tenantId,
    String storeId,
    String cashRegisterId
  ) {
    // The module receives the resolved values in declaration order. A null from the module raises
    // a NullPointerException carrying this message instead of letting null into the graph.
    return Preconditions.checkNotNull(instance.providesUploadFileHandler(fileUploader, uploadFileService, logglyLoggerContextFree, repository, timestampProvider, tenantId, storeId, cashRegisterId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
