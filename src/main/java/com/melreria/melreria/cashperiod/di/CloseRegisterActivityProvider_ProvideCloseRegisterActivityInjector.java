/*
 * Plugs CloseRegisterActivity into dagger-android. It declares a CashPeriodScope subcomponent that
 * installs ViewModelModule, FragmentSubModule and CardPaymentModule. It also binds that
 * subcomponent's builder as the activity's injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import android.app.Activity;

import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.payment.di.CardPaymentModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents =
      CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
          .CloseRegisterActivitySubcomponent.class
)
public abstract class CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector {
  /**
   * The private constructor means this class is never instantiated; only its annotations are read.
   */
  private CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector() {}

  /**
   * Adds the builder to the map keyed by activity class, where the dispatching injector looks up
   * CloseRegisterActivity. A second binding under the same key would make the graph fail with a
   * duplicate map key.
   */
  @Binds
  @IntoMap
  @ActivityKey(CloseRegisterActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      CloseRegisterActivitySubcomponent.Builder builder);

  /**
   * Each injected activity gets its own subcomponent instance. CashPeriodScope objects such as the
   * view models are shared only within that one instance.
   */
  @CashPeriodScope
  @Subcomponent(
    modules = {
      ViewModelModule.class,
      FragmentSubModule.class,
      CardPaymentModule.class
    }
  )
  public interface CloseRegisterActivitySubcomponent
      extends AndroidInjector<CloseRegisterActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CloseRegisterActivity> {}
  }
}
