/*
 * Dagger members injector for ManualTransactionActivity. It keeps a provider of the fragment
 * dispatching injector. On each injectMembers call it takes one value from that provider and
 * passes it to the base activity's injector helper, which sets the support fragment injector on
 * the activity. create is a static shortcut that wraps the provider in a new injector.
 */
package com.melreria.melreria.transaction.manual;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.di.DaggerBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ManualTransactionActivity_MembersInjector implements MembersInjector<ManualTransactionActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  public ManualTransactionActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
  }

  public static MembersInjector<ManualTransactionActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
    return new ManualTransactionActivity_MembersInjector(supportFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(ManualTransactionActivity instance) {
    DaggerBaseActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
  }
}
