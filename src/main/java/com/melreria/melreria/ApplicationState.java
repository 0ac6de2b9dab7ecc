/*
 * Serves as the Android Application object for the point-of-sale app. Its onCreate builds the
 * Dagger application component, injects itself, and then sets up logging, crash reporting, the
 * database, printer, card terminal, TSE, sync, messaging and VAT alarms in a fixed order. Through
 * the activity lifecycle callbacks it tracks the current activity and uses it to send the user to
 * the login or setup screen. It holds shared state that other code reads through getters or
 * through getStaticApplicationState: the logged-in user (behind a static read-write lock), cash
 * register id, current cash period, retailer and store. Lazily built Dagger subcomponents are
 * cached in fields and can be cleared so that the next access builds them again.
 */
package com.melreria.melreria;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDexApplication;

import com.github.anrwatchdog.ANRWatchDog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inrista.loggliest.Loggly;
import com.melreria.epsonprinter.api.PrinterService;
import com.melreria.melreria.analytics.user.model.api.UserAnalyticsEngine;
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.appversion.UpdateWarningDialog;
import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.cashperiod.close_cash_period.CloseCashPeriodMessageHelper;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.commons.receiver.ScreenOffReceiver;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.commons.utils.RootUtil;
import com.melreria.melreria.commons.view.DialogError;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.PrinterConfig;
import com.melreria.melreria.config.PrinterConfigRepository;
import com.melreria.melreria.config.SecureCredentialStore;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.crash.JobIntentServiceTimeoutHandler;
import com.melreria.melreria.customer.di.CustomerComponent;
import com.melreria.melreria.customer.di.CustomerModule;
import com.melreria.melreria.customer.model.service.LoyaltyEngine;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.di.ApplicationComponent;
import com.melreria.melreria.di.ApplicationModule;
import com.melreria.melreria.di.DaggerApplicationComponent;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.print.PdfGenerator;
import com.melreria.melreria.logging.CrashlyticsContextKeys;
import com.melreria.melreria.logging.DebugLogging;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.messaging.MqttHelper;
import com.melreria.melreria.messaging.server.EmqxQueryServer;
import com.melreria.melreria.notification_center.LocalNotifications;
import com.melreria.melreria.notification_center.NotificationCenter;
import com.melreria.melreria.notification_center.model.ReceivedNotification;
import com.melreria.melreria.payment.PaymentTypeUtils;
import com.melreria.melreria.payment.card.data.CardPaymentType;
import com.melreria.melreria.payment.di.CardPaymentComponent;
import com.melreria.melreria.payment.di.CardPaymentModule;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.store.model.repository.StoreRepository;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.StartSynchronizationAfterBootReceiver;
import com.melreria.melreria.sync.SyncConnectivityObserver;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.transaction.TransactionTypeUtils;
import com.melreria.melreria.transaction.cart.di.ShoppingCartComponent;
import com.melreria.melreria.transaction.cart.di.ShoppingCartModule;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.voucher.CheckoutVoucherViewModel;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;
import com.melreria.melreria.tse.TseReminderBroadcastReceiver;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.tse.tse_service.TseService;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.BuildVariable;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.util.LocaThread;
import com.melreria.melreria.util.MinimizeStackTraceKt;
import com.melreria.melreria.util.ProxyWindowCallback;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver;
import com.melreria.melreria.vat.VatEngine;
import com.melreria.melreria.vat.VatRepository;
import com.melreria.melreria.view_components.RennetroActionBar;
import com.fenvevo.merchant.reader.api.SumUpState;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasBroadcastReceiverInjector;
import dagger.android.HasServiceInjector;

import de.rennetro.zvtintegration.CommandWithException;
import de.rennetro.zvtintegration.Zvt;
import de.rennetro.zvtintegration.ZvtLogger;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import kotlin.Unit;

