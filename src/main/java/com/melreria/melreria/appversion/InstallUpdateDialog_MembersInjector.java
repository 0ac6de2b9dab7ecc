/*
 * Sets the appUpdateSnoozer field of an InstallUpdateDialog that already exists, taking the value
 * from a provider at the moment injectMembers is called.
 */
package com.melreria.melreria.appversion;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstallUpdateDialog_MembersInjector implements MembersInjector<InstallUpdateDialog> {
  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  public InstallUpdateDialog_MembersInjector(Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
  }

  public static MembersInjector<InstallUpdateDialog> create(
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    return new InstallUpdateDialog_MembersInjector(appUpdateSnoozerProvider);
  }

  @Override
  public void injectMembers(InstallUpdateDialog instance) {
    injectAppUpdateSnoozer(instance, appUpdateSnoozerProvider.get());
  }

  /**
   * Writes the field directly, so appUpdateSnoozer in InstallUpdateDialog must not be private.
   */
  public static void injectAppUpdateSnoozer(InstallUpdateDialog instance,
      AppUpdateSnoozer appUpdateSnoozer) {
    instance.appUpdateSnoozer = appUpdateSnoozer;
  }
}
