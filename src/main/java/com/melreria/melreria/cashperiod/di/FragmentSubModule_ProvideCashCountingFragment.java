/*
 * Plugs CashCountingFragment into dagger-android. It declares a subcomponent for the fragment and
 * binds that subcomponent's builder as the fragment's injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents =
      FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent.class
)
public abstract class FragmentSubModule_ProvideCashCountingFragment {
  private FragmentSubModule_ProvideCashCountingFragment() {}

  /**
   * The key uses the androidx Fragment type. The entry therefore sits in the support fragment map,
   * and CashCountingFragment must be an androidx Fragment to be found.
   */
  @Binds
  @IntoMap
  @FragmentKey(CashCountingFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      CashCountingFragmentSubcomponent.Builder builder);

  /**
   * This subcomponent has no scope, so it only inherits parent bindings and scoped instances from
   * its parent.
   */
  @Subcomponent
  public interface CashCountingFragmentSubcomponent
      extends AndroidInjector<CashCountingFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CashCountingFragment> {}
  }
}
