/*
 * Reads one retailer JSON object into a Retailer, keeping only the store whose id matches the one
 * given at construction. The first owner, the company, address, tax, contact and bank fields, and
 * the store-based-access flag come from the top level. The stores array is then scanned. The first
 * entry whose storeId matches becomes the retailer's Store, with its opening hours and a Receipt
 * built from its bon* keys. If no entry matches, the retailer is returned without a store or
 * receipt.
 */
package com.melreria.melreria.retailer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.db.entity.Receipt;
import com.melreria.melreria.store.model.data.OpenHours;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.store.model.data.StoreType;
import com.melreria.melreria.store.model.data.WeekDay;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeBoolean;
import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeString;

public class RetailerJsonConverter extends TypeAdapter<Retailer> {

    /**
     * Id of the only store kept by read; it is unboxed for the comparison there, so it must not be
     * null.
     */
    private Long storeId;

    public RetailerJsonConverter(Long storeId) {
        this.storeId = storeId;
    }

    @Override
    public void write(JsonWriter out, Retailer value) throws IOException {

    }

    @Override
    public Retailer read(JsonReader in) throws IOException {

        Retailer retailer = new Retailer();
        // Gson parses the whole next JSON value from the reader; getAsJsonObject throws
        // IllegalStateException if that value is not an object.
        JsonObject jsonObject = new JsonParser().parse(in).getAsJsonObject();

        // retailerId is required: JsonObject.get returns null for a missing key, so an absent
        // retailerId ends the read with a NullPointerException.
        retailer.setRetailerId(jsonObject.get("retailerId").getAsLong());

        // owners may be absent or JSON null, in which case no owner is set.
        if(jsonObject.get("owners") != null && !jsonObject.get("owners").isJsonNull()) {
            JsonArray owners = jsonObject.get("owners").getAsJsonArray();
            Type listType = new TypeToken<List<Owner>>() {}.getType();
            // A fresh Gson maps every array element to an Owner by reflection, using the TypeToken
            // so the list element type is kept.
            List<Owner> retailerOwners = new Gson().fromJson(owners, listType);

            // Only the first owner is kept and the rest are dropped; an empty array leaves the
            // owner unset.
            if(!retailerOwners.isEmpty()) {
                Owner retailerOwner = retailerOwners.get(0);
                retailer.setRetailerOwner(retailerOwner);
            }
        }

        // Every optional text field passes an empty string as the default argument to
        // getSafeString.
        retailer.setCompanyName(getSafeString(jsonObject,"companyName", ""));
        retailer.setStreet(getSafeString(jsonObject,"street", ""));
        retailer.setHouseNo(getSafeString(jsonObject,"houseNo", ""));
        retailer.setZipCode(getSafeString(jsonObject,"zipCode", ""));
        retailer.setCity(getSafeString(jsonObject,"city", ""));
        retailer.setTaxId(getSafeString(jsonObject,"taxId", ""));
        retailer.setSalesTaxId(getSafeString(jsonObject,"salesTaxId", ""));
        retailer.setEmail(getSafeString(jsonObject,"email", ""));
        retailer.setPhone(getSafeString(jsonObject,"phone", ""));
        retailer.setTypeOfCompany(getSafeString(jsonObject,"typeOfCompany", ""));
        retailer.setTradeRegisterEntry(getSafeString(jsonObject,"tradeRegisterEntry", ""));
        retailer.setBankName(getSafeString(jsonObject,"bankName", ""));
        retailer.setAccountOwner(getSafeString(jsonObject,"accountOwner", ""));
        retailer.setIban(getSafeString(jsonObject,"iban", ""));
        retailer.setAccountNumber(getSafeString(jsonObject,"accountNumber", ""));
        retailer.setBic(getSafeString(jsonObject,"bic", ""));
        retailer.setBankCode(getSafeString(jsonObject,"bankCode", ""));
        retailer.setStoreBasedAccessEnabled(getSafeBoolean(jsonObject, "storeBasedAccessEnabled", false));

        // stores is required in the same way as retailerId; a missing key throws before any store
        // is examined.
        JsonArray stores = jsonObject.get("stores").getAsJsonArray();

        for(JsonElement element: stores) {

            JsonObject storeJsonObject = element.getAsJsonObject();
            // Entries for other stores are skipped. For example, with storeId 7 and stores with
            // ids [3, 7], id 3 is passed over and id 7 is built.
            if(storeJsonObject.get("storeId").getAsLong() != storeId) {
                continue;
            }

            Store store = new Store();
            store.setStoreId(storeJsonObject.get("storeId").getAsLong());
            store.setStoreName(getSafeString(storeJsonObject, "storeName", ""));
            store.setStreet(getSafeString(storeJsonObject, "street", ""));
            store.setHouseNo(getSafeString(storeJsonObject, "houseNo", ""));
            store.setZipCode(getSafeString(storeJsonObject, "zipCode", ""));
            store.setCity(getSafeString(storeJsonObject, "city", ""));
            store.setStoreManager(getSafeString(storeJsonObject, "storeManager", ""));
            store.setEmail(getSafeString(storeJsonObject, "email", ""));
            store.setPhone(getSafeString(storeJsonObject, "phone", ""));
            store.setActive(getSafeBoolean(storeJsonObject, "active", false));
            store.setShowCashierName(getSafeBoolean(storeJsonObject, "showCashierName", false));
            // showBranchName defaults to true, while the other display flags default to false.
            store.setShowBranchName(getSafeBoolean(storeJsonObject, "showBranchName", true));
            store.setShowCashRegisterName(getSafeBoolean(storeJsonObject, "showCashRegisterName", false));
            // The logo URI and the store type pass null rather than an empty string as their
            // default.
            store.setLogoThumbnailUri(getSafeString(storeJsonObject, "logoThumbnailUri", null));
            store.setStoreType(StoreType.fromDbValue(getSafeString(storeJsonObject, "storeType", null)));


            // The receipt texts and image sit on the store entry but are attached to the retailer,
            // so only the matching store's values are kept.
            Receipt receipt = new Receipt();
            receipt.setReceiptHeaderText(getSafeString(storeJsonObject, "bonHeaderText", ""));
            receipt.setReceiptFooterText(getSafeString(storeJsonObject, "bonFooterText", ""));
            receipt.setReceiptImageUrl(getSafeString(storeJsonObject, "bonImage", ""));
            retailer.setReceipt(receipt);

            // openHours is required on the matching store; a missing key throws rather than giving
            // an empty list.
            JsonArray openHourList = storeJsonObject.get("openHours").getAsJsonArray();
            List<OpenHours> storeOpenHours = new ArrayList<>();

            for (JsonElement jsonElement: openHourList) {
                // Each entry is parsed on its own, so a bad entry drops only itself. A missing
                // day, open1 or close1 key, or an absent open2 or close2 key, makes get return
                // null and the following call throws; the catch below skips that entry.
                try {
                    JsonObject jsonOpenHour = jsonElement.getAsJsonObject();

                    OpenHours openHour = new OpenHours();
                    openHour.setDay(WeekDay.valueOf(jsonOpenHour.get("day").getAsInt()));
                    openHour.setOpen1(jsonOpenHour.get("open1").getAsString());
                    openHour.setClose1(jsonOpenHour.get("close1").getAsString());

                    // open2 and close2 must be present but may be JSON null, which leaves the
                    // second opening period unset.
                    if(!jsonOpenHour.get("open2").isJsonNull()) {
                        openHour.setOpen2(jsonOpenHour.get("open2").getAsString());
                    }

                    if(!jsonOpenHour.get("close2").isJsonNull()) {
                        openHour.setClose2(jsonOpenHour.get("close2").getAsString());
                    }

                    storeOpenHours.add(openHour);
                } catch (Exception e) {
                    // malformed entries are skipped
                }
            }

            store.setOpenHours(storeOpenHours);
            retailer.setStore(store);
            // Returns on the first match, so a later store with the same id is never read.
            return retailer;
        }
        return retailer;
    }
}
