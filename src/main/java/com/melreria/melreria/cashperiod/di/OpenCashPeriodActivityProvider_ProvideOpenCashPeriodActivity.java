/*
 * Plugs OpenCashPeriodActivity into dagger-android. It declares a CashPeriodScope subcomponent for
 * the activity and binds that subcomponent's builder as the activity's injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import android.app.Activity;

import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents =
      OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
          .OpenCashPeriodActivitySubcomponent.class
)
public abstract class OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity {
  private OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity() {}

  /**
   * The entry goes in the activity-class-keyed map, so the dispatching injector finds it by
   * OpenCashPeriodActivity.class.
   */
  @Binds
  @IntoMap
  @ActivityKey(OpenCashPeriodActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      OpenCashPeriodActivitySubcomponent.Builder builder);

  /**
   * Unlike the close-register subcomponent, this one installs no modules. The bindings from
   * ViewModelModule and the fragment injectors from FragmentSubModule are therefore not reachable
   * through it.
   */
  @CashPeriodScope
  @Subcomponent
  public interface OpenCashPeriodActivitySubcomponent
      extends AndroidInjector<OpenCashPeriodActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<OpenCashPeriodActivity> {}
  }
}
