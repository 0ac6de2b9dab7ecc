/*
 * Supplies a CashPeriod for injection by taking a Context from the held provider and passing it to
 * the module's provideCashPeriod method. get delegates to the static provideInstance, which
 * resolves the Context on every call and forwards it to proxyProvideCashPeriod, so each get asks
 * the module again rather than reusing an earlier instance.
 */
package com.melreria.melreria.cashperiod.di;

import android.content.Context;

import com.melreria.melreria.cashperiod.db.CashPeriod;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideCashPeriodFactory implements Factory<CashPeriod> {
  private final ViewModelModule module;

  private final Provider<Context> contextProvider;

  public ViewModelModule_ProvideCashPeriodFactory(ViewModelModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CashPeriod get() {
    return provideInstance(module, contextProvider);
  }

  public static CashPeriod provideInstance(ViewModelModule module,
      Provider<Context> contextProvider) {
    return proxyProvideCashPeriod(module, contextProvider.get());
  }

  public static ViewModelModule_ProvideCashPeriodFactory create(ViewModelModule module,
      Provider<Context> contextProvider) {
    return new ViewModelModule_ProvideCashPeriodFactory(module, contextProvider);
  }

  public static CashPeriod proxyProvideCashPeriod(ViewModelModule instance, Context context) {
    // A null from the module throws here with this message instead of reaching the caller.
    return Preconditions.checkNotNull(instance.provideCashPeriod(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
