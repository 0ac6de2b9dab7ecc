/*
 * Builds an UploadFileHandler from eight dependencies by passing them to
 * TestApplicationModule.providesUploadFileHandler. Those dependencies are a file uploader, an
 * upload service, a logger, a config repository, a timestamp source, a tenant id, a store id and a
 * cash register id. The constructor stores the module and the Providers. get() calls
 * provideInstance, which resolves every Provider anew and hands the values positionally to the
 * proxy method. The proxy method throws if the module returns null. Argument order is the only
 * link between each Provider and each module parameter, so any reordering must be made in all four
 * signatures together.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.database.UploadFileHandler;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesUploadFileHandlerFactory implements Factory<UploadFileHandler> {
  private final TestApplicationModule module;

  private final Provider<FileUploader> fileUploaderProvider;

  private final Provider<UploadFileService> uploadFileServiceProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider;

  /**
   * Provider of the ConfigRepository. Its field name drops the Config prefix, but it is passed in
   * the repository slot of the module method.
   */
  private final Provider<ConfigRepository> repositoryProvider;

  /**
   * Despite its name, this field is a Provider that yields a TimestampProvider object, not a
   * timestamp itself.
   */
  private final Provider<TimestampProvider> timestampProvider;

  private final Provider<Long> tenantIdProvider;

  /**
   * storeIdProvider and cashRegisterIdProvider share the type Provider<String>. Swapping them in
   * the constructor, create or provideInstance still compiles but passes the store id where the
   * cash register id belongs.
   */
  private final Provider<String> storeIdProvider;

  private final Provider<String> cashRegisterIdProvider;

  public TestApplicationModule_ProvidesUploadFileHandlerFactory(TestApplicationModule module,
      Provider<FileUploader> fileUploaderProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider,
      Provider<ConfigRepository> repositoryProvider,
      Provider<TimestampProvider> timestampProvider, Provider<Long> tenantIdProvider,
      Provider<String> storeIdProvider, Provider<String> cashRegisterIdProvider) {
    this.module = module;
    this.fileUploaderProvider = fileUploaderProvider;
    this.uploadFileServiceProvider = uploadFileServiceProvider;
    this.logglyLoggerContextFreeProvider = logglyLoggerContextFreeProvider;
    this.repositoryProvider = repositoryProvider;
    this.timestampProvider = timestampProvider;
    this.tenantIdProvider = tenantIdProvider;
    this.storeIdProvider = storeIdProvider;
    this.cashRegisterIdProvider = cashRegisterIdProvider;
  }

  @Override
  public UploadFileHandler get() {
    // Forwards all nine stored fields in the same order as the provideInstance parameters.
    return provideInstance(module, fileUploaderProvider, uploadFileServiceProvider, logglyLoggerContextFreeProvider, repositoryProvider, timestampProvider, tenantIdProvider, storeIdProvider, cashRegisterIdProvider);
  }

  public static UploadFileHandler provideInstance(TestApplicationModule module,
      Provider<FileUploader> fileUploaderProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider,
      Provider<ConfigRepository> repositoryProvider,
      Provider<TimestampProvider> timestampProvider, Provider<Long> tenantIdProvider,
      Provider<String> storeIdProvider, Provider<String> cashRegisterIdProvider) {
    // Each Provider is resolved once per call, in parameter order. For example, the tenant id is
    // read after the timestamp source and before the two string ids. If an earlier Provider
    // throws, the later ones are never read.
    return proxyProvidesUploadFileHandler(module, fileUploaderProvider.get(), uploadFileServiceProvider.get(), logglyLoggerContextFreeProvider.get(), repositoryProvider.get(), timestampProvider.get(), tenantIdProvider.get(), storeIdProvider.get(), cashRegisterIdProvider.get());
  }

  public static TestApplicationModule_ProvidesUploadFileHandlerFactory create(
      TestApplicationModule module, Provider<FileUploader> fileUploaderProvider,
      Provider<UploadFileService> uploadFileServiceProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider,
      Provider<ConfigRepository> repositoryProvider,
      Provider<TimestampProvider> timestampProvider, Provider<Long> tenantIdProvider,
      Provider<String> storeIdProvider, Provider<String> cashRegisterIdProvider) {
    // Same parameter order as the constructor, so the duplicate String Providers must line up here
    // as well.
    return new TestApplicationModule_ProvidesUploadFileHandlerFactory(module, fileUploaderProvider, uploadFileServiceProvider, logglyLoggerContextFreeProvider, repositoryProvider, timestampProvider, tenantIdProvider, storeIdProvider, cashRegisterIdProvider);
  }

  public static UploadFileHandler proxyProvidesUploadFileHandler(TestApplicationModule instance,
      FileUploader fileUploader, UploadFileService uploadFileService,
      LogglyLoggerContextFree logglyLoggerContextFree, ConfigRepository repository,
      TimestampProvider timestampProvider, Long tenantId, String storeId,
      String cashRegisterId) {
    // The module method receives exactly the resolved values. A null handler from it is turned
    // into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesUploadFileHandler(fileUploader, uploadFileService, logglyLoggerContextFree, repository, timestampProvider, tenantId, storeId, cashRegisterId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
