/*
 * Dagger module building app-wide objects from the single `ApplicationState`, which serves both as
 * the Android `Context` and as the source of store, retailer, user and register data. Bindings
 * marked `@Singleton` are created once per component. The others run on every injection, so they
 * see the current value, such as the logged-in user or cash period. Named qualifiers tell apart
 * values of the same type: the tenant, store and register ids, the database and backup files, and
 * the four backup upload handlers. The tenant id is read as a string from `ConfigRepository` and
 * parsed to `Long` before reaching the upload handlers.
 */
package com.melreria.melreria.di

import android.app.AlarmManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver
import com.melreria.melreria.appversion.AppUpdateSnoozer
import com.melreria.melreria.appversion.AppVersionHelper
import com.melreria.melreria.bluetooth.BluetoothManager
import com.melreria.melreria.commons.utils.AppInForeground
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.invoice.model.InvoiceModel
import com.melreria.melreria.invoice.model.engine.InvoiceEngine
import com.melreria.melreria.invoice.model.repository.InvoiceRepository
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.printer.epson.ReceiptPrintHelper
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.settings.di.SettingsModule
import com.melreria.melreria.store.model.data.Store
import com.melreria.melreria.sync.backup.FileUploader
import com.melreria.melreria.sync.backup.UploadFileService
import com.melreria.melreria.sync.backup.createUploadFileService
import com.melreria.melreria.sync.backup.database.UploadFileHandler
import com.melreria.melreria.sync.backup.database.UploadFileHandlerImpl
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler
import com.melreria.melreria.sync.backup.transaction.getCashLedger
import com.melreria.melreria.sync.backup.transaction.getCashPeriod
import com.melreria.melreria.sync.backup.transaction.getTssTar
import com.melreria.melreria.sync.backup.transaction.getTransaction
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine
import com.melreria.melreria.transaction.timestamp.TimestampProvider
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper
import com.melreria.melreria.tse.TseReminderSnoozer
import com.melreria.melreria.user.RightsRepository
import dagger.Module
import dagger.Provides
import de.rennetro.zvtintegration.Zvt
import java.io.File
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * Provides dependencies which are used globally in the application.
 */
@Module(
    includes = [
        SettingsModule::class
    ]
)
/**
 * The constructor argument is returned both as `Context` and as `ApplicationState`, so both
 * bindings resolve to the same instance.
 */
class ApplicationModule(private val context: ApplicationState) {

    @Provides
    @Singleton
    fun provideContext(): Context = context

    @Provides
    @Singleton
    fun provideApplicationState(): ApplicationState = context

    @Provides
    @Singleton
    fun providesSQLDatabase(): SQLiteDatabase = DbPool.getWritableDatabase()

    @Provides
    @Singleton
    fun provideTransactionLogHelper(): TransactionLogHelper = context.transactionLogHelper

    /**
     * Unscoped, so each injection reads whichever user is logged in at that moment.
     */
    @Provides
    fun provideUser(): User = context.loggedInUser

    @Provides
    @Singleton
    fun provideConfigRepository(): ConfigRepository = ConfigRepository.getInstance()

    @Provides
    @Singleton
    fun provideRightsRepository(): RightsRepository = RightsRepository.getInstance()

    /**
     * Unscoped: `Zvt.get()` runs on every injection.
     */
    @Provides
    fun provideZvt(): Zvt = Zvt.get()

    @Provides
    @Singleton
    fun provideStore(): Store = context.store

    @Provides
    @Singleton
    fun provideRetailer(): Retailer = context.retailer

    @Provides
    @Singleton
    fun provideTransactionEngine() = TransactionEngine(context)

    /**
     * Each injection gets a new provider.
     */
    @Provides
    fun provideTimestampProvider(): TimestampProvider = TimestampProviderImpl()

    @Provides
    fun providesReceiptPrintHelper(store: Store, printer: RennetroPrintService): ReceiptPrintHelper =
        ReceiptPrintHelper(store, printer)

    @Provides
    @Singleton
    fun providesInvoiceRepository() = InvoiceRepository()

    @Provides
    @Singleton
    fun providesInvoiceModel(
        invoiceRepository: InvoiceRepository, invoiceEngine: InvoiceEngine
    ): InvoiceModel {
        // Reads the tenant id straight from `ConfigRepository` rather than through the named
        // `tenantId` binding. A non-numeric value makes `toLong` throw `NumberFormatException`,
        // and no model is created.
        val tenantId = ConfigRepository.getInstance().getString("tenant").toLong()
        return InvoiceModel(
            invoiceEngine, tenantId, invoiceRepository
        )
    }

    @Provides
    @Singleton
    fun providesInvoiceEngine(okHttpClient: OkHttpClient): InvoiceEngine {
        // Receives the singleton `OkHttpClient` below, so invoice calls share one client.
        return InvoiceEngine(okHttpClient, context)
    }

    @Provides
    @Singleton
    fun providesOkHttpClient(): OkHttpClient {
        return HttpServiceClient.getInstance().getOkHttpClient(context)
    }

    @Provides
    @Singleton
    @Named("database")
    fun providesDatabase(): File {
        val databaseName = "melreria.db"
        // `getDatabasePath` returns the path whether or not the file exists yet.
        return context.getDatabasePath(databaseName)
    }

    @Provides
    @Singleton
    @Named("backupFolder")
    fun providesBackupFolder(): File {
        // `externalCacheDir` is null when external storage is unavailable, and the `!!` then
        // throws.
        return context.externalCacheDir!!
    }

    @Provides
    @Singleton
    @Named("tenantId")
    fun providesTenantId(repository: ConfigRepository): Long = repository.getString("tenant")
        .toLong()