import kotlinx.coroutines.Job;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class ApplicationState extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, HasActivityInjector, HasServiceInjector, HasBroadcastReceiverInjector {

    /**
     * Guards loggedInUser for the two accessors below. It is static, so it belongs to the class
     * rather than to one instance. goToActivityLogin and onActivityResumed read the field
     * directly, without taking this lock.
     */
    private static final ReentrantReadWriteLock USER_LOCK = new ReentrantReadWriteLock();

    /**
     * Takes the shared read lock, so several threads can read at once. Readers wait only while
     * setLoggedInUser holds the write lock.
     */
    public User getLoggedInUser() {
        try {
            USER_LOCK.readLock().lock();
            return loggedInUser;
        } finally {
            USER_LOCK.readLock().unlock();
        }
    }

    /**
     * Under the exclusive write lock, stores the user. A non-null user pushes its id into the
     * analytics user properties. A null user (logout) switches the basket out of manual return
     * mode instead. It needs the injected basketRepository, so a null user must not be set before
     * onCreate has run injection.
     */
    public void setLoggedInUser(User loggedInUser) {
        try {
            USER_LOCK.writeLock().lock();
            this.loggedInUser = loggedInUser;
            if (this.loggedInUser != null) {
                AnalyticsTrackingFactory.get().setUserProperties(this.loggedInUser.getUserId());
                // This early return skips the basket reset for a real user, and the finally block
                // still releases the write lock.
                return;
            }
            basketRepository.setManualReturnMode(false);
        } finally {
            USER_LOCK.writeLock().unlock();
        }
    }

    /**
     * Captured in onCreate so that code without a Context can reach resources through
     * getStaticResources. It stays null until then.
     */
    private static Resources resources;

    /**
     * Set to this instance at the start of onCreate and returned by getStaticApplicationState.
     */
    private static ApplicationState applicationState;
    /**
     * Registered in onCreate for the close-cash-period broadcast filter and unregistered in
     * onTerminate.
     */
    private final CloseCashPeriodBroadcastReceiver closeCashPeriodBroadcastReceiver = new CloseCashPeriodBroadcastReceiver();
    /**
     * Set in onCreate either from a build override or from the device ANDROID_ID. It is passed to
     * TseService and used to filter stored transactions at startup.
     */
    private String cashRegisterId = null;
    private User loggedInUser = null;
    /**
     * Holds the id of the open cash period, or null when none is open. reloadCashPeriod keeps it
     * current.
     */
    private String currentCashPeriod = null;
    private Retailer retailer = null;
    private Store store = null;
    private TransactionLogHelper transactionLogHelper;

    /**
     * Assigned ExceptionReporter.INSTANCE in onCreate. The ZVT error callback checks it for null
     * before reporting.
     */
    private Logger crashlyticsLogger = null;
    /**
     * These three dispatchers are returned by activityInjector, serviceInjector and
     * broadcastReceiverInjector, so that Dagger's Android injection can reach activities, services
     * and receivers.
     */
    @Inject
    protected DispatchingAndroidInjector<Activity> activityDispatcher;
    @Inject
    protected DispatchingAndroidInjector<Service> intentServiceDispatcher;
    @Inject
    protected DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverDispatcher;

    @Inject protected RemoteCrashExceptionHandler remoteCrashExceptionHandler;
    @Inject
    protected Logger logger;
    @Inject
    protected RennetroPrintService printer;
    @Inject
    protected BluetoothManager bluetoothManager;
    @Inject
    protected ConfigRepository configRepository;
    @Inject protected ZvtConfigRepository zvtConfigRepository;
    @Inject protected SumUpConfigRepository sumUpRepository;
    @Inject protected BasketRepository basketRepository;
    /**
     * Created in onCreate after injection. The lambdas and ZVT callbacks registered later read
     * this field when they run.
     */
    private LogglyLogger logglyLogger;
    /**
     * Static and created only while null, so onCreate starts at most one MqttHelper per loaded
     * class.
     */
    private static MqttHelper mqttHelper = null;

    @Inject protected OkHttpClient okHttpClient;

    /**
     * The engines below are built in onCreate, each from the injected OkHttpClient.
     */
    private VatEngine vatEngine;
    private LoyaltyEngine loyaltyEngine;
    private UserAnalyticsEngine userAnalyticsEngine;

    private InvoiceEngine invoiceEngine;

    @Inject protected AppVersionHelper appVersionHelper;
    /**
     * This field and the snooze receiver below are package-private inject targets filled by the
     * same inject call.
     */
    @Inject AppUpdateSnoozer appUpdateSnoozer;

    @Inject AppSnoozeBroadcastReceiver appSnoozeBroadcastReceiver;

    /**
     * Built near the end of onCreate with a supplier that reads currentActivity each time it is
     * called.
     */
    private CloseCashPeriodMessageHelper closeCashPeriodMessageHelper;

    @Inject protected ScreenOffReceiver screenOffReceiver;

    /**
     * Cached subcomponent. reloadCardPayment clears it so that cardPaymentComponent builds a new
     * one.
     */
    private CardPaymentComponent cardPaymentComponent;

    @Inject protected TseReminderSnoozer tseReminderSnoozer;

    @Inject protected TseReminderBroadcastReceiver tseReminderBroadcastReceiver;

    /**
     * Holds the job started by the latest checkForUpdates call, so that the next call can cancel
     * it first.
     */
    private Job updateCheckingJob = null;

    public Retailer getRetailer() {
        return retailer;
    }

    public void setRetailer(Retailer retailer) {
        this.retailer = retailer;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Cached Dagger graph and subcomponents. Each is built on first access by its accessor method.
     */
    private ApplicationComponent applicationComponent;
    private ShoppingCartComponent shoppingCartComponent;
    private CustomerComponent customerComponent;

    /**
     * The alarm manager and both one-shot pending intents are created in onCreate and scheduled by
     * alarmForVatChanges.
     */
    private AlarmManager alarmMgr;
    private PendingIntent reducedVatStartedIntent;
    private PendingIntent reducedVatFinishedIntent;

    /**
     * Builds the shopping cart subcomponent from the application component on first call and
     * returns the cached instance after that.
     */
    public ShoppingCartComponent shoppingCartComponent() {
        if(this.shoppingCartComponent == null) {
            this.shoppingCartComponent = applicationComponent()
                    .shoppingCartComponentBuilder()
                    .shoppingCartModule(new ShoppingCartModule())
                    .build();
        }

        return shoppingCartComponent;
    }

    /**
     * Builds and caches the customer subcomponent, giving CustomerModule this application. It is
     * rebuilt after clearCustomerComponent.
     */
    public CustomerComponent customerComponent() {
        if(this.customerComponent == null) {
            this.customerComponent = applicationComponent()
                    .customerComponentBuilder()
                    .customerModule(new CustomerModule(this))
                    .build();
        }

        return customerComponent;
    }

    /**
     * Drops the cached subcomponent. The next customerComponent call then builds a fresh one, so
     * nothing scoped to the old one is reused.
     */
    public void clearCustomerComponent() {
        this.customerComponent = null;
    }

    public String getCurrentCashPeriod() {
        return currentCashPeriod;
    }

    /**
     * Lets callers set the period directly. reloadCashPeriod overwrites it from the repository.
     */
    public void setCurrentCashPeriod(String currentCashPeriod) {
        this.currentCashPeriod = currentCashPeriod;
    }

    /**
     * Returns the field without building it, so it is null until applicationComponent has been
     * called once. onCreate does that before injection.
     */
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The statics are set first so that any code run during the rest of initialisation can
        // already reach resources and this instance.
        resources = this.getResources();
        applicationState = this;
        // Installs the global RxJava error handler before anything below can start Rx work.
        handleRxErrors();

        // The database pool and credential store are initialised before injection and before any
        // repository use further down.
        DbPool.init(this);
        SecureCredentialStore.init(this);

        // For example, staging and demo builds upload logs every 30 seconds, and all other builds
        // every 300 seconds.
        int loggingIntervalInSeconds = BuildVariable.isStaging() || BuildVariable.isDemo() ? 30 : 300;

        // Configures Loggly to upload after 1000 entries or after the interval above, whichever
        // comes first, with 300000000 as the on-disk limit.
        Loggly.with(this,"LOGGLY_TOKEN_PLACEHOLDER")
         .appendDefaultInfo(true)
         .uploadIntervalLogCount(1000)
         .uploadIntervalSecs(loggingIntervalInSeconds)
         .maxSizeOnDisk(300000000)
         .init();

        // Fills every @Inject field and runs the @Inject methods initSingletons and initAppState.
        // Everything below that uses configRepository, logger or other injected fields depends on
        // this call.
        this.applicationComponent().inject(this);

        JodaTimeAndroid.init(this);

        // On a rooted device this throws and stops startup, unless isRootedOrEmulatorDeviceAllowed
        // permits it.
        checkIfDeviceIsRootedAndFail();

        // The static helpers on this line and the lines below receive the injected configuration
        // and logger before anything reads printer, logging or analytics settings.
        PrinterConfigRepository.initialize(configRepository);

        DebugLogging.initialize(configRepository);

        AnalyticsTrackingFactory.init(this, logger, configRepository);

        TransactionTypeUtils.updateTransactionTypes(this);

        PaymentTypeUtils.updatePaymentTypes(this);

        // The connectivity receiver and the callbacks below log through this instance, so it must
        // exist before they are registered.
        logglyLogger = new LogglyLogger();
        MelreRiaConnectivity connectivity = new MelreRiaConnectivity(logglyLogger);

        // Installs a handler that suppresses the JobIntentService startup-timeout
        // SecurityException and logs it to Loggly. The lambda returns Unit.INSTANCE to satisfy the
        // Kotlin function type.
        JobIntentServiceTimeoutHandler.INSTANCE.install(FirebaseCrashlytics.getInstance(), ex -> {
            logglyLogger.write(this, LogTag.BugWatch, "Suppressed JobIntentService startup-timeout SecurityException", ex);
            return Unit.INSTANCE;
        });

        initialiseWatchDog();

        logglyLogger.writeDebug(this, LogTag.ApplicationCreated, "", null);

        IllicitProductPermission.initialize(logglyLogger);

        NotificationCenter.initialize(this);

        // Forwards every printer service message to Loggly under the TseLog tag, as text of the
        // form "type - message".
        PrinterService.initialize(this, (printerMessageType, message) -> {
            logglyLogger.writeDebug(this, LogTag.TseLog, printerMessageType.getText() + " - " + message, null);
        });

        registerReceiver(connectivity, MelreRiaConnectivity.Companion.getBroadcastIntentFilter());

        this.vatEngine = new VatEngine(this.okHttpClient);
        this.loyaltyEngine = new LoyaltyEngine(this.okHttpClient);
        this.invoiceEngine = new InvoiceEngine(this.okHttpClient, this);
        this.userAnalyticsEngine = new UserAnalyticsEngine(this.okHttpClient);

        // Sync intents are created here, before startImmediateFullSync and the other sync calls
        // further down.
        SyncManager.instantiateSyncIntents(this);
        alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Both intents use request code 0 but target different receiver classes, so they remain
        // two separate PendingIntents. FLAG_ONE_SHOT lets each fire only once, and FLAG_IMMUTABLE
        // is the mutability flag that newer Android versions require.
        reducedVatStartedIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ReducedVatStartedBroadcastReceiver.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        reducedVatFinishedIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ReducedVatFinishedBroadcastReceiver.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // A build-time override wins. Otherwise the register id is the device's secure ANDROID_ID.
        if (BuildVariable.overrideCashierId()) {
            cashRegisterId = BuildVariable.cashierIdToUse();
        } else {
            cashRegisterId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        reloadCashPeriod();
        CrashlyticsContextKeys.INSTANCE.refresh();

        // Set before initializeZvt, so ZVT errors can already be reported through it.
        crashlyticsLogger = ExceptionReporter.INSTANCE;

        // The store is read only when a retailer exists, and otherwise stays null.
        retailer = StoreRepository.getRetailer();
        if (retailer != null) {
            store = retailer.getStore();
        }

        // Skipped when the id is null or blank; for example "  " trims to empty and skips the
        // call.
        if (cashRegisterId != null && !cashRegisterId.trim().isEmpty())
            TransactionRepository.deleteForeignTransactions(cashRegisterId, this);

        registerReceiver(closeCashPeriodBroadcastReceiver, CloseCashPeriodMessageHelper.Companion.createBroadcastIntentFilter());

        // Receives broadcasts with the action "SnoozeAppUpdate".
        registerReceiver(appSnoozeBroadcastReceiver, new IntentFilter("SnoozeAppUpdate"));

        //register start synchronization on device boot
        ComponentName receiver = new ComponentName(this, StartSynchronizationAfterBootReceiver.class);
        // Enables the boot receiver component. DONT_KILL_APP keeps the running process alive while
        // the component state changes.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        SumUpState.init(this);

        // Runs before initializeZvt, so any ZVT settings it removes are already gone when
        // initializeZvt reads them.
        checkZvtPermissions();

        initializeZvt();

        // From here on the lifecycle callbacks below keep currentActivity up to date.
        registerActivityLifecycleCallbacks(this);

        initialisePrinter();

        // TseService gets the register id resolved above. configurePrinter then needs
        // PrinterService, which was initialised earlier.
        TseService.initialize(this, logger, cashRegisterId, logglyLogger);
        configurePrinter();

        // TSE transactions are cleared only once setup has completed, which is when
        // "initializationCompleted" is non-blank.
        if (isFullyInitialized()) {
            TseService.get().clearTransactions();
        }

        transactionLogHelper = new TransactionLogHelper(getRemoteCrashExceptionHandler());

        // Resets the download-in-progress flag on every start.
        DownloadAppHandler.setAppDownloadInProgress(this, false);
        checkAppVersionAlarm();
        appVersionHelper.cleanupPreviousVersionFiles(this);

        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Passes the user id, or null when no user is set.
        AnalyticsTrackingFactory.get().setUserProperties(loggedInUser != null ? loggedInUser.getUserId() : null);

        // The lambda reads currentActivity when the helper calls it, not now, so the helper always
        // gets the latest tracked activity.
        closeCashPeriodMessageHelper = new CloseCashPeriodMessageHelper(configRepository, this, () -> currentActivity);

        // Resets the backup-upload flag to the string "false" on every start.
        configRepository.setString("is_uploading_database_backup", "false");

        bluetoothManager.listenForChanges();

        alarmForVatChanges();

        tseReminderSnoozer.registerReceiverOfSnoozeAlarm(this, tseReminderBroadcastReceiver);
        CashRecyclerService cashRecyclerService = CashRecyclerService.initialize(this, configRepository, new LogglyLoggerContextFree(this, logglyLogger));
        CashRecyclerFloatPoll.initialize(cashRecyclerService, logglyLogger, this, crashlyticsLogger);
        VatRepository.cleanVat();

        SecondDisplayManager.showCart(this);

        // Starts a full sync at once and begins watching connectivity. onTerminate stops the
        // observer.
        SyncManager.startImmediateFullSync();
        SyncConnectivityObserver.start(this);

        // The query server and MqttHelper are created and started only on the first pass, while
        // the static field is still null.
        if (mqttHelper == null) {
            EmqxQueryServer mqttQueryServer = new EmqxQueryServer(this, logglyLogger);
            mqttHelper = new MqttHelper(mqttQueryServer, logglyLogger, this);
            mqttHelper.start();
        }
    }

    private void enableStrictModeForDebug() {
    }

    private void epsonHwLogging() {
    }

    /**
     * Logs each printer state change to Loggly by its enum name. It relies on PrinterService
     * having been initialised in onCreate.
     */
    private void configurePrinter() {
        epsonHwLogging();

        PrinterService.get().observePrinterState((printerState) -> {
            logglyLogger.writeDebug(this, LogTag.PrinterConnectivity, printerState.name(), null);
        });
    }

    /**
     * If a newer update is known, the snoozer schedules its reminder. Otherwise any stale
     * notification with id "NewReleaseId" is removed.
     */
    private void checkAppVersionAlarm() {
        if (this.appVersionHelper.getLatestUpdate(this) != null) {
            appUpdateSnoozer.snooze();
        } else {
            NotificationCenter.getInstance().removeNotification("NewReleaseId");
        }
    }

    /**
     * Routes ZVT library logging as follows. Raw traffic is logged only when
     * BuildVariable.logZvtRaw allows it. Info goes only to the local developer log. Errors go to
     * Loggly and, when available, to the crash reporter. Success responses are logged as debug and
     * failure responses as regular Loggly entries.
     */
    private void initializeZvt() {
        Zvt.init(this, new ZvtLogger() {
            @Override
            public void raw(@NonNull String logValue) {
                if (BuildVariable.logZvtRaw()) {
                    LocalLogger.developerLog("ZVT RAW: " + logValue);
                    logglyLogger.write(ApplicationState.this, LogTag.ZVTRaw, logValue, null);
                }
            }

            @Override
            public void info(@NonNull String tag, @Nullable Object payload) {
                LocalLogger.developerLog("ZVT info: " + tag + ": " + payload);
            }

            @Override
            public void error(@NonNull String tag, @NonNull CommandWithException command) {
                logglyLogger.write(ApplicationState.this, LogTag.ZVTError, tag, command);
                if (crashlyticsLogger != null) {
                    crashlyticsLogger.report(command.getException());
                }
            }

            @Override
            public void success(@NonNull String tag, @Nullable Object payload) {
                logglyLogger.writeDebug(ApplicationState.this, LogTag.ZVTSuccessResponse, tag, payload);
            }

            @Override
            public void failure(@NonNull String tag, @Nullable Object payload) {
                logglyLogger.write(ApplicationState.this, LogTag.ZVTErrorResponse, tag, payload);
            }
        });

        // Any parse problem, whether a null or a non-numeric value such as "abc", leaves port
        // null. A value like "1234" becomes 1234.
        String ipAdress = zvtConfigRepository.getIpAdress();
        Integer port = null;
        try {
            port = Integer.parseInt(zvtConfigRepository.getPort());
        } catch (Exception ex) {
            port = null;
        }

        // The terminal address is set and setup registration done only when both the address and a
        // parsed port exist. Otherwise ZVT stays initialised without a terminal.
        if (ipAdress != null && port != null) {
            Zvt.get().setPaymentTerminalAddress(zvtConfigRepository.getIpAdress(), port);
            Zvt.get().registerForSetup(zvtConfigRepository.getAutoPrint());
        }
    }

    /**
     * Returns null until onCreate has stored the resources.
     */
    public static Resources getStaticResources() {
        return resources;
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static ApplicationState getStaticApplicationState() {
        return applicationState;
    }

    /**
     * Reads the "tenant" config key, which may be null when it is not set.
     */
    public String getTenantId() {
        return configRepository.getString("tenant");
    }

    /**
     * Unwraps UndeliverableException to its cause before classifying the error. Network and
     * interruption errors are dropped. NullPointerException, IllegalArgumentException and
     * IllegalStateException are passed to the current thread's uncaught-exception handler.
     * Anything else, including a null cause, is only logged as a warning.
     */
    private void handleRxErrors() {
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            // network errors and interruptions are ignored
            if ((e instanceof IOException) || (e instanceof SocketException)) {
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // Handing the error to the uncaught handler treats it like an unhandled throw on
                // this thread, rather than swallowing it.
                Thread.currentThread().getUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), e);
                return;
            }
            Log.w("RX EXCEPTION", "Undeliverable exception received, not sure what to do", e);
        });
    }

    /**
     * Reports the main thread as not responding after 5000 ms and ignores stalls while a debugger
     * is attached. The listener walks the cause chain: two causes give the keys "0" and "1", each
     * holding a minimised stack trace. A failure during the walk is stored under
     * "stacktraceError". The map goes to analytics, and the first cause's stack goes to Loggly.
     */
    private void initialiseWatchDog() {
        new ANRWatchDog(5000).setIgnoreDebugger(true).setANRListener(anrError -> {

            Map<String, String> stacktrace = new HashMap<>();

            try {
                Throwable cause = anrError.getCause();
                int i = 0;
                while (cause != null) {
                    stacktrace.put(String.valueOf(i++), MinimizeStackTraceKt.minimizeStackTrace(cause.getStackTrace()));
                    cause = cause.getCause();
                }
            } catch (Exception e) {
               stacktrace.put("stacktraceError", e.getMessage());
            }

            AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.ANR, stacktrace);
            logglyLogger.write(ApplicationState.this, LogTag.ApplicationNotResponding, "",
                    anrError.getCause()== null ? null : anrError.getCause().getStackTrace());
        }).start();
    }

    private void initialisePrinter() {
        this.reloadPrinterSettings();
    }

    /**
     * Builds the Dagger graph once from ApplicationModule and PrinterModule, both given this
     * application, and caches it. onCreate calls this before inject.
     */
    public ApplicationComponent applicationComponent() {
        if(this.applicationComponent == null) {
            this.applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .printerModule(new PrinterModule(this))
                    .build();
        }

        return applicationComponent;
    }

    private void checkIfDeviceIsRootedAndFail(){
        if (RootUtil.isDeviceRooted() && !isRootedOrEmulatorDeviceAllowed()) {
            // Startup fails with a RuntimeException when the device looks rooted and the build
            // does not permit it.
            throw new RuntimeException("It's prohibited to run POS on a rooted device. Sorry.");
        }
    }

    /**
     * True for debug builds, or when the build allows rooted devices. Nothing here checks for an
     * emulator.
     */
    public boolean isRootedOrEmulatorDeviceAllowed() {
        return (BuildVariable.isDebug() || BuildVariable.isRootedDevicesAllowed());
    }


    public RemoteCrashExceptionHandler getRemoteCrashExceptionHandler() {
        return remoteCrashExceptionHandler;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Looks at the most recent cash period. If there is none, or it has a periodToIncl end set, no
     * period is open and the field becomes null. Otherwise the field becomes that period's id.
     */
    public void reloadCashPeriod() {
        CashPeriod cp = CashPeriodRepository.getLast(this);
        if (cp == null || cp.getPeriodToIncl() != null) {
            this.currentCashPeriod = null;
        } else {
            this.currentCashPeriod = cp.getId();
        }
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    /**
     * True only when "initializationCompleted" is non-blank. unauthorizedAccess clears that key.
     * initComplete makes the same check through ConfigRepository.getInstance().
     */
    public boolean isFullyInitialized() {
        String id = configRepository.getString("initializationCompleted");
        return id != null && !id.trim().isEmpty();
    }

    public String getCashRegisterName() {
        String name = configRepository.getString("cashRegisterName");

        // A null or blank name falls back to the localised NoCashRegisterName string.
        if(name == null || name.trim().isEmpty()) {
            return getResources().getString(R.string.NoCashRegisterName);
        }

        return name;
    }

    /**
     * Synchronised on this application instance and delegates to the printer config repository.
     */
    public synchronized PrinterConfig getPrinterConfig() {
        return PrinterConfigRepository.get().getPrinter();
    }

    /**
     * An unconfigured printer resets any existing connection. Otherwise the service connects using
     * the stored address and type.
     */
    public void reloadPrinterSettings() {
        PrinterConfig config = PrinterConfigRepository.get().getPrinter();

        if (!config.configured()) {
            PrinterService.get().resetConnection();
            return;
        }

        PrinterService.connectToPrinter(config.getAddress(), config.getType());
    }

    public String getApplicationId() {
        return getPackageName();
    }

    /**
     * Inner receiver for the close-cash-period broadcast. It relies on
     * closeCashPeriodMessageHelper, which is built later in onCreate than this receiver is
     * registered.
     */
    public class CloseCashPeriodBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeCashPeriodMessageHelper.showCloseCashPeriodNotification();
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices, so this cleanup is not a dependable shutdown path.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        unregisterReceiver(closeCashPeriodBroadcastReceiver);
        SyncConnectivityObserver.stop();
    }

    /**
     * Cancels the app-update reminder alarm held by the snoozer.
     */
    public void stopAppUpdateNotification() {appUpdateSnoozer.cancelAlarm();}

    /**
     * Runs on the UI thread of the current activity. With no current activity, only the user is
     * cleared. It does nothing when the login or setup screen is already showing.
     */
    public void goToActivityLogin() {
        Activity activity = currentActivity;
        if (activity == null) {
            setLoggedInUser(null);
            return;
        }

        // The user name for the login screen is read before setLoggedInUser(null). CLEAR_TOP
        // removes any activities above an existing login instance. The second display switches to
        // its idle presentation first.
        activity.runOnUiThread(() -> {

                    if (isOnActivityLogin(activity)) {
                        return;
                    }
                    SecondDisplayManager.showIdlePresentation(activity);

                    Intent loginIntent = new Intent(ApplicationState.this, ActivityLogin.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    if (loggedInUser != null && loggedInUser.getUserName() != null) {
                        loginIntent.putExtra("lastLoggedUserName", loggedInUser.getUserName());
                    }

                    activity.startActivity(loginIntent);
                    setLoggedInUser(null);
                });
    }

    /**
     * Treats the setup screen like the login screen, so callers neither redirect away from setup
     * nor redirect to login while on it.
     */
    private Boolean isOnActivityLogin(Activity activity) {
        return activity instanceof ActivityLogin || activity instanceof SetupActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Tracks each newly created activity as the current one.
        setCurrentActivity(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Boolean initComplete() {
        String initId = ConfigRepository.getInstance().getString("initializationCompleted");
        return initId != null && !initId.trim().isEmpty();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setCurrentActivity(activity);
        // Wraps the window's existing callback in a ProxyWindowCallback each time the activity
        // starts.
        activity.getWindow().setCallback(new ProxyWindowCallback(activity.getWindow().getCallback()));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Redirects to login when no user is set, the screen is not login or setup, and setup is
        // complete. onActivityStarted has already made this activity current, so goToActivityLogin
        // works from it.
        if (loggedInUser == null
                && !isOnActivityLogin(activity)
                && initComplete()) {
            goToActivityLogin();
        }
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Every stopped activity is unregistered from the default EventBus.
        EventBus.getDefault().unregister(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the one being tracked, so
        // destroying a background activity does not drop a newer current one.
        if (currentActivity != null
                && currentActivity.equals(activity)) {
            setCurrentActivity(null);
        }
    }

    private void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Strong reference to the tracked activity, cleared in onActivityDestroyed.
     */
    private Activity currentActivity;

    public void checkZvtPermissions() {
        // Applies only when the user lacks ZVT rights and the configured payment type is ZVT. It
        // then removes the ZVT settings and clears the card payment component so that it is
        // rebuilt.
        if (!RightsRepository.getInstance().hasZvtRights() && CardPaymentType.ZVT.toString().equals(configRepository.getString("Settings.PAYMENT_TYPE"))) {
            new ZvtConfigRepository(configRepository).removeSettings();
            reloadCardPayment();
        }
    }

    /**
     * Writes SumUp as the payment type, then the enabled flag, and saves once. For example, false
     * ends with PAYMENT_TYPE set to the Empty value and SumUpEnabled set to "false".
     */
    public void setSumUpEnabled(boolean enabled) {
        configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.SumUp.getValue());
        configRepository.setString("Settings.SumUpEnabled", String.valueOf(enabled));

        if (!enabled) { configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.getValue()); }
        configRepository.saveConfig();
    }

    public void createCloseCashRegisterNotification() {
        closeCashPeriodMessageHelper.createCloseCashRegisterNotification();
    }

    public UserAnalyticsEngine getUserAnalyticsEngine() {
        return userAnalyticsEngine;
    }

    public VatEngine getVatEngine() {
        return vatEngine;
    }

    public InvoiceEngine getInvoiceEngine() {
        return invoiceEngine;
    }

    /**
     * Creates a new generator on every call, always with the file name "Customer Invoice
     * Report.pdf".
     */
    public PdfGenerator getCustomerPdfGenerator(Transaction transaction, List<View> vatRateTotals, Activity activity) {
        return new PdfGenerator(transaction, vatRateTotals, activity, "Customer Invoice Report.pdf");
    }

    public LoyaltyEngine getLoyaltyEngine() {
        return loyaltyEngine;
    }

    public TransactionLogHelper getTransactionLogHelper() {
        return transactionLogHelper;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return this.activityDispatcher;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return intentServiceDispatcher;
    }

    @Override
    public AndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return broadcastReceiverDispatcher;
    }

    /**
     * Dagger calls this during inject(this) and hands the injected basket repository and logger to
     * the static singletons that need them.
     */
    @Inject
    public void initSingletons(BasketRepository basketRepository, Logger logger) {
        DateUtils.init(logger);
        TransactionModel.getInstance().setBasketRepository(basketRepository);
        CheckoutViewModel.getInstance().setBasketRepository(basketRepository);
    }

    @Inject
    public void initAppState(ApplicationState applicationState) {
        CheckoutVoucherViewModel.getInstance().setApplicationState(applicationState);
    }

    /**
     * Builds and caches the card payment subcomponent through the application context's component.
     */
    public CardPaymentComponent cardPaymentComponent() {
        if (this.cardPaymentComponent == null) {
            this.cardPaymentComponent = ((ApplicationState) getApplicationContext()).applicationComponent()
                .cardPaymentBuilder()
                .cardPaymentModule(new CardPaymentModule())
                    .build();
        }
        return cardPaymentComponent;
    }

    /**
     * The next cardPaymentComponent call builds a new subcomponent instead of returning the cached
     * one.
     */
    public void reloadCardPayment() { this.cardPaymentComponent = null; }


    public void checkForUpdates(RennetroActionBar actionBar) {
        // Cancels any check still running, so only the latest call's job continues.
        if (this.updateCheckingJob != null) {
            LocaThread.cancel(updateCheckingJob);
        }

        // On an IO thread, first shows or removes the TSE install reminder depending on whether
        // the TSE needs setup. Any UI work is then posted back to the main thread.
        this.updateCheckingJob = LocaThread.ioThread(() -> {
            Boolean needsUpdate = TseService.get().tseNeedsSetUp();
            if(needsUpdate) {
                showTseNotification();
            } else {
                removeTseNotification();
            }

            // actionBar serves only as a null gate here. For example, a downloaded update with no
            // snooze timestamp and no failure flag opens the update warning. With the failure flag
            // set, an error dialog appears instead, and only if the current activity is an
            // AppCompatActivity.
            if (actionBar != null && hasUpdateNotification() && !hasUpdateNotificationAlarmSet()){
                if (ConfigRepository.getInstance().getString("AppUpdate.UpdateFailed") == null) {
                    LocaThread.mainThread(() -> {
                        UpdateWarningDialog.Companion.startActivity(this);
                        return null;
                    });
                } else {
                    LocaThread.mainThread(() -> {
                        DialogError errorDialog = DialogError.getErrorDialog(R.string.AppVersionUpdateFailed);
                        if (currentActivity instanceof AppCompatActivity) {
                            errorDialog.show(((AppCompatActivity) currentActivity).getSupportFragmentManager(), "dialogError");
                        }
                        return null;
                    });
                }

            }
            return null;
        });
    }

    private void removeTseNotification() {
        NotificationCenter.getInstance().removeNotification("InstallTse");
    }

    /**
     * Fetches the current notifications asynchronously and posts the TSE reminder only if none has
     * the same id, so repeated checks do not create duplicates.
     */
    private void showTseNotification() {

        NotificationCenter.getInstance().getNotifications(notifications ->  {
            ReceivedNotification tseNotification = LocalNotifications.installTseReminder(this);

            for (ReceivedNotification notification: notifications) {
                if (notification.getId().equals(tseNotification.getId())) {
                    return null;
                }
            }

            NotificationCenter.getInstance().postNotification(tseNotification);

            return null;
        });
    }

    /**
     * True when an update attempt failed or a downloaded update is waiting.
     */
    public Boolean hasUpdateNotification(){
        return configRepository.getString("AppUpdate.UpdateFailed") != null ||
        AppVersionHelper.getInstance().getLatestDownloadedUpdate(this) != null;
    }

    /**
     * A stored snooze timestamp means the reminder alarm is set, which suppresses the dialogs in
     * checkForUpdates.
     */
    Boolean hasUpdateNotificationAlarmSet(){
        return configRepository.getString("next_alarm_for_update_snooze_timestamp") != null;
    }

    /**
     * Clears the stored credentials and the initialisation flag, saves them, clears the secure
     * password and cancels sync. With the flag gone, initComplete returns false, so
     * onActivityResumed stops redirecting to login.
     */
    public void unauthorizedAccess() {
        this.configRepository.setString("cash_register_username", null);
        this.configRepository.setString("initializationCompleted", null);
        this.configRepository.setString("cash_register_password", null);
        this.configRepository.saveConfig();

        SecureCredentialStore.getInstance().setPassword(null);

        SyncManager.cancelSyncSchedulers(this);

        // The setup screen is reset in place or started as a new task. NEW_TASK is needed because
        // the start comes from the application context. With no tracked activity, nothing is
        // opened.
        if(this.currentActivity != null) {
            if (this.currentActivity instanceof  SetupActivity) {
                ((SetupActivity)this.currentActivity).reset();
            } else {
                Intent sActivity = new Intent(this, SetupActivity.class);
                sActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(sActivity);
            }
        }
    }

    /**
     * Schedules an alarm only for a boundary still in the future. Before the start both are set,
     * between start and end only the end is set, and after the end none is set. RTC alarms do not
     * wake a sleeping device.
     */
    private void alarmForVatChanges() {
        long reducedBeginTimestamp = BuildVariable.reducedVatStartTime();
        long reducedEndTimestamp = BuildVariable.reducedVatEndTime();
        if (System.currentTimeMillis() < reducedBeginTimestamp) {
            alarmMgr.setExact(
                    AlarmManager.RTC,
                    reducedBeginTimestamp,
                    reducedVatStartedIntent);
        }

        if (System.currentTimeMillis() < reducedEndTimestamp) {
            alarmMgr.setExact(
                    AlarmManager.RTC,
                    reducedEndTimestamp,
                    reducedVatFinishedIntent);
        }
    }
}
