/*
 * Holds one cash register's status report that the app sends to the backend: register identity,
 * store, app and device details, plus nine Long syncXxxFrom values.
 * CashRegisterSynchronization.syncToBackend fills it through the setters, and
 * CashRegisterSyncJsonConverter reads it back through the getters, writing each field under its
 * matching JSON_FIELD_ key. Every field starts as null and keeps that value until a setter runs,
 * so any unset field reaches the JsonWriter as a null value.
 */
package com.melreria.melreria.cashregister.sync;

public class CashRegisterSync {
    /**
     * These are the JSON key names that CashRegisterSyncJsonConverter writes. They are
     * package-private so that only code in this package uses them, and changing a value renames
     * the field the backend receives.
     */
    static final String JSON_FIELD_CASH_REGISTER_ID = "cashRegisterId";
    static final String JSON_FIELD_SYNC_TIMESTAMP = "syncTimeStamp";
    static final String JSON_FIELD_STORE_ID = "storeId";
    static final String JSON_FIELD_CASH_REGISTER_NAME = "cashRegisterName";
    static final String JSON_FIELD_SYNC_STORE_DATA_FROM = "syncStoreDataFrom";
    static final String JSON_FIELD_SYNC_USER_DATA_FROM = "syncUserDataFrom";
    static final String JSON_FIELD_SYNC_CATEGORY_DATA_FROM = "syncCategoryDataFrom";
    static final String JSON_FIELD_SYNC_PRODUCT_DATA_FROM = "syncProductDataFrom";
    static final String JSON_FIELD_SYNC_PRICE_DATA_FROM = "syncPriceDataFrom";
    static final String JSON_FIELD_SYNC_INVENTORY_DATA_FROM = "syncInventoryDataFrom";
    static final String JSON_FIELD_SYNC_CASH_PERIOD_DATA_FROM = "syncCashPeriodDataFrom";
    static final String JSON_FIELD_SYNC_TRANSACTION_DATA_FROM = "syncTransactionDataFrom";
    static final String JSON_FIELD_SYNC_CASH_LEDGER_ENTRY_FROM = "syncCashLedgerEntryFrom";
    static final String JSON_FIELD_APP_VERSION_CODE = "appVersionCode";
    static final String JSON_FIELD_BRAND = "brand";
    static final String JSON_FIELD_MODEL = "model";
    static final String JSON_FIELD_SERIAL_NUMBER = "serialNumber";
    /**
     * The constant is named for a device id, but the key that goes on the wire is "tseId",
     * matching the tseId field below.
     */
    static final String JSON_FIELD_TSE_DEVICE_ID = "tseId";
    static final String JSON_FIELD_ANDROID_SDK = "androidSdk";

    /**
     * All fields are boxed types, so null can mean "not set". An instance made with the implicit
     * no-argument constructor carries no values until the setters are called.
     */
    private String cashRegisterId = null;
    /**
     * syncToBackend sets this from System.currentTimeMillis(), so it holds epoch milliseconds
     * taken when the report was built.
     */
    private Long syncTimeStamp = null;
    /**
     * The value comes from the "store_id" config entry, parsed as a Long. No report is built when
     * that entry fails to parse.
     */
    private Long storeId = null;
    /**
     * The value is read from the "cashRegisterName" config entry. After a successful push, the
     * server's name is written back to that entry, so the next report carries the server's name.
     */
    private String cashRegisterName = null;
    /**
     * No code in this package sets any of the nine syncXxxFrom fields, so in the reports built by
     * syncToBackend they stay null.
     */
    private Long syncStoreDataFrom = null;
    private Long syncUserDataFrom = null;
    private Long syncCategoryDataFrom = null;
    private Long syncProductDataFrom = null;
    private Long syncPriceDataFrom = null;
    private Long syncInventoryDataFrom = null;
    private Long syncCashPeriodDataFrom = null;
    private Long syncTransactionDataFrom = null;
    private Long syncCashLedgerEntryFrom = null;
    /**
     * syncToBackend sets this to the literal 130 rather than reading it from the build.
     */
    private Integer appVersionCode = null;
    /**
     * brand and model are copied from Build.MANUFACTURER and Build.MODEL on the device that sends
     * the report.
     */
    private String brand = null;
    private String model = null;
    /**
     * syncToBackend fills this with the same value it uses for cashRegisterId, namely
     * applicationState.getCashRegisterId().
     */
    private String serialNumber = null;
    /**
     * The value is copied from the stored CashRegister's getTseDeviceId(). It stays null when the
     * repository has no register for this device's id.
     */
    private Long tseId = null;
    /**
     * The value is copied from Build.VERSION.SDK_INT.
     */
    private Integer androidSdk = null;