    @Provides
    @Singleton
    @Named("storeId")
    fun providesStoreId(repository: ConfigRepository): String = repository.getString("store_id")

    @Provides
    @Singleton
    @Named("cashRegisterId")
    fun providesCashRegisterId(): String = context.cashRegisterId

    @Provides
    @Named("cashPeriodId")
    fun providesCashPeriodId(): String? = context.currentCashPeriod

    @Provides
    @Singleton
    fun providesUploadFileService(): UploadFileService {
        return createUploadFileService()
    }

    @Provides
    @Singleton
    fun providesUploadFileHandler(
        fileUploader: FileUploader,
        uploadFileService: UploadFileService,
        logglyLogger: LogglyLoggerContextFree,
        repository: ConfigRepository,
        timestampProvider: TimestampProvider,
        @Named("tenantId") tenantId: Long?,
        @Named("storeId") storeId: String,
        @Named("cashRegisterId") cashRegisterId: String
    ): UploadFileHandler {
        // The tenant id goes back to a string, e.g. 42L to "42", and the environment label is
        // fixed to "live".
        return UploadFileHandlerImpl(
            fileUploader,
            uploadFileService,
            logglyLogger,
            repository,
            timestampProvider,
            tenantId!!.toString(),
            storeId,
            cashRegisterId,
            "live"
        )
    }

    @Provides
    @Named("TransactionBackupFileUploadHandler")
    @Singleton
    fun providesTransactionBackupFileUploadHandler(
        @Named("tenantId")
        tenantId: Long?,
        uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        // The four backup handlers differ only in the lambda choosing which URL request to make
        // with the service. Consumers pick one by its `@Named` qualifier.
        return BackupFileUploadHandler(tenantId!!, "live", uploadFileService, fileUploader) { service, urlData ->
            getTransaction(service, urlData)
        }
    }

    @Provides
    @Named("CashLedgerBackupFileUploadHandler")
    @Singleton
    fun providesCashLedgerBackupFileUploadHandler(
        @Named("tenantId")
        tenantId: Long?,
        uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        // Same construction as the transaction handler, but requesting cash ledger URLs.
        return BackupFileUploadHandler(tenantId!!, "live", uploadFileService, fileUploader) { service, urlData ->
            getCashLedger(service, urlData)
        }
    }

    @Provides
    @Named("CashPeriodBackupFileUploadHandler")
    @Singleton
    fun providesCashPeriodBackupFileUploadHandler(
        @Named("tenantId")
        tenantId: Long?,
        uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        // Same construction, requesting cash period URLs.
        return BackupFileUploadHandler(tenantId!!, "live", uploadFileService, fileUploader) { service, urlData ->
            getCashPeriod(service, urlData)
        }
    }

    @Provides
    @Named("TssTarBackupFileUploadHandler")
    @Singleton
    fun providesTssTarBackupFileUploadHandler(
        @Named("tenantId")
        tenantId: Long?,
        uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        // Same construction, requesting TSS tar URLs.
        return BackupFileUploadHandler(tenantId!!, "live", uploadFileService, fileUploader) { service, urlData ->
            getTssTar(service, urlData)
        }
    }

    @Provides
    @Singleton
    fun providesFileUploader(uploadFileService: UploadFileService, logger: Logger): FileUploader {
        // One uploader is shared by `UploadFileHandler` and all four backup handlers.
        return FileUploader(uploadFileService, logger)
    }

    @Provides
    @Singleton
    fun providesAlarmManager(): AlarmManager {
        // The cast relies on `ALARM_SERVICE` returning an `AlarmManager`.
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    @Provides
    @Singleton
    fun providesAppUpdateSnoozer(
        timestampProvider: TimestampProvider, alarmManager: AlarmManager, configRepository: ConfigRepository
    ): AppUpdateSnoozer {
        // Combines injected collaborators with the module's own context.
        return AppUpdateSnoozer(timestampProvider, alarmManager, context, configRepository)
    }

    @Provides
    @Singleton
    fun providesTseReminderSnoozer(
        configRepository: ConfigRepository, alarmManager: AlarmManager, applicationState: ApplicationState
    ): TseReminderSnoozer {
        // The injected `applicationState` is the same instance as this module's context.
        return TseReminderSnoozer(configRepository, alarmManager, applicationState)
    }

    @Provides
    @Singleton
    fun providesAppInForeground(): AppInForeground {
        // One instance is shared, so the foreground state seen by the broadcast receiver below is
        // the same one the rest of the graph sees.
        return AppInForeground()
    }

    @Provides
    @Singleton
    fun providesAppSnoozeBroadcastReceiver(
        appInForeground: AppInForeground, logger: Logger, appUpdateSnoozer: AppUpdateSnoozer
    ): AppSnoozeBroadcastReceiver {
        // Gets the singleton `AppUpdateSnoozer` built above.
        return AppSnoozeBroadcastReceiver(appInForeground, logger, appUpdateSnoozer)
    }

    @Provides
    @Singleton
    fun providesAppVersionHelper(): AppVersionHelper {
        return AppVersionHelper.getInstance()
    }

    @Provides
    @Singleton
    fun providesZvtHelper(configRepository: ConfigRepository, rightsRepository: RightsRepository): ZvtConnectivityHelper {
        // Argument order differs from the provider's parameter order: rights come first.
        return ZvtConnectivityHelper(rightsRepository, configRepository)
    }

    @Provides
    fun provideBluetoothManager(logglyLogger: LogglyLoggerContextFree): BluetoothManager {
        // Unscoped: each injection builds a new `BluetoothManager` around the application context.
        return BluetoothManager(context, logglyLogger)
    }

    @Provides
    fun provideSecurityService(): SecurityService {
        // Unscoped, but delegates to `getInstance()`, so sharing depends on that method.
        return SecurityService.getInstance()
    }
}
