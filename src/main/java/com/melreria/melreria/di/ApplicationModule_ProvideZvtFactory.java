/*
 * Provides the Zvt object from the de.rennetro.zvtintegration package via
 * ApplicationModule.provideZvt(), through the same get, provideInstance and proxy chain as the
 * other module factories here.
 */
package com.melreria.melreria.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rennetro.zvtintegration.Zvt;

public final class ApplicationModule_ProvideZvtFactory implements Factory<Zvt> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideZvtFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Zvt get() {
    return provideInstance(module);
  }

  public static Zvt provideInstance(ApplicationModule module) {
    return proxyProvideZvt(module);
  }

  public static ApplicationModule_ProvideZvtFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideZvtFactory(module);
  }

  /**
   * Null from the module throws NullPointerException instead of reaching a caller.
   */
  public static Zvt proxyProvideZvt(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideZvt(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
