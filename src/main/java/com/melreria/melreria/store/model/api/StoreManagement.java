/*
 * Declares the Retrofit endpoints of the store management service, along with the JSON key names
 * for retailer, store, opening-hours and receipt data. Both requests use the same relative path
 * with the tenant ID filling both placeholders, so tenant 42 gives
 * StoreManagement/42/retailers/42. They differ only in whether the response body is read as a
 * Retailer or as Stores.
 */
package com.melreria.melreria.store.model.api;

import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.store.model.data.Stores;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * This interface provides methods to consume the store management API for retrieving store information for a retailer.
 */
public interface StoreManagement {
    /**
     * First path segment of both requests; changing it moves both endpoints.
     */
    String SERVICE_NAME = "StoreManagement";

    /**
     * Fixed segment between the two tenant ID placeholders in the request path.
     */
    String RETAILERS_PATH = "retailers";
    /**
     * Store keys share several spellings with retailer keys (email, phone, street, houseNo,
     * zipCode, city), so the enclosing object, not the key, tells them apart.
     */
    String STORE_NAME = "storeName";
    String STORE_EMAIL = "email";
    String STORE_PHONE = "phone";
    String STORE_STREET = "street";
    String STORE_HOUSE_NO = "houseNo";
    String STORE_ZIP_CODE = "zipCode";
    String STORE_CITY = "city";
    String STORE_ACTIVE = "active";
    String STORE_TYPE = "storeType";
    String STORE_MANAGER = "storeManager";
    String STORE_OPEN_HOURS = "openHours";
    String STORE_ID = "storeId";
    String RETAILER_ID = "retailerId";
    String RETAILER_ACCOUNT_NUMBER = "accountNumber";
    String RETAILER_ACCOUNT_OWNER = "accountOwner";
    String RETAILER_BANK_CODE = "bankCode";
    String RETAILER_BANK_NAME = "bankName";
    String RETAILER_BIC = "bic";
    String RETAILER_CITY = "city";
    String RETAILER_COMPANY_NAME = "companyName";
    String RETAILER_EMAIL = "email";
    String RETAILER_HOUSE_NO = "houseNo";
    String RETAILER_IBAN = "iban";
    String RETAILER_PHONE = "phone";
    String RETAILER_SALES_TAX_ID = "salesTaxId";
    String RETAILER_STREET = "street";
    String RETAILER_TAX_ID = "taxId";
    String RETAILER_TRADE_REGISTER_ENTRY = "tradeRegisterEntry";
    String RETAILER_TYPE_OF_COMPANY = "typeOfCompany";
    String RETAILER_ZIP_CODE = "zipCode";
    String RETAILER_STORE_BASED_ACCESS_ENABLED = "storeBasedAccessEnabled";
    /**
     * Keys of one opening-hours entry: a day plus two open/close pairs.
     */
    String OPEN_HOURS_CLOSE1 = "close1";
    String OPEN_HOURS_CLOSE2 = "close2";
    String OPEN_HOURS_DAY = "day";
    String OPEN_HOURS_OPEN1 = "open1";
    String OPEN_HOURS_OPEN2 = "open2";
    String STORE_SHOW_BRANCH_NAME = "showBranchName";
    String STORE_SHOW_CASH_REGISTER_NAME = "showCashRegisterName";
    String STORE_SHOW_CASHIER_NAME = "showCashierName";
    /**
     * These constant names differ from their key strings, so search by the string when tracing the
     * JSON.
     */
    String RECEIPT_HEADER = "bonHeaderText";
    String RECEIPT_FOOTER = "bonFooterText";
    String RECEIPT_IMAGE_URL = "bonImage";
    String LOGO_THUMBNAIL_URI = "logoThumbnailUri";
    /**
     * Key of the retailer's list of stores.
     */
    String RETAILER_STORES = "stores";

    /** Downloads the retailer.

     * @param tenantId The user's tenant ID.
     * @return The http call object.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + RETAILERS_PATH + "/{tenant_id}")
    Call<Retailer> getRetailer(@Path("tenant_id") Long tenantId);

    /** Downloads all stores of the configured tenant.
     *
     * @param tenantId The user's tenant ID.
     * @return The http call object.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + RETAILERS_PATH + "/{tenant_id}")
    Call<Stores> getStores(@Path("tenant_id") Long tenantId);
}
