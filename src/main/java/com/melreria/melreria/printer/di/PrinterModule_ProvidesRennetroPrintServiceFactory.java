/*
 * Supplies RennetroPrintService objects by handing a logger and a config repository to the
 * module's providesRennetroPrintService. create() stores the module and both providers. get() and
 * the static provideInstance resolve the providers on every call, and
 * proxyProvidesRennetroPrintService makes the module call and rejects null. The static methods let
 * a component produce the service without holding a factory.
 */
package com.melreria.melreria.printer.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.printer.RennetroPrintService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Delegates to the module's providesRennetroPrintService on each get(), resolving the logger before
 * the config repository.
 */
public final class PrinterModule_ProvidesRennetroPrintServiceFactory implements Factory<RennetroPrintService> {
  /**
   * The same module serves every call, so whether the print service is reused depends on what
   * providesRennetroPrintService returns each time.
   */
  private final PrinterModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public PrinterModule_ProvidesRennetroPrintServiceFactory(PrinterModule module,
      Provider<Logger> loggerProvider, Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public RennetroPrintService get() {
    return provideInstance(module, loggerProvider, configRepositoryProvider);
  }

  public static RennetroPrintService provideInstance(PrinterModule module,
      Provider<Logger> loggerProvider, Provider<ConfigRepository> configRepositoryProvider) {
    // Both providers are resolved before the module method is entered, so a failure in either
    // stops the call early.
    return proxyProvidesRennetroPrintService(module, loggerProvider.get(), configRepositoryProvider.get());
  }

  public static PrinterModule_ProvidesRennetroPrintServiceFactory create(PrinterModule module,
      Provider<Logger> loggerProvider, Provider<ConfigRepository> configRepositoryProvider) {
    return new PrinterModule_ProvidesRennetroPrintServiceFactory(module, loggerProvider, configRepositoryProvider);
  }

  public static RennetroPrintService proxyProvidesRennetroPrintService(PrinterModule instance,
      Logger logger, ConfigRepository configRepository) {
    // A null from the module raises a NullPointerException with this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(instance.providesRennetroPrintService(logger, configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
