/*
 * Turns a CashPeriod into a flat JSON object and back. write streams every field under a fixed
 * key, formats the two period timestamps as ISO date strings through DateUtils and embeds the
 * report text as raw JSON. read is not supported, so parsing goes through the static
 * readFromObject instead. That method takes an already parsed JsonObject and is called once per
 * array element by CashPeriodListJsonConverter, looking up the same keys that write emits.
 */
package com.melreria.melreria.cashperiod.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.commons.utils.DateUtils;

import java.io.IOException;
import java.math.BigDecimal;

public class CashPeriodJsonConverter extends TypeAdapter<CashPeriod> {

    /**
     * Emits keys in a fixed order. The names must stay in step with the lookups in readFromObject,
     * because a key renamed on one side only is missing on the other.
     */
    @Override
    public void write(JsonWriter out, CashPeriod cashPeriod) throws IOException {
        out.beginObject();
        out.name("cashPeriodId").value(cashPeriod.getId());
        out.name("cashRegisterId").value(cashPeriod.getCashRegisterId());
        out.name("storeId").value(cashPeriod.getStoreId());
        out.name("zId").value(cashPeriod.getzId());
        out.name("retailerCompanyName").value(cashPeriod.getRetailerCompanyName());
        out.name("retailerStreet").value(cashPeriod.getRetailerStreet());
        out.name("retailerHouseNumber").value(cashPeriod.getRetailerHouseNumber());
        out.name("retailerZipCode").value(cashPeriod.getRetailerZipCode());
        out.name("retailerCity").value(cashPeriod.getRetailerCity());
        out.name("storeName").value(cashPeriod.getStoreName());
        out.name("storeStreet").value(cashPeriod.getStoreStreet());
        out.name("storeHouseNumber").value(cashPeriod.getStoreHouseNumber());
        out.name("storeZipCode").value(cashPeriod.getStoreZipCode());
        out.name("storeCity").value(cashPeriod.getStoreCity());
        out.name("storeManager").value(cashPeriod.getStoreManager());
        out.name("locationNote").value(cashPeriod.getLocationNote());
        out.name("note").value(cashPeriod.getNote());
        // The start timestamp is formatted without a null check, unlike periodToIncl below, so
        // writing expects it to be set.
        out.name("periodFromIncl").value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(cashPeriod.getPeriodFromIncl()));
        out.name("periodOpenedBy").value(cashPeriod.getOpenedBy());
        // The name is written first and the branch then supplies exactly one value, as JsonWriter
        // needs a value after each name. A missing end time becomes an explicit JSON null rather
        // than an absent key.
        out.name("periodToIncl");
        if(cashPeriod.getPeriodToIncl() != null) {
            out.value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(cashPeriod.getPeriodToIncl()));
        }
        else {
            out.nullValue();
        }
        out.name("periodClosedBy").value(cashPeriod.getClosedBy());
        out.name("openingAmountGross").value(cashPeriod.getOpeningAmountGross());
        out.name("closingAmountGross").value(cashPeriod.getClosingAmountGross());
        out.name("cashDifferenceGross").value(cashPeriod.getCashDifferenceGross());
        out.name("revenueGross").value(cashPeriod.getRevenueGross());
        // jsonValue copies the report string into the output unquoted, so it must already be valid
        // JSON text; it is not escaped as a JSON string.
        out.name("report").jsonValue(cashPeriod.getReport());
        out.endObject();
    }

    /**
     * Always throws; single objects are parsed through readFromObject instead.
     */
    @Override
    public CashPeriod read(JsonReader in) throws IOException {
        throw new IllegalStateException("Not implemented. Is not used.");
    }

    /**
     * Builds a CashPeriod from the keys that write produces. Every key looked up must be present,
     * because get returns null for a missing key and the call that follows then fails with a
     * NullPointerException. The id, register id, store id, zId, periodOpenedBy and
     * openingAmountGross must also be non-null, because the getAs calls throw on a JSON null. The
     * other fields are optional and stay unset when null.
     */
    public static CashPeriod readFromObject(JsonObject object) {
        CashPeriod cashPeriod = new CashPeriod(object.get("cashPeriodId").getAsString());
        cashPeriod.setCashRegisterId(object.get("cashRegisterId").getAsString());
        cashPeriod.setStoreId(object.get("storeId").getAsLong());
        cashPeriod.setzId(object.get("zId").getAsLong());
        if(!object.get("retailerCompanyName").isJsonNull()){
            cashPeriod.setRetailerCompanyName(object.get("retailerCompanyName").getAsString());
        }
        if(!object.get("retailerStreet").isJsonNull()){
            cashPeriod.setRetailerStreet(object.get("retailerStreet").getAsString());
        }
        if(!object.get("retailerHouseNumber").isJsonNull()){
            cashPeriod.setRetailerHouseNumber(object.get("retailerHouseNumber").getAsString());
        }
        if(!object.get("retailerZipCode").isJsonNull()){
            cashPeriod.setRetailerZipCode(object.get("retailerZipCode").getAsString());
        }
        if(!object.get("retailerCity").isJsonNull()){
            cashPeriod.setRetailerCity(object.get("retailerCity").getAsString());
        }
        if(!object.get("note").isJsonNull()){
            cashPeriod.setNote(object.get("note").getAsString());
        }
        if(!object.get("storeName").isJsonNull()){
            cashPeriod.setStoreName(object.get("storeName").getAsString());
        }
        if(!object.get("storeStreet").isJsonNull()){
            cashPeriod.setStoreStreet(object.get("storeStreet").getAsString());
        }
        if(!object.get("storeHouseNumber").isJsonNull()){
            cashPeriod.setStoreHouseNumber(object.get("storeHouseNumber").getAsString());
        }
        if(!object.get("storeZipCode").isJsonNull()){
            cashPeriod.setStoreZipCode(object.get("storeZipCode").getAsString());
        }
        if(!object.get("storeCity").isJsonNull()){
            cashPeriod.setStoreCity(object.get("storeCity").getAsString());
        }
        if(!object.get("storeManager").isJsonNull()){
            cashPeriod.setStoreManager(object.get("storeManager").getAsString());
        }
        if(!object.get("locationNote").isJsonNull()){
            cashPeriod.setLocationNote(object.get("locationNote").getAsString());
        }

        // The start date is treated as optional here, although write always emits a formatted
        // value for it.
        if(!object.get("periodFromIncl").isJsonNull()) {
            String date = object.get("periodFromIncl").getAsString();
            long periodFromIncl = DateUtils.getInstance().parseJsonApiIsoDateToMillis(date);
            // A result of -1 counts as an unparseable date and aborts the whole conversion with a
            // JsonParseException. One bad date therefore rejects the object rather than leaving
            // the field unset.
            if(periodFromIncl == -1){
                throw new JsonParseException("Invalid Date format.");
            }
            cashPeriod.setPeriodFromIncl(periodFromIncl);
        }

        cashPeriod.setOpenedBy(object.get("periodOpenedBy").getAsString());

        if(!object.get("periodToIncl").isJsonNull()) {
            String date = object.get("periodToIncl").getAsString();
            long periodToIncl = DateUtils.getInstance().parseJsonApiIsoDateToMillis(date);
            // Same -1 check as for the start date.
            if(periodToIncl == -1){
                throw new JsonParseException("Invalid Date format.");
            }
            cashPeriod.setPeriodToIncl(periodToIncl);
        }

        if(!object.get("periodClosedBy").isJsonNull()){
            cashPeriod.setClosedBy(object.get("periodClosedBy").getAsString());
        }

        cashPeriod.setOpeningAmountGross(object.get("openingAmountGross").getAsBigDecimal());

        if(!object.get("closingAmountGross").isJsonNull()){
            cashPeriod.setClosingAmountGross(object.get("closingAmountGross").getAsBigDecimal());
        }
        if(!object.get("revenueGross").isJsonNull()){
            cashPeriod.setRevenueGross(object.get("revenueGross").getAsBigDecimal());
        }
        if(!object.get("report").isJsonNull()) {
            // The backend keeps the report as its text, served as a string.
            cashPeriod.setReport(object.get("report").getAsString());
        }
        // closingAmountGross and revenueGross stay unset on JSON null, but the difference falls
        // back to zero instead. A null cashDifferenceGross yields BigDecimal.ZERO, so this field
        // always holds a number after reading.
        if(!object.get("cashDifferenceGross").isJsonNull()){
            cashPeriod.setCashDifferenceGross(object.get("cashDifferenceGross").getAsBigDecimal());
        } else {
            cashPeriod.setCashDifferenceGross(BigDecimal.ZERO);
        }

        return cashPeriod;
    }

}
