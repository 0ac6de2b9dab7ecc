/*
 * Builds the Dagger bindings for a test graph from an ApplicationState, a ConfigRepository and a
 * RightsRepository passed to the constructor, and pulls in SettingsModule's bindings too. Most
 * bindings are @Singleton and read directly from the application state (store, retailer, user,
 * cash register, cash period) or from the config repository (tenant and store ids). The network
 * path is a chain: the OkHttpClient feeds the InvoiceEngine, and the engine, the InvoiceRepository
 * and the parsed tenant build the InvoiceModel. The backup path is a second chain:
 * UploadFileService feeds FileUploader, and both feed the upload handler and four named
 * BackupFileUploadHandler bindings that differ only in the fetch function they call.
 */
package com.melreria.melreria.di.test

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
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.database.SecurityServiceRepository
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
import com.melreria.melreria.sync.backup.transaction.getTransaction
import com.melreria.melreria.sync.backup.transaction.getTssTar
import com.melreria.melreria.sync.backup.transaction.UrlData
import com.melreria.melreria.transaction.timestamp.TimestampProvider
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper
import com.melreria.melreria.user.RightsRepository

import dagger.Module
import dagger.Provides

import de.rennetro.zvtintegration.Zvt

import java.io.File

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.OkHttpClient

/**
 * Dagger calls these provider methods only from generated code, so without this suppression they
 * would be flagged as unused.
 */
