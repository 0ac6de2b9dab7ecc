/*
 * Plugs DownPaymentCheckoutFragment into dagger-android. It declares a subcomponent for the
 * fragment and binds that subcomponent's builder as the fragment's injector factory.
 */
package com.melreria.melreria.cashperiod.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents =
      FragmentSubModule_ProvideDownPaymentCheckoutFragment
          .DownPaymentCheckoutFragmentSubcomponent.class
)
public abstract class FragmentSubModule_ProvideDownPaymentCheckoutFragment {
  private FragmentSubModule_ProvideDownPaymentCheckoutFragment() {}

  /**
   * The key is the fragment class under the androidx Fragment map. Lookup goes through the support
   * injector, and another entry for the same class would be a duplicate key error.
   */
  @Binds
  @IntoMap
  @FragmentKey(DownPaymentCheckoutFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      DownPaymentCheckoutFragmentSubcomponent.Builder builder);

  /**
   * This subcomponent has no scope and installs no modules of its own, so everything it injects
   * comes from the enclosing activity subcomponent.
   */
  @Subcomponent
  public interface DownPaymentCheckoutFragmentSubcomponent
      extends AndroidInjector<DownPaymentCheckoutFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<DownPaymentCheckoutFragment> {}
  }
}
