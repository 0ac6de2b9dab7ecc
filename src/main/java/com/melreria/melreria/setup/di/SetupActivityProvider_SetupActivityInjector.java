/*
 * Registers the SetupActivity subcomponent builder in the multibound map of activity injector
 * factories, keyed by the SetupActivity class. Bindings scoped with SetupActivityScope inside it
 * live as long as one subcomponent instance.
 */
package com.melreria.melreria.setup.di;

import android.app.Activity;

import com.melreria.melreria.setup.SetupActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(
      subcomponents = SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.class
  )
public abstract class SetupActivityProvider_SetupActivityInjector {
  /**
   * The module is used only through its abstract binding, so it is never instantiated.
   */
  private SetupActivityProvider_SetupActivityInjector() {}

  @Binds
  @IntoMap
  @ActivityKey(SetupActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      SetupActivitySubcomponent.Builder builder);

  @SetupActivityScope
  @Subcomponent
  public interface SetupActivitySubcomponent extends AndroidInjector<SetupActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SetupActivity> {}
  }
}