@Suppress("unused")
@Module(includes = [SettingsModule::class])
class TestApplicationModule(
    private val context: ApplicationState,
    private val configRepository: ConfigRepository,
    private val rightsRepository: RightsRepository
) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return context
    }

    /**
     * Context and ApplicationState both resolve to the same constructor object, so injecting
     * either type yields that one instance.
     */
    @Provides
    @Singleton
    fun provideApplicationState(): ApplicationState {
        return context
    }

    @Provides
    @Singleton
    fun providesSQLDatabase(): SQLiteDatabase {
        return DbPool.getWritableDatabase()
    }

    @Provides
    @Singleton
    fun provideTransactionLogHelper(): TransactionLogHelper {
        return context.transactionLogHelper
    }

    /**
     * The logged-in user is read once, at first injection, and the singleton scope keeps that
     * value, so a later change of user in the application state does not reach this binding.
     */
    @Provides
    @Singleton
    fun provideUser(): User {
        return context.loggedInUser
    }

    @Provides
    @Singleton
    fun provideConfigRepository(): ConfigRepository {
        return configRepository
    }

    @Provides
    @Singleton
    fun provideRightsRepository(): RightsRepository {
        return rightsRepository
    }

    /**
     * Unscoped, so Zvt.get() is called again on every injection.
     */
    @Provides
    fun provideZvt(): Zvt {
        return Zvt.get()
    }

    @Provides
    @Singleton
    fun provideStore(): Store {
        return context.store
    }

    @Provides
    @Singleton
    fun provideRetailer(): Retailer {
        return context.retailer
    }

    @Provides
    @Singleton
    fun provideTimestampProvider(): TimestampProvider {
        return TimestampProviderImpl()
    }

    /**
     * One InvoiceRepository per component; it is shared with providesInvoiceModel.
     */
    @Provides
    @Singleton
    fun provideInvoiceRepository() = InvoiceRepository()

    /**
     * The tenant comes from the repository given to this module. toLong() throws
     * NumberFormatException unless the value is a plain integer, e.g. "42"
     * gives 42.
     */
    @Provides
    @Singleton
    fun providesInvoiceModel(
        invoiceRepository: InvoiceRepository,
        invoiceEngine: InvoiceEngine
    ) =
        InvoiceModel(
            invoiceEngine,
            configRepository.getString("tenant").toLong(),
            invoiceRepository
        )

    /**
     * Takes the singleton OkHttpClient below, so the engine shares one client with every other
     * consumer of that binding.
     */
    @Provides
    @Singleton
    fun providesInvoiceEngine(
        okHttpClient: OkHttpClient
    ) = InvoiceEngine(okHttpClient, context)

    /**
     * Gets the client from the HttpServiceClient instance, configured with this module's context.
     */
    @Provides
    @Singleton
    fun providesOkHttpClient(): OkHttpClient =
        HttpServiceClient.getInstance().getOkHttpClient(context)

    /**
     * This method parses the same way as providesInvoiceModel, but it reads the repository
     * injected into it, which resolves to the module's own through provideConfigRepository.
     */
    @Provides
    @Named("tenantId")
    @Singleton
    fun providesTenantId(repository: ConfigRepository): Long =
        repository.getString("tenant").toLong()

    /**
     * The store id is passed through as text, without parsing.
     */
    @Provides
    @Named("storeId")
    @Singleton
    fun providesStoreId(repository: ConfigRepository): String =
        repository.getString("store_id")

    @Provides
    @Named("cashRegisterId")
    @Singleton
    fun providesCashRegisterId(): String {
        return context.cashRegisterId
    }

    /**
     * getDatabasePath returns the absolute path of melreria.db in the app's database directory,
     * whether or not the file exists yet.
     */
    @Provides
    @Named("database")
    @Singleton
    fun providesDatabase(): File {
        return context.getDatabasePath("melreria.db")
    }

    @Provides
    @Named("backupFolder")
    @Singleton
    fun providesBackupFolder(): File {
        // externalCacheDir is null when external storage is unavailable; the !! then throws
        // NullPointerException on first injection.
        return context.externalCacheDir!!
    }

    @Provides
    @Singleton
    fun providesUploadFileService(): UploadFileService {
        return createUploadFileService()
    }

    /**
     * The handler gets the tenant as a decimal string (tenant 42 becomes "42") and the fixed
     * environment name "live". tenantId is declared nullable, but its binding returns a non-null
     * Long, so the !! only narrows the type.
     */
    @Provides
    @Singleton
    fun providesUploadFileHandler(
        fileUploader: FileUploader,
        uploadFileService: UploadFileService,
        logglyLoggerContextFree: LogglyLoggerContextFree,
        repository: ConfigRepository,
        timestampProvider: TimestampProvider,
        @Named("tenantId") tenantId: Long?,
        @Named("storeId") storeId: String,
        @Named("cashRegisterId") cashRegisterId: String
    ): UploadFileHandler {
        return UploadFileHandlerImpl(
            fileUploader,
            uploadFileService,
            logglyLoggerContextFree,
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
        @Named("tenantId") tenantId: Long?, uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        return BackupFileUploadHandler(
            tenantId!!, "live", uploadFileService, fileUploader
        ) { service: UploadFileService, urlData: UrlData ->
            getTransaction(
                service,
                urlData
            )
        }
    }

    /**
     * Same wiring as the transaction handler, but it fetches through getCashLedger.
     */
    @Provides
    @Named("CashLedgerBackupFileUploadHandler")
    @Singleton
    fun providesCashLedgerBackupFileUploadHandler(
        @Named("tenantId") tenantId: Long?, uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        return BackupFileUploadHandler(
            tenantId!!, "live", uploadFileService, fileUploader
        ) { service: UploadFileService, urlData: UrlData ->
            getCashLedger(
                service,
                urlData
            )
        }
    }

    /**
     * Same wiring as the transaction handler, but it fetches through getCashPeriod.
     */
    @Provides
    @Named("CashPeriodBackupFileUploadHandler")
    @Singleton
    fun providesCashPeriodBackupFileUploadHandler(
        @Named("tenantId") tenantId: Long?, uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        return BackupFileUploadHandler(
            tenantId!!, "live", uploadFileService, fileUploader
        ) { service: UploadFileService, urlData: UrlData ->
            getCashPeriod(
                service,
                urlData
            )
        }
    }

    /**
     * Same wiring as the transaction handler, but it fetches through getTssTar.
     */
    @Provides
    @Named("TssTarBackupFileUploadHandler")
    @Singleton
    fun providesTssTarBackupFileUploadHandler(
        @Named("tenantId") tenantId: Long?, uploadFileService: UploadFileService,
        fileUploader: FileUploader
    ): BackupFileUploadHandler {
        return BackupFileUploadHandler(
            tenantId!!, "live", uploadFileService, fileUploader
        ) { service: UploadFileService, urlData: UrlData ->
            getTssTar(service, urlData)
        }
    }

    /**
     * A single FileUploader is shared by the upload handler and all four backup handlers.
     */
    @Provides
    @Singleton
    fun providesFileUploader(uploadFileService: UploadFileService, logger: Logger): FileUploader {
        return FileUploader(uploadFileService, logger)
    }

    /**
     * The cash period id is read once; the singleton scope keeps that first value even if the
     * current cash period changes later.
     */
    @Provides
    @Named("cashPeriodId")
    @Singleton
    fun providesCashPeriodId(): String {
        return context.currentCashPeriod
    }

    /**
     * getSystemService is declared to return a general object, so the result is cast to
     * AlarmManager.
     */
    @Provides
    @Singleton
    fun providesAlarmManager(): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    @Provides
    @Singleton
    fun providesAppUpdateSnoozer(
        timestampProvider: TimestampProvider,
        alarmManager: AlarmManager,
        configRepository: ConfigRepository
    ): AppUpdateSnoozer {
        // The snoozer is given this module's context directly, and its ConfigRepository parameter
        // resolves to the module's own repository through provideConfigRepository.
        return AppUpdateSnoozer(timestampProvider, alarmManager, context, configRepository)
    }

    @Provides
    @Singleton
    fun providesAppInForeground(): AppInForeground {
        return AppInForeground()
    }

    /**
     * The receiver is built with the same singleton AppInForeground and snoozer that the graph
     * hands out elsewhere.
     */
    @Provides
    @Singleton
    fun providesAppSnoozeBroadcastReceiver(
        appInForeground: AppInForeground,
        logger: Logger,
        appUpdateSnoozer: AppUpdateSnoozer
    ): AppSnoozeBroadcastReceiver {
        return AppSnoozeBroadcastReceiver(appInForeground, logger, appUpdateSnoozer)
    }

    @Provides
    @Singleton
    fun providesAppVersionHelper(): AppVersionHelper {
        // Delegates to AppVersionHelper's own getInstance accessor.
        return AppVersionHelper.getInstance()
    }

    /**
     * Unscoped, so every injection builds a new BluetoothManager around the module's context.
     */
    @Provides
    fun provideBluetoothManager(logglyLoggerContextFree: LogglyLoggerContextFree): BluetoothManager {
        return BluetoothManager(context, logglyLoggerContextFree)
    }

    /**
     * Unscoped, and it builds a new SecurityServiceRepository on every injection; the
     * applicationState parameter is the same object as the module's context.
     */
    @Provides
    fun provideSecurityService(applicationState: ApplicationState) : SecurityService {
        return SecurityService(
            SecurityServiceRepository(),
            applicationState
        )
    }
}