    /**
     * The getters and setters are plain field accessors: they do no validation and accept null,
     * and the converter reads each field only through its getter.
     */
    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public Long getSyncTimeStamp() {
        return syncTimeStamp;
    }

    public void setSyncTimeStamp(Long syncTimeStamp) {
        this.syncTimeStamp = syncTimeStamp;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getCashRegisterName() {
        return cashRegisterName;
    }

    public void setCashRegisterName(String cashRegisterName) {
        this.cashRegisterName = cashRegisterName;
    }

    public Long getSyncStoreDataFrom() {
        return syncStoreDataFrom;
    }

    public void setSyncStoreDataFrom(Long syncStoreDataFrom) {
        this.syncStoreDataFrom = syncStoreDataFrom;
    }

    public Long getSyncUserDataFrom() {
        return syncUserDataFrom;
    }

    public void setSyncUserDataFrom(Long syncUserDataFrom) {
        this.syncUserDataFrom = syncUserDataFrom;
    }

    public Long getSyncCategoryDataFrom() {
        return syncCategoryDataFrom;
    }

    public void setSyncCategoryDataFrom(Long syncCategoryDataFrom) {
        this.syncCategoryDataFrom = syncCategoryDataFrom;
    }

    public Long getSyncProductDataFrom() {
        return syncProductDataFrom;
    }

    public void setSyncProductDataFrom(Long syncProductDataFrom) {
        this.syncProductDataFrom = syncProductDataFrom;
    }

    public Long getSyncPriceDataFrom() {
        return syncPriceDataFrom;
    }

    public void setSyncPriceDataFrom(Long syncPriceDataFrom) {
        this.syncPriceDataFrom = syncPriceDataFrom;
    }

    public Long getSyncInventoryDataFrom() {
        return syncInventoryDataFrom;
    }

    public void setSyncInventoryDataFrom(Long syncInventoryDataFrom) {
        this.syncInventoryDataFrom = syncInventoryDataFrom;
    }

    public Long getSyncCashPeriodDataFrom() {
        return syncCashPeriodDataFrom;
    }

    public void setSyncCashPeriodDataFrom(Long syncCashPeriodDataFrom) {
        this.syncCashPeriodDataFrom = syncCashPeriodDataFrom;
    }

    public Long getSyncTransactionDataFrom() {
        return syncTransactionDataFrom;
    }

    public void setSyncTransactionDataFrom(Long syncTransactionDataFrom) {
        this.syncTransactionDataFrom = syncTransactionDataFrom;
    }

    public Long getSyncCashLedgerEntryFrom() {
        return syncCashLedgerEntryFrom;
    }

    public void setSyncCashLedgerEntryFrom(Long syncCashLedgerEntryFrom) {
        this.syncCashLedgerEntryFrom = syncCashLedgerEntryFrom;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getTseId() {
        return tseId;
    }

    public void setTseId(Long tseId) {
        this.tseId = tseId;
    }

    public Integer getAndroidSdk() {
        return androidSdk;
    }

    public void setAndroidSdk(Integer androidSdk) {
        this.androidSdk = androidSdk;
    }
}
