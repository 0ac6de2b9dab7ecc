/*
 * Fills the three injected fields of SumUpRefreshTokenJobService from dependency providers.
 * injectMembers pulls a value from each provider, token handler first, then config repository,
 * then logger, and hands each to a static setter that writes the field directly, so those fields
 * have to be non-private and reachable from this package. The static setters can also be called on
 * their own to set a single field.
 */
package com.melreria.melreria.sumup.authorization;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sumup.SumUpConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SumUpRefreshTokenJobService_MembersInjector implements MembersInjector<SumUpRefreshTokenJobService> {
  private final Provider<SumUpTokenHandler> tokenHandlerProvider;

  private final Provider<SumUpConfigRepository> configRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public SumUpRefreshTokenJobService_MembersInjector(Provider<SumUpTokenHandler> tokenHandlerProvider,
      Provider<SumUpConfigRepository> configRepositoryProvider, Provider<Logger> loggerProvider) {
    this.tokenHandlerProvider = tokenHandlerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Only wraps the three providers; nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<SumUpRefreshTokenJobService> create(
      Provider<SumUpTokenHandler> tokenHandlerProvider,
      Provider<SumUpConfigRepository> configRepositoryProvider, Provider<Logger> loggerProvider) {
    return new SumUpRefreshTokenJobService_MembersInjector(
        tokenHandlerProvider, configRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(SumUpRefreshTokenJobService instance) {
    // Whether each get() returns a new or a shared instance depends on how that provider is
    // scoped.
    injectTokenHandler(instance, tokenHandlerProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectTokenHandler(
      SumUpRefreshTokenJobService instance, SumUpTokenHandler tokenHandler) {
    instance.tokenHandler = tokenHandler;
  }

  public static void injectConfigRepository(
      SumUpRefreshTokenJobService instance, SumUpConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectLogger(SumUpRefreshTokenJobService instance, Logger logger) {
    instance.logger = logger;
  }
}
