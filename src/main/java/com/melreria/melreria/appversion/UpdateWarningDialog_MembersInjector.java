/*
 * Sets the appUpdateSnoozer field of an UpdateWarningDialog that already exists, taking the value
 * from a provider at the moment injectMembers is called.
 */
package com.melreria.melreria.appversion;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateWarningDialog_MembersInjector implements MembersInjector<UpdateWarningDialog> {
  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  public UpdateWarningDialog_MembersInjector(Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
  }

  public static MembersInjector<UpdateWarningDialog> create(
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    return new UpdateWarningDialog_MembersInjector(appUpdateSnoozerProvider);
  }

  @Override
  public void injectMembers(UpdateWarningDialog instance) {
    injectAppUpdateSnoozer(instance, appUpdateSnoozerProvider.get());
  }

  /**
   * Writes the field directly, so appUpdateSnoozer in UpdateWarningDialog must not be private.
   */
  public static void injectAppUpdateSnoozer(UpdateWarningDialog instance,
      AppUpdateSnoozer appUpdateSnoozer) {
    instance.appUpdateSnoozer = appUpdateSnoozer;
  }
}
