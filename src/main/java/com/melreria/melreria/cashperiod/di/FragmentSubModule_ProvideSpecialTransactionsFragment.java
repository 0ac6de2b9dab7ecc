/*
 * Plugs SpecialTransactionsFragment into dagger-android. It declares a subcomponent for the
 * fragment and binds that subcomponent's builder as the fragment's injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents =
      FragmentSubModule_ProvideSpecialTransactionsFragment
          .SpecialTransactionsFragmentSubcomponent.class
)
public abstract class FragmentSubModule_ProvideSpecialTransactionsFragment {
  private FragmentSubModule_ProvideSpecialTransactionsFragment() {}

  /**
   * This is the androidx Fragment map entry for SpecialTransactionsFragment, so the fragment is
   * injected through the support fragment injector path.
   */
  @Binds
  @IntoMap
  @FragmentKey(SpecialTransactionsFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      SpecialTransactionsFragmentSubcomponent.Builder builder);

  /**
   * This subcomponent has no scope and no modules, so any view model the fragment gets is the
   * CashPeriodScope instance held by the parent activity subcomponent.
   */
  @Subcomponent
  public interface SpecialTransactionsFragmentSubcomponent
      extends AndroidInjector<SpecialTransactionsFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SpecialTransactionsFragment> {}
  }
}
