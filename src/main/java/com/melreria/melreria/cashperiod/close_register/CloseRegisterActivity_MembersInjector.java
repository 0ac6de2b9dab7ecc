/*
 * Fills a CloseRegisterActivity's injectable fields from six Dagger providers: the support
 * fragment injector, the close-register view model, the CloseRegisterInteractor, the report view
 * model, the logout interactor and the logger. injectMembers resolves each provider once per call.
 * It assigns the inherited support fragment injector through DaggerBaseActivity's injector first,
 * then the activity's own five fields. The static inject methods write single fields directly,
 * which requires those fields to be non-private in the activity.
 */
package com.melreria.melreria.cashperiod.close_register;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.cashperiod.close_cash_period.CloseRegisterInteractor;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.di.DaggerBaseActivity_MembersInjector;
import com.melreria.melreria.logging.Logger;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class CloseRegisterActivity_MembersInjector implements MembersInjector<CloseRegisterActivity> {
  /**
   * Holds Providers rather than instances, so every injectMembers call asks each binding again,
   * and the result depends on that binding's scope.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<CloseRegisterViewModel> viewModelProvider;

  private final Provider<CloseRegisterInteractor> closeRegisterProvider;

  /**
   * The activity and CloseRegisterViewModel each receive a ReportViewModel. They hold the same
   * object only if that binding is scoped.
   */
  private final Provider<ReportViewModel> reportViewModelProvider;

  private final Provider<LogOutInteractor> logOutInteractorProvider;

  private final Provider<Logger> loggerProvider;

  public CloseRegisterActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<CloseRegisterViewModel> viewModelProvider,
      Provider<CloseRegisterInteractor> closeRegisterProvider,
      Provider<ReportViewModel> reportViewModelProvider,
      Provider<LogOutInteractor> logOutInteractorProvider, Provider<Logger> loggerProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.viewModelProvider = viewModelProvider;
    this.closeRegisterProvider = closeRegisterProvider;
    this.reportViewModelProvider = reportViewModelProvider;
    this.logOutInteractorProvider = logOutInteractorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CloseRegisterActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<CloseRegisterViewModel> viewModelProvider,
      Provider<CloseRegisterInteractor> closeRegisterProvider,
      Provider<ReportViewModel> reportViewModelProvider,
      Provider<LogOutInteractor> logOutInteractorProvider, Provider<Logger> loggerProvider) {
    return new CloseRegisterActivity_MembersInjector(supportFragmentInjectorProvider, viewModelProvider, closeRegisterProvider, reportViewModelProvider, logOutInteractorProvider, loggerProvider);
  }

  /**
   * The superclass field is set first, then the activity's own fields in a fixed order. None of
   * the setters reads another field, so this order does not affect what gets assigned.
   */
  @Override
  public void injectMembers(CloseRegisterActivity instance) {
    DaggerBaseActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectCloseRegister(instance, closeRegisterProvider.get());
    injectReportViewModel(instance, reportViewModelProvider.get());
    injectLogOutInteractor(instance, logOutInteractorProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectViewModel(CloseRegisterActivity instance,
      CloseRegisterViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectCloseRegister(CloseRegisterActivity instance,
      CloseRegisterInteractor closeRegister) {
    instance.closeRegister = closeRegister;
  }

  public static void injectReportViewModel(CloseRegisterActivity instance,
      ReportViewModel reportViewModel) {
    instance.reportViewModel = reportViewModel;
  }

  public static void injectLogOutInteractor(CloseRegisterActivity instance,
      LogOutInteractor logOutInteractor) {
    instance.logOutInteractor = logOutInteractor;
  }

  /**
   * Like the other setters, this assigns the field directly and needs no provider.
   */
  public static void injectLogger(CloseRegisterActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
