/*
 * Fills DaggerBaseActivity's injected field. injectMembers resolves the fragment injector from its
 * provider and assigns it through the static injectSupportFragmentInjector. That method writes the
 * package-private field directly because both classes share a package.
 */
package com.melreria.melreria.di;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DaggerBaseActivity_MembersInjector implements MembersInjector<DaggerBaseActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  public DaggerBaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
  }

  public static MembersInjector<DaggerBaseActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
    return new DaggerBaseActivity_MembersInjector(supportFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerBaseActivity instance) {
    injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
  }

  /**
   * Also callable with a ready value, bypassing the provider. It performs no null check, so
   * whatever is passed becomes the activity's field.
   */
  public static void injectSupportFragmentInjector(DaggerBaseActivity instance,
      DispatchingAndroidInjector<Fragment> supportFragmentInjector) {
    instance.supportFragmentInjector = supportFragmentInjector;
  }
}
