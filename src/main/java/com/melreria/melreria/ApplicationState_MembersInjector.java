package com.melreria.melreria;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.commons.receiver.ScreenOffReceiver;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.tse.TseReminderBroadcastReceiver;
import com.melreria.melreria.tse.TseReminderSnoozer;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Sets the injectable fields of ApplicationState, using one provider per field, and then calls
 * the two @Inject methods initSingletons and initAppState. The fields are written directly, so
 * they must not be private.
 */
public final class ApplicationState_MembersInjector implements MembersInjector<ApplicationState> {
  private final Provider<AppSnoozeBroadcastReceiver> appSnoozeBroadcastReceiverProvider;

  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  private final Provider<DispatchingAndroidInjector<Activity>> activityDispatcherProvider;

  private final Provider<DispatchingAndroidInjector<Service>> intentServiceDispatcherProvider;

  private final Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverDispatcherProvider;

  private final Provider<RemoteCrashExceptionHandler> remoteCrashExceptionHandlerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<RennetroPrintService> printerProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<SumUpConfigRepository> sumUpRepositoryProvider;

  private final Provider<ScreenOffReceiver> screenOffReceiverProvider;

  private final Provider<AppVersionHelper> appVersionHelperProvider;

  private final Provider<BluetoothManager> bluetoothManagerProvider;

  private final Provider<ZvtConfigRepository> zvtConfigRepositoryProvider;

  private final Provider<TseReminderSnoozer> tseReminderSnoozerProvider;

  private final Provider<TseReminderBroadcastReceiver> tseReminderBroadcastReceiverProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<BasketRepository> basketRepositoryProvider2;

  private final Provider<Logger> loggerProvider2;

  private final Provider<ApplicationState> applicationStateProvider;

  public ApplicationState_MembersInjector(
      Provider<AppSnoozeBroadcastReceiver> appSnoozeBroadcastReceiverProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityDispatcherProvider,
      Provider<DispatchingAndroidInjector<Service>> intentServiceDispatcherProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverDispatcherProvider,
      Provider<RemoteCrashExceptionHandler> remoteCrashExceptionHandlerProvider,
      Provider<Logger> loggerProvider,
      Provider<RennetroPrintService> printerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<ScreenOffReceiver> screenOffReceiverProvider,
      Provider<AppVersionHelper> appVersionHelperProvider,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<TseReminderSnoozer> tseReminderSnoozerProvider,
      Provider<TseReminderBroadcastReceiver> tseReminderBroadcastReceiverProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider2,
      Provider<Logger> loggerProvider2,
      Provider<ApplicationState> applicationStateProvider) {
    this.appSnoozeBroadcastReceiverProvider = appSnoozeBroadcastReceiverProvider;
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
    this.activityDispatcherProvider = activityDispatcherProvider;
    this.intentServiceDispatcherProvider = intentServiceDispatcherProvider;
    this.broadcastReceiverDispatcherProvider = broadcastReceiverDispatcherProvider;
    this.remoteCrashExceptionHandlerProvider = remoteCrashExceptionHandlerProvider;
    this.loggerProvider = loggerProvider;
    this.printerProvider = printerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.sumUpRepositoryProvider = sumUpRepositoryProvider;
    this.screenOffReceiverProvider = screenOffReceiverProvider;
    this.appVersionHelperProvider = appVersionHelperProvider;
    this.bluetoothManagerProvider = bluetoothManagerProvider;
    this.zvtConfigRepositoryProvider = zvtConfigRepositoryProvider;
    this.tseReminderSnoozerProvider = tseReminderSnoozerProvider;
    this.tseReminderBroadcastReceiverProvider = tseReminderBroadcastReceiverProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.basketRepositoryProvider2 = basketRepositoryProvider2;
    this.loggerProvider2 = loggerProvider2;
    this.applicationStateProvider = applicationStateProvider;
  }

  public static MembersInjector<ApplicationState> create(
      Provider<AppSnoozeBroadcastReceiver> appSnoozeBroadcastReceiverProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityDispatcherProvider,
      Provider<DispatchingAndroidInjector<Service>> intentServiceDispatcherProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverDispatcherProvider,
      Provider<RemoteCrashExceptionHandler> remoteCrashExceptionHandlerProvider,
      Provider<Logger> loggerProvider,
      Provider<RennetroPrintService> printerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<ScreenOffReceiver> screenOffReceiverProvider,
      Provider<AppVersionHelper> appVersionHelperProvider,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<TseReminderSnoozer> tseReminderSnoozerProvider,
      Provider<TseReminderBroadcastReceiver> tseReminderBroadcastReceiverProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider2,
      Provider<Logger> loggerProvider2,
      Provider<ApplicationState> applicationStateProvider) {
    return new ApplicationState_MembersInjector(appSnoozeBroadcastReceiverProvider, appUpdateSnoozerProvider, activityDispatcherProvider, intentServiceDispatcherProvider, broadcastReceiverDispatcherProvider, remoteCrashExceptionHandlerProvider, loggerProvider, printerProvider, okHttpClientProvider, configRepositoryProvider, sumUpRepositoryProvider, screenOffReceiverProvider, appVersionHelperProvider, bluetoothManagerProvider, zvtConfigRepositoryProvider, tseReminderSnoozerProvider, tseReminderBroadcastReceiverProvider, basketRepositoryProvider, basketRepositoryProvider2, loggerProvider2, applicationStateProvider);
  }

