/*
 * Serializes a CashRegisterSync into one flat JSON object, which is the request body of the
 * register sync call. CashRegisterSynchronization passes an instance to getServiceFor when it
 * builds the service used by registerSync.
 */
package com.melreria.melreria.cashregister.sync;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * This is a Gson TypeAdapter, so write is called with a JsonWriter positioned where a value is
 * expected, and the adapter must emit exactly one complete value there.
 */
public class CashRegisterSyncJsonConverter extends TypeAdapter<CashRegisterSync> {
    @Override
    public void write(JsonWriter writer, CashRegisterSync cashRegisterSync) throws IOException {
        // The method writes all nineteen keys in a fixed order between beginObject and endObject.
        // Each name call must be followed by a value before the next name, or JsonWriter throws
        // IllegalStateException. A null getter result becomes a JSON null under its key, unless
        // the writer is set to drop nulls.
        writer.beginObject();
        // The argument is dereferenced without a check, so a null CashRegisterSync makes this line
        // throw NullPointerException.
        writer.name(CashRegisterSync.JSON_FIELD_CASH_REGISTER_ID).value(cashRegisterSync.getCashRegisterId());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_TIMESTAMP).value(cashRegisterSync.getSyncTimeStamp());
        writer.name(CashRegisterSync.JSON_FIELD_STORE_ID).value(cashRegisterSync.getStoreId());
        writer.name(CashRegisterSync.JSON_FIELD_CASH_REGISTER_NAME).value(cashRegisterSync.getCashRegisterName());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_STORE_DATA_FROM).value(cashRegisterSync.getSyncStoreDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_USER_DATA_FROM).value(cashRegisterSync.getSyncUserDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_CATEGORY_DATA_FROM).value(cashRegisterSync.getSyncCategoryDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_PRODUCT_DATA_FROM).value(cashRegisterSync.getSyncProductDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_PRICE_DATA_FROM).value(cashRegisterSync.getSyncPriceDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_INVENTORY_DATA_FROM).value(cashRegisterSync.getSyncInventoryDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_CASH_PERIOD_DATA_FROM).value(cashRegisterSync.getSyncCashPeriodDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_TRANSACTION_DATA_FROM).value(cashRegisterSync.getSyncTransactionDataFrom());
        writer.name(CashRegisterSync.JSON_FIELD_SYNC_CASH_LEDGER_ENTRY_FROM).value(cashRegisterSync.getSyncCashLedgerEntryFrom());
        // Integer and Long getters both go through JsonWriter's Number overload, so the values are
        // written as JSON numbers, not strings.
        writer.name(CashRegisterSync.JSON_FIELD_APP_VERSION_CODE).value(cashRegisterSync.getAppVersionCode());
        writer.name(CashRegisterSync.JSON_FIELD_BRAND).value(cashRegisterSync.getBrand());
        writer.name(CashRegisterSync.JSON_FIELD_MODEL).value(cashRegisterSync.getModel());
        writer.name(CashRegisterSync.JSON_FIELD_SERIAL_NUMBER).value(cashRegisterSync.getSerialNumber());
        // The key written here is "tseId", even though the constant is named TSE_DEVICE_ID.
        writer.name(CashRegisterSync.JSON_FIELD_TSE_DEVICE_ID).value(cashRegisterSync.getTseId());
        writer.name(CashRegisterSync.JSON_FIELD_ANDROID_SDK).value(cashRegisterSync.getAndroidSdk());
        writer.endObject();
    }

    @Override
    public CashRegisterSync read(JsonReader in) throws IOException {
        return null;
    }
}
