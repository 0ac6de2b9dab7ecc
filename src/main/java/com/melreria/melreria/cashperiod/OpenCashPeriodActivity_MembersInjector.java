/*
 * Fills five fields of an OpenCashPeriodActivity from the five providers handed in at
 * construction. injectMembers calls get() on each provider once per call and passes the result to
 * a matching static inject method, which does the assignment. Those static methods can also be
 * called on their own to set a single field. Whether the activity receives a new or a shared
 * object depends only on how each provider is scoped.
 */
package com.melreria.melreria.cashperiod;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sync.backup.CashPeriodToFile;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injectable fields of OpenCashPeriodActivity, using one provider per field. The fields
 * are written directly, so they must not be private.
 */
public final class OpenCashPeriodActivity_MembersInjector implements MembersInjector<OpenCashPeriodActivity> {
  private final Provider<RennetroPaymentTerminal> paymentTerminalProvider;

  private final Provider<User> userProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<RennetroPrintService> printServiceProvider;

  private final Provider<CashPeriodToFile> cashPeriodToFileProvider;

  /**
   * Only stores the providers; none is asked for a value until injectMembers runs.
   */
  public OpenCashPeriodActivity_MembersInjector(
      Provider<RennetroPaymentTerminal> paymentTerminalProvider, Provider<User> userProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<CashPeriodToFile> cashPeriodToFileProvider) {
    this.paymentTerminalProvider = paymentTerminalProvider;
    this.userProvider = userProvider;
    this.appStateProvider = appStateProvider;
    this.printServiceProvider = printServiceProvider;
    this.cashPeriodToFileProvider = cashPeriodToFileProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<OpenCashPeriodActivity> create(
      Provider<RennetroPaymentTerminal> paymentTerminalProvider, Provider<User> userProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<CashPeriodToFile> cashPeriodToFileProvider) {
    return new OpenCashPeriodActivity_MembersInjector(paymentTerminalProvider, userProvider, appStateProvider, printServiceProvider, cashPeriodToFileProvider);
  }

  /**
   * Fields are set in the order shown; if a provider's get() throws, the fields before it are
   * already assigned and the rest keep their previous values.
   */
  @Override
  public void injectMembers(OpenCashPeriodActivity instance) {
    injectPaymentTerminal(instance, paymentTerminalProvider.get());
    injectUser(instance, userProvider.get());
    injectAppState(instance, appStateProvider.get());
    injectPrintService(instance, printServiceProvider.get());
    injectCashPeriodToFile(instance, cashPeriodToFileProvider.get());
  }

  /**
   * Plain assignment with no null check, so a null argument simply leaves the field null.
   */
  public static void injectPaymentTerminal(OpenCashPeriodActivity instance,
      RennetroPaymentTerminal paymentTerminal) {
    instance.paymentTerminal = paymentTerminal;
  }

  public static void injectUser(OpenCashPeriodActivity instance, User user) {
    instance.user = user;
  }

  public static void injectAppState(OpenCashPeriodActivity instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectPrintService(OpenCashPeriodActivity instance,
      RennetroPrintService printService) {
    instance.printService = printService;
  }

  public static void injectCashPeriodToFile(OpenCashPeriodActivity instance,
      CashPeriodToFile cashPeriodToFile) {
    instance.cashPeriodToFile = cashPeriodToFile;
  }
}