  @Override
  public void injectMembers(ApplicationState instance) {
    injectAppSnoozeBroadcastReceiver(instance, appSnoozeBroadcastReceiverProvider.get());
    injectAppUpdateSnoozer(instance, appUpdateSnoozerProvider.get());
    injectActivityDispatcher(instance, activityDispatcherProvider.get());
    injectIntentServiceDispatcher(instance, intentServiceDispatcherProvider.get());
    injectBroadcastReceiverDispatcher(instance, broadcastReceiverDispatcherProvider.get());
    injectRemoteCrashExceptionHandler(instance, remoteCrashExceptionHandlerProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectPrinter(instance, printerProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectSumUpRepository(instance, sumUpRepositoryProvider.get());
    injectScreenOffReceiver(instance, screenOffReceiverProvider.get());
    injectAppVersionHelper(instance, appVersionHelperProvider.get());
    injectBluetoothManager(instance, bluetoothManagerProvider.get());
    injectZvtConfigRepository(instance, zvtConfigRepositoryProvider.get());
    injectTseReminderSnoozer(instance, tseReminderSnoozerProvider.get());
    injectTseReminderBroadcastReceiver(instance, tseReminderBroadcastReceiverProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectInitSingletons(instance, basketRepositoryProvider2.get(), loggerProvider2.get());
    injectInitAppState(instance, applicationStateProvider.get());
  }

  public static void injectAppSnoozeBroadcastReceiver(ApplicationState instance,
      AppSnoozeBroadcastReceiver appSnoozeBroadcastReceiver) {
    instance.appSnoozeBroadcastReceiver = appSnoozeBroadcastReceiver;
  }

  public static void injectAppUpdateSnoozer(ApplicationState instance,
      AppUpdateSnoozer appUpdateSnoozer) {
    instance.appUpdateSnoozer = appUpdateSnoozer;
  }

  public static void injectActivityDispatcher(ApplicationState instance,
      DispatchingAndroidInjector<Activity> activityDispatcher) {
    instance.activityDispatcher = activityDispatcher;
  }

  public static void injectIntentServiceDispatcher(ApplicationState instance,
      DispatchingAndroidInjector<Service> intentServiceDispatcher) {
    instance.intentServiceDispatcher = intentServiceDispatcher;
  }

  public static void injectBroadcastReceiverDispatcher(ApplicationState instance,
      DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverDispatcher) {
    instance.broadcastReceiverDispatcher = broadcastReceiverDispatcher;
  }

  public static void injectRemoteCrashExceptionHandler(ApplicationState instance,
      RemoteCrashExceptionHandler remoteCrashExceptionHandler) {
    instance.remoteCrashExceptionHandler = remoteCrashExceptionHandler;
  }

  public static void injectLogger(ApplicationState instance,
      Logger logger) {
    instance.logger = logger;
  }

  public static void injectPrinter(ApplicationState instance,
      RennetroPrintService printer) {
    instance.printer = printer;
  }

  public static void injectOkHttpClient(ApplicationState instance,
      OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectConfigRepository(ApplicationState instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectSumUpRepository(ApplicationState instance,
      SumUpConfigRepository sumUpRepository) {
    instance.sumUpRepository = sumUpRepository;
  }

  public static void injectScreenOffReceiver(ApplicationState instance,
      ScreenOffReceiver screenOffReceiver) {
    instance.screenOffReceiver = screenOffReceiver;
  }

  public static void injectAppVersionHelper(ApplicationState instance,
      AppVersionHelper appVersionHelper) {
    instance.appVersionHelper = appVersionHelper;
  }

  public static void injectBluetoothManager(ApplicationState instance,
      BluetoothManager bluetoothManager) {
    instance.bluetoothManager = bluetoothManager;
  }

  public static void injectZvtConfigRepository(ApplicationState instance,
      ZvtConfigRepository zvtConfigRepository) {
    instance.zvtConfigRepository = zvtConfigRepository;
  }

  public static void injectTseReminderSnoozer(ApplicationState instance,
      TseReminderSnoozer tseReminderSnoozer) {
    instance.tseReminderSnoozer = tseReminderSnoozer;
  }

  public static void injectTseReminderBroadcastReceiver(ApplicationState instance,
      TseReminderBroadcastReceiver tseReminderBroadcastReceiver) {
    instance.tseReminderBroadcastReceiver = tseReminderBroadcastReceiver;
  }

  public static void injectBasketRepository(ApplicationState instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectInitSingletons(ApplicationState instance,
      BasketRepository basketRepository, Logger logger) {
    instance.initSingletons(basketRepository, logger);
  }

  public static void injectInitAppState(ApplicationState instance,
      ApplicationState applicationState) {
    instance.initAppState(applicationState);
  }
}
