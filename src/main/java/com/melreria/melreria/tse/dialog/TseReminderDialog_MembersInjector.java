/*
 * Sets the snoozer dependency on a TseReminderDialog through Dagger's MembersInjector contract.
 * The provider is held from construction. On each call, injectMembers asks the provider for a
 * value and passes it to the static injector, which writes the dialog's field directly.
 */
package com.melreria.melreria.tse.dialog;

import com.melreria.melreria.tse.TseReminderSnoozer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TseReminderDialog_MembersInjector implements MembersInjector<TseReminderDialog> {
  private final Provider<TseReminderSnoozer> tseReminderSnoozerProvider;

  public TseReminderDialog_MembersInjector(Provider<TseReminderSnoozer> tseReminderSnoozerProvider
      ) {
    this.tseReminderSnoozerProvider = tseReminderSnoozerProvider;
  }

  public static MembersInjector<TseReminderDialog> create(
      Provider<TseReminderSnoozer> tseReminderSnoozerProvider) {
    return new TseReminderDialog_MembersInjector(tseReminderSnoozerProvider);
  }

  @Override
  public void injectMembers(TseReminderDialog instance) {
    injectTseReminderSnoozer(instance, tseReminderSnoozerProvider.get());
  }

  public static void injectTseReminderSnoozer(TseReminderDialog instance,
      TseReminderSnoozer tseReminderSnoozer) {
    // This is a direct field write, so tseReminderSnoozer must stay non-private for this class to
    // compile.
    instance.tseReminderSnoozer = tseReminderSnoozer;
  }
}
