/*
 * Plugs XReportFragment into dagger-android. It declares a subcomponent for the fragment and binds
 * that subcomponent's builder as the fragment's injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.cashperiod.report.XReportFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.class
)
public abstract class FragmentSubModule_ProvideXReportFragment {
  private FragmentSubModule_ProvideXReportFragment() {}

  /**
   * This binding is keyed by XReportFragment.class in the androidx Fragment map, so the fragment
   * is injected through the support injector.
   */
  @Binds
  @IntoMap
  @FragmentKey(XReportFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      XReportFragmentSubcomponent.Builder builder);

  /**
   * The subcomponent is unscoped and installs no modules, so all its bindings come from the
   * parent.
   */
  @Subcomponent
  public interface XReportFragmentSubcomponent extends AndroidInjector<XReportFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<XReportFragment> {}
  }
}
