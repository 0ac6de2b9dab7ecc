/*
 * Registers the injector builder for SumUpRefreshTokenJobService in the map of Android service
 * injector factories, keyed by the service class, so injecting that service creates this
 * subcomponent and runs its members injection.
 */
package com.melreria.melreria.sumup.di;

import android.app.Service;

import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.ServiceKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.class)
public abstract class SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService {
  /**
   * The private constructor keeps this abstract module from being instantiated; it only carries
   * binding declarations.
   */
  private SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService() {}

  @Binds
  @IntoMap
  @ServiceKey(SumUpRefreshTokenJobService.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(SumUpRefreshTokenJobServiceSubcomponent.Builder builder);

  @Subcomponent
  public interface SumUpRefreshTokenJobServiceSubcomponent extends AndroidInjector<SumUpRefreshTokenJobService> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SumUpRefreshTokenJobService> {}
  }
}
