/*
 * Plugs FinalReportFragment into dagger-android, even though the class name says ZReport. It
 * declares a subcomponent for the fragment and binds that subcomponent's builder as the fragment's
 * injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.cashperiod.report.FinalReportFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents =
      FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.class
)
public abstract class FragmentSubModule_ProvideZReportFragment {
  private FragmentSubModule_ProvideZReportFragment() {}

  /**
   * The map key is FinalReportFragment.class, not a ZReport type, so lookup matches on the
   * fragment's real class.
   */
  @Binds
  @IntoMap
  @FragmentKey(FinalReportFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      FinalReportFragmentSubcomponent.Builder builder);

  /**
   * The subcomponent is unscoped and installs no modules, so all its bindings come from the
   * parent.
   */
  @Subcomponent
  public interface FinalReportFragmentSubcomponent
      extends AndroidInjector<FinalReportFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FinalReportFragment> {}
  }
}
