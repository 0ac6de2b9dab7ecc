package com.melreria.melreria.transaction.model.engine;

import com.melreria.melreria.cashledger.CashLedgerEntry;
import com.melreria.melreria.cashledger.CashLedgerList;
import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.payment.PaymentTypeList;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.transaction.TransactionList;
import com.melreria.melreria.transaction.model.data.type.TransactionTypeList;
import com.melreria.melreria.tse_transaction.model.TseTransaction;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherChange;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TransactionManagement {
    /**
     * SERVICE NAME
     */
    String SERVICE_NAME = "TransactionManagement";

    /**
     * TRANSACTION FIELD NAMES
     */
    String TRANSACTION_ID = "transactionId";
    /**
     * Several of these keys share their string with constants in other groups. TURNOVER and
     * ITEM_TURNOVER are both "turnoverTotal", and NOTE, ITEM_NOTE and CASH_PERIOD_NOTE are all
     * "note". A key is therefore unique only within one kind of object, and the constant chosen
     * documents intent, not a distinct field.
     */
    String EXTERNAL_TRANSACTION_ID = "externalTransactionId";
    /**
     * The key is "receiptNumber" even though the constant says ID. getTransactions bounds this
     * number with receipt_number_from_excl and receipt_number_to_excl, and both bounds are
     * exclusive: from 10 to 14 returns receipts 11, 12 and 13.
     */
    String RECEIPT_ID = "receiptNumber";
    String STORE_ID = "storeId";
    String STORE_NAME = "storeName";
    String CASHIER_NAME = "cashierName";
    String CASH_REGISTER_ID = "cashRegisterId";
    String CASH_REGISTER_NAME = "cashRegisterName";
    String TRANSACTION_TIME = "transactionTimestamp";
    String CREATION_TIME = "creationTimestamp";
    String INITIAL_START_TIME = "initialStartTimestamp";
    String TURNOVER = "turnoverTotal";
    String TOTAL_NET_PRICE = "totalNetPrice";
    String TOTAL_GROSS_PRICE = "totalGrossPrice";
    String TOTAL_TAX = "totalTax";
    String USER_ID = "userId";
    String CUSTOMER_ID = "customerId";
    String TRANSACTION_TYPE = "transactionType";
    String ORIGINAL_TRANSACTION_ID = "originalTransactionId";
    String TRANSACTION_PAYMENT = "transactionPayments";
    /**
     * TRANSACTION_GIVEN_AMOUNT and TRANSACTION_CHANGE_AMOUNT hold the same strings as
     * TRANSACTION_PAYMENT_GIVEN_AMOUNT and TRANSACTION_PAYMENT_CHANGE_AMOUNT. The same key is
     * named both for the transaction and for each payment entry.
     */
    String TRANSACTION_GIVEN_AMOUNT = "givenAmount";
    String TRANSACTION_CHANGE_AMOUNT = "changeAmount";
    String NOTE = "note";
    String ITEMS = "items";
    String INVOICE_ID = "invoiceId";
    String BUYER_SALUTATION = "buyerSalutation";
    String BUYER_FIRST_NAME = "buyerFirstName";
    String BUYER_LAST_NAME = "buyerLastName";
    String BUYER_COMPANY = "buyerCompany";
    String BUYER_COUNTRY = "buyerCountry";
    String BUYER_STREET = "buyerStreet";
    String BUYER_HOUSE_NO = "buyerHouseNo";
    String BUYER_STREET_ADD = "buyerStreetAddition";
    String BUYER_ZIP  = "buyerZipCode";
    String BUYER_CITY = "buyerCity";
    String BUYER_PHONE = "buyerPhone";
    String BUYER_EMAIL = "buyerEmail";
    String BUYER_SALES_TAX_ID = "buyerSalesTaxId";
    String CARD_TRACE_REF = "cardTraceReference";

    /**
     * TSS FIELD NAMES
     */
    String TSS_ERROR_DESCRIPTION = "tssErrorDescription";
    String TSS_FINISH_TRANSACTION_LOG_TIME = "tssFinishTransactionLogTime";
    String TSS_FINISH_TRANSACTION_PROCESS_TYPE = "tssFinishTransactionProcessType";
    String TSS_FINISH_TRANSACTION_SIGNATURE = "tssFinishTransactionSignature";
    String TSS_FINISH_TRANSACTION_SIGNATURE_COUNTER = "tssFinishTransactionSignatureCounter";
    String TSS_LOG_TIME_FORMAT = "tssLogTimeFormat";
    String TSS_MODULE_ID = "tssModuleId";
    String TSS_PROCESS_DATA = "tssProcessData";
    String TSS_PROCESS_DATA_ENCODING = "tssProcessDataEncoding";
    String TSS_PUBLIC_KEY = "tssPublicKey";
    String TSS_QR_CODE = "tssQrCode";
    String TSS_SIGNATURE_ALGORITHM = "tssSignatureAlgorithm";
    String TSS_START_TRANSACTION_LOG_TIME = "tssStartTransactionLogTime";
    String TSS_TRANSACTION_NUMBER = "tssTransactionNumber";

    //Param
    String PARAM_DATE_FROM = "changed_from_incl";
    String PARAM_DATE_FROM_VOUCHERS = "last_change_from_incl";

    /**
     * TRANSACTION ITEM FIELD NAMES
     */
    String ITEM_ID = "transactionItemId";
    /**
     * "amount" is also TRANSACTION_PAYMENT_AMOUNT; only the enclosing object tells an item amount
     * from a payment amount.
     */
    String ITEM_AMOUNT = "amount";
    String ITEM_TYPE = "itemType";
    String ITEM_INVENTORY_CHANGE = "inventoryChange";
    String ITEM_IGNORE_INVENTORY = "ignoreInventory";
    String ITEM_ORIGINAL_ID = "originalTransactionItemId";
    String ITEM_DISCOUNT_ABSOLUTE = "discountAbsolute";
    String ITEM_DISCOUNT_PERCENT = "discountPercent";
    String ITEM_DISCOUNT_NOTE = "discountNote";
    /**
     * ITEM_BASKET_DISCOUNT_ABSOLUTE and BASKET_DISCOUNT_ABSOLUTE are the same string, so both
     * match one field. Editing one without the other makes them name different keys.
     */
    String ITEM_BASKET_DISCOUNT_ABSOLUTE = "basketDiscountAbsolute";
    String BASKET_DISCOUNT_ABSOLUTE = "basketDiscountAbsolute";
    String BASKET_DISCOUNT_PERCENT = "basketDiscountPercent";
    String BASKET_DISCOUNT_NOTE = "basketDiscountNote";
    String ITEM_DISCOUNT_CODE = "discountCode";
    String ITEM_NAME = "itemName";
    String ITEM_CURRENCY = "currency";
    String ITEM_TAX_PERCENT = "taxPercent";
    /**
     * Same value as TURNOVER; item and transaction turnover are told apart only by the object they
     * sit in.
     */
    String ITEM_TURNOVER = "turnoverTotal";
    String ITEM_GROSS_SINGLE_PRICE = "grossSinglePrice";
    String ITEM_GROSS_SINGLE_PRICE_REGULAR = "grossSinglePriceRegular";
    String ITEM_NET_SINGLE_PRICE = "netSinglePrice";
    String ITEM_SINGLE_GROSS_DEPOSIT = "singleGrossDeposit";
    String ITEM_SINGLE_TAX = "singleTax";
    String ITEM_UNIT = "unit";
    String ITEM_VARIANT_ID = "variantId";
    String ITEM_VARIANT_SKU = "sku";
    String ITEM_VARIANT_GTIN = "gtin";
    String ITEM_PRODUCT_ID = "productId";
    String ITEM_ORDER_QUANTITY = "orderQuantity";
    String ITEM_ORDER_UNIT_COMMON_CODE = "orderUnitCommonCode";
    /**
     * The item totals reuse the transaction-level keys totalNetPrice, totalGrossPrice and
     * totalTax, so a change here must match TOTAL_NET_PRICE, TOTAL_GROSS_PRICE and TOTAL_TAX if
     * both levels are meant to stay aligned.
     */
    String ITEM_TOTAL_NET_PRICE = "totalNetPrice";
    String ITEM_TOTAL_GROSS_PRICE = "totalGrossPrice";
    String ITEM_TOTAL_GROSS_PRICE_REGULAR = "totalGrossPriceRegular";
    String ITEM_TOTAL_TAX = "totalTax";
    String ITEM_TOTAL_GROSS_DEPOSIT = "totalGrossDeposit";
    String ITEM_NOTE = "note";
    String ITEM_LINE_ID = "lineId";
    /**
     * "voucherId" is also TRANSACTION_PAYMENT_VOUCHER_ID, so an item and a payment both refer to a
     * voucher under the same key.
     */
    String ITEM_VOUCHER_ID = "voucherId";
    String ITEM_VOUCHER_REMAINING_BALANCE = "voucherRemainingBalance";
    /**
     * The key carries "Net" although the constant name does not, so the value is a net purchase
     * price.
     */
    String ITEM_PURCHASE_PRICE = "purchasePriceNet";
    String ITEM_CATEGORY_NAME = "categoryName";
    String ITEM_CATEGORY_ID = "categoryId";
    String ITEM_CATEGORY_PATH = "categoryPath";


    /**
     * TRANSACTION PAYMENT_TYPE FIELD NAMES
     */
    String TRANSACTION_PAYMENT_ID = "transactionPaymentId";
    String TRANSACTION_PAYMENT_GIVEN_AMOUNT = "givenAmount";
    String TRANSACTION_PAYMENT_AMOUNT = "amount";
    String TRANSACTION_PAYMENT_CHANGE_AMOUNT = "changeAmount";
    String TRANSACTION_PAYMENT_PAYMENT_TYPE = "paymentType";
    String TRANSACTION_PAYMENT_VOUCHER_ID = "voucherId";
    /**
     * PAYMENT_TYPE_DISPLAY_NAME and PAYMENT_TYPE_NAME are the same strings as
     * TRANSACTION_TYPE_DISPLAY_NAME and TRANSACTION_TYPE_NAME.
     */
    String PAYMENT_TYPE_DISPLAY_NAME = "displayName";
    String PAYMENT_TYPE_NAME = "name";
    String PAYMENT_PROVIDER = "paymentProvider";
    String CARD_TYPE = "cardType";
    String CARD_TYPE_RAW = "cardTypeRaw";
    String CARD_MERCHANT_CODE = "cardMerchantCode";
    String CARD_LAST_DIGITS = "cardLastDigits";
    String CARD_AUTH_CODE = "cardAuthCode";
    String CARD_AUTH_VERIFICATION = "cardAuthVerification";
    String CARD_AUTH_RESP_CODE = "cardAuthResponseCode";
    String CARD_AID_VALUE = "cardAidValue";
    String CARD_TERMINAL_ID = "cardTerminalId";
    String CARD_VU_NUMBER = "cardVuNumber";
    String CARD_ENTRY_MODE = "cardEntryMode";
    String CARD_NETWORK_OPERATOR = "cardNetworkOperator";

    /**
     * CASH_PERIOD FIELD NAMES
     */
    String CASH_PERIOD_ID = "cashPeriodId";
    /**
     * Both period bounds end in Incl, so a stored period includes both of its endpoints.
     * downloadCashPeriods instead filters with from_ts_incl and to_ts_excl, a half-open range:
     * from 100 to 200 matches 100 through 199.
     */
    String CASH_PERIOD_FROM = "periodFromIncl";
    String CASH_PERIOD_TO = "periodToIncl";
    /**
     * These keys repeat CASH_REGISTER_ID and STORE_ID, so a cash period and a transaction name
     * their register and store fields identically.
     */
    String CASH_PERIOD_REGISTER_ID = "cashRegisterId";
    String CASH_PERIOD_STORE_ID = "storeId";
    String CASH_PERIOD_ZID = "zId";
    String CASH_PERIOD_OPENING_AMOUNT = "openingAmountGross";
    String CASH_PERIOD_CLOSING_AMOUNT = "closingAmountGross";
    String CASH_PERIOD_DIFFERENCE = "cashDifferenceGross";
    String CASH_PERIOD_REVENUE_GROSS = "revenueGross";
    String CASH_PERIOD_OPENED_BY = "periodOpenedBy";
    String CASH_PERIOD_CLOSED_BY = "periodClosedBy";
    String CASH_PERIOD_REPORT = "report";
    String CASH_PERIOD_STORE_MANAGER = "storeManager";
    /**
     * Same value as STORE_NAME.
     */
    String CASH_PERIOD_STORE_NAME =  "storeName";
    String CASH_PERIOD_STORE_STREET =  "storeStreet";
    String CASH_PERIOD_STORE_CITY =  "storeCity";
    String CASH_PERIOD_STORE_ZIP_CODE =  "storeZipCode";
    String CASH_PERIOD_STORE_HOUSE_NUMBER =  "storeHouseNumber";
    String CASH_PERIOD_RETAILER_COMPANY_NAME = "retailerCompanyName";
    String CASH_PERIOD_RETAILER_STREET =  "retailerStreet";
    String CASH_PERIOD_RETAILER_ZIP_CODE =  "retailerZipCode";
    String CASH_PERIOD_RETAILER_CITY =  "retailerCity";
    String CASH_PERIOD_RETAILER_HOUSE_NUMBER =  "retailerHouseNumber";
    String CASH_PERIOD_LOCATION_NOTE = "locationNote";
    String CASH_PERIOD_NOTE = "note";


    /**
     * CASH LEDGER ENTRY FIELD NAMES
     */
    String CASH_LEDGER_ENTRY_ID = "cashLedgerEntryId";
    /**
     * CASH_LEDGER_REGISTER_ID and CASH_LEDGER_TRANSACTION_ID equal CASH_REGISTER_ID and
     * TRANSACTION_ID. A rename on one side breaks the match with the other.
     */
    String CASH_LEDGER_REGISTER_ID = "cashRegisterId";
    String CASH_LEDGER_TRANSACTION_ID = "transactionId";
    String CASH_LEDGER_REFERENCE_NR = "referenceNumber";
    String CASH_LEDGER_CASH_BALANCE = "cashBalanceGross";
    /**
     * "transaction" is a separate key from "transactionId" above; the two are not interchangeable.
     */
    String CASH_LEDGER_TRANSACTION = "transaction";

    /**
     * PAYMENT_TYPE FIELD NAMES
     */
    String PAYMENT_TYPE = "paymentType";

    /**
     * TRANSACTION TYPE FIELD NAMES
     */
    String TRANSACTION_TYPE_DISPLAY_NAME = "displayName";
    /**
     * TRANSACTION_TYPE_NAME and PAYMENT_TYPE_NAME are both "name".
     */
    String TRANSACTION_TYPE_NAME = "name";

    /**
     * Paths
     */
    String TRANSACTIONS_PATH = "transactions";
    /**
     * TRANSACTION_TYPES_PATH and PAYMENT_TYPES_PATH already start with the "transactions/" segment
     * and are appended directly after the tenant. Prefixing TRANSACTIONS_PATH again would request
     * transactions/transactions/....
     */
    String TRANSACTION_TYPES_PATH = "transactions/transactionTypes";
    String PAYMENT_TYPES_PATH = "transactions/paymentTypes";
    String CASH_LEDGER_PATH = "cash_ledger_entries";
    String CASH_PERIOD_PATH = "cash_periods";
    String RECEIPT_PATH = "receipts";
    /**
     * uploadTseTar appends "/fileupload" to this path, giving
     * TransactionManagement/{tenant_id}/tse_tar_upload/fileupload. The file goes as a multipart
     * part, while cash_register_id and export_time travel as query parameters.
     */
    String TSE_TAR_UPLOADS ="tse_tar_upload";
    String VOUCHERS = "vouchers";

    /**
     * GET TransactionTypes
     * <p>
     * Provides a list of all transaction types.
     *
     * @param tenantId tenantId
     * @return Call<TransactionTypes>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + TRANSACTION_TYPES_PATH)
    Call<TransactionTypeList> getTransactionTypes(
            @Path("tenant_id") long tenantId);


    /**
     * GET PaymentTypes
     * <p>
     * Provides a list of all payment types.
     *
     * @param tenantId tenantId
     * @return Call<PaymentTypes>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + PAYMENT_TYPES_PATH)
    Call<PaymentTypeList> getPaymentTypes(
            @Path("tenant_id") long tenantId);

    /**
     * GET Transactions.
     * <p>
     * Get transactions of a cash register within a range of receipt numbers.
     *
     * @param tenantId          tenantId
     * @param cashRegisterId    cashRegisterId
     * @param changedFrom       receipt number to start after
     * @param changedTo         receipt number to end before
     * @param offset            offset
     * @param limit             limit
     * @return Call<TransactionList>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + TRANSACTIONS_PATH)
    Call<TransactionList> getTransactions(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("receipt_number_from_excl") Long changedFrom,
            @Query("receipt_number_to_excl") Long changedTo,
            @Query("offset") long offset,
            @Query("limit") long limit);

    /**
     * GET Transactions.
     * <p>
     * Get transactions of a cash period.
     *
     * @param tenantId          tenantId
     * @param cashPeriodId      cashPeriodId
     * @param offset            offset
     * @param limit             limit
     * @return Call<TransactionList>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + TRANSACTIONS_PATH)
    Call<TransactionList> getTransactions(
            @Path("tenant_id") Long tenantId,
            @Query("cash_period_id") String cashPeriodId,
            @Query("offset") long offset,
            @Query("limit") long limit);

    /**
     * GET Next Transactions
     * Continue BatchFetch
     *
     * @param url        url
     * @return Call<TransactionList>
     */
    @GET
    Call<TransactionList> getTransactionsNext(
            @Url String url
    );

    /**
     * GET Transaction
     * <p>
     * Provides a single transaction
     *
     * @param tenantId      tenantId
     * @param transactionId transactionId
     * @return Call<Transaction>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + TRANSACTIONS_PATH + "/{transaction_id}")
    Call<Transaction> getTransaction(
            @Path("tenant_id") Long tenantId,
            @Path("transaction_id") String transactionId
    );

    /**
     * SEARCH Transactions by CustomerId
     * <p>
     * Provides a list of transactions
     *
     * @param tenantId  tenantId
     * @param customerId    customerId
     * @return Call<TransactionList>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + TRANSACTIONS_PATH)
    Call<TransactionList> getTransactionsByCustomerId(
            @Path("tenant_id") Long tenantId,
            @Query("customer_id") String customerId
    );


    /**
     * POST Transaction.
     * <p>
     * Upload new transaction to API.
     *
     * @param tenantId    tenantId
     * @param transaction transaction to be created
     * @return Call<ResponseBody>
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + TRANSACTIONS_PATH)
    Call<ResponseBody> uploadTransaction(
            @Path("tenant_id") Long tenantId,
            @Body Transaction transaction);


    /**
     * GET Receipt.
     * <p>
     * Creates receipt and sends to given emailAddress
     *
     * @param tenantId      tenantId
     * @param transactionId transaction to be emailed given by emailAddress
     * @param emailAddress  emailAddress
     * @param isCopy        if receipt is a copy
     * @param printNote     if print note should be printed
     * @return Call<ResponseBody>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + RECEIPT_PATH + "/email/{transaction_id}/{email}")
    Call<ResponseBody> emailReceipt(
            @Path("tenant_id") Long tenantId,
            @Path("transaction_id") String transactionId,
            @Path("email") String emailAddress,
            @Query("is_copy") Boolean isCopy,
            @Query("print_note") Boolean printNote);

    /**
     * GET Receipt.
     * <p>
     * Creates receipt and returns qr content URL
     *
     * @param tenantId      tenantId
     * @param transactionId transaction to be printed
     * @param isCopy        if receipt is a copy
     * @param printNote     if print note should be printed
     * @return Call<String>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + RECEIPT_PATH + "/link/{transaction_id}")
    Call<String> receiptQrCodeContent(
            @Path("tenant_id") Long tenantId,
            @Path("transaction_id") String transactionId,
            @Query("is_copy") Boolean isCopy,
            @Query("print_note") Boolean printNote);

    /**
     * POST TSE_TAR_FILE.
     * <p>
     * Upload a TAR file.
     *
     * @param tenantId        tenantId
     * @param cashRegisterId  cashRegisterId
     * @param exportTime      export time
     * @param file            tar file
     * @return Call<ResponseBody>
     */
    @Multipart
    @POST(SERVICE_NAME + "/{tenant_id}/" + TSE_TAR_UPLOADS + "/fileupload")
    Call<ResponseBody> uploadTseTar(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("export_time") Long exportTime,
            @Part MultipartBody.Part file);

    /**
     * GET CashLedgerEntries
     * <p>
     * Get list with cash ledger entries.
     * Filtering by cash period id!
     *
     * @param tenantId         tenantId
     * @param cashPeriodId     cashPeriodId
     * @param limit            limit
     * @param offset           offset
     * @return Call<CashLedgerEntries>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_LEDGER_PATH)
    Call<CashLedgerList> getCashLedgerEntries(
            @Path("tenant_id") Long tenantId,
            @Query("cash_period_id") String cashPeriodId,
            @Query("limit") String limit,
            @Query("offset") String offset
    );


    /**
     * POST LedgerEntry.
     * <p>
     * Upload new LedgerEntry to API.
     *
     * @param tenantId        tenantId
     * @param cashLedgerEntry cashLedgerEntry to be created
     * @return Call<ResponseBody>
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CASH_LEDGER_PATH)
    Call<ResponseBody> uploadCashLager(
            @Path("tenant_id") Long tenantId,
            @Body CashLedgerEntry cashLedgerEntry);

    /**
     * GET CashPeriods
     * <p>
     * Provides a list of cashPeriods. Search by fromDate, toDate, registerId.
     *
     * @param tenantId         tenantId
     * @param cashRegisterId   cashRegisterId
     * @param fromTsIncl       fromTsIncl
     * @param toTsExcl         toTsExcl
     * @param limit            limit
     * @param offset           offset
     * @param isClosed         isClosed
     * @return Call<CashPeriods>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_PERIOD_PATH)
    Call<CashPeriodList> downloadCashPeriods(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("from_ts_incl") String fromTsIncl,
            @Query("to_ts_excl") String toTsExcl,
            @Query("limit") String limit,
            @Query("offset") String offset,
            @Query("closed") Boolean isClosed
    );

    /**
     * GET CashPeriods
     * <p>
     * Provides a sorted list of cashPeriods. Search by fromDate and registerId.
     *
     * @param tenantId         tenantId
     * @param cashRegisterId   cashRegisterId
     * @param fromTsIncl       fromTsIncl
     * @param sortBy           sortBy
     * @param sortDirection    sortDirection
     * @return Call<CashPeriods>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_PERIOD_PATH)
    Call<CashPeriodList> downloadCashPeriods(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("from_ts_incl") Long fromTsIncl,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection
    );

    /**
     * GET CashPeriods
     * <p>
     * Provides a sorted list of cashPeriods. Search by registerId and parameter closed.
     *
     * @param tenantId         tenantId
     * @param cashRegisterId   cashRegisterId
     * @param limit            limit
     * @param offset           offset
     * @param isClosed         isClosed
     * @param sortBy           sortBy
     * @param sortDirection    sortDirection
     * @return Call<CashPeriods>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_PERIOD_PATH)
    Call<CashPeriodList> downloadCashPeriods(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("limit") String limit,
            @Query("offset") String offset,
            @Query("closed") Boolean isClosed,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection
    );

    /**
     * GET CashPeriods
     * <p>
     * Provides a sorted list of cashPeriods. Search by registerId.
     *
     * @param tenantId         tenantId
     * @param cashRegisterId   cashRegisterId
     * @param limit            limit
     * @param offset           offset
     * @param sortBy           sortBy
     * @param sortDirection    sortDirection
     * @return Call<CashPeriods>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_PERIOD_PATH)
    Call<CashPeriodList> downloadCashPeriods(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("limit") String limit,
            @Query("offset") String offset,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection
    );

    /**
     * GET Cash Period Next
     * <p>
     * Provides the next list of cashPeriods given by url.
     *
     * @param url         url
     * @return Call<CashPeriods>
     */
    @GET
    Call<CashPeriodList> getCashPeriodsNext(
            @Url String url
    );


    /**
     * GET VoucherEntries
     * <p>
     * Get list with voucher entries.
     *
     * @param tenantId         tenantId
     * @param createdFrom      createdFrom
     * @param createdTo        createdTo
     * @param limit            limit
     * @param offset           offset
     * @return Call<Voucher>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + VOUCHERS)
    Call<List<Voucher>> getVoucherEntries(
            @Path("tenant_id") Long tenantId,
            @Query("created_from_incl") String createdFrom,
            @Query("created_to_excl") String createdTo,
            @Query("limit") String limit,
            @Query("offset") String offset
    );

    /**
     * GET VoucherEntries
     * <p>
     * Get sorted list with voucher entries changed since the given time.
     *
     * @param tenantId         tenantId
     * @param lastChangeFrom   lastChangeFrom
     * @param sortBy           sortBy
     * @param sortDirection    sortDirection
     * @return Call<Voucher>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + VOUCHERS)
    Call<List<Voucher>> getVoucherEntries(
            @Path("tenant_id") Long tenantId,
            @Query(PARAM_DATE_FROM_VOUCHERS) Long lastChangeFrom,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection
    );

    /**
     * GET Next VoucherEntries
     * Continue BatchFetch
     *
     * @param url        url
     * @return Call<Voucher>
     */
    @GET
    Call<List<Voucher>> getVoucherEntries(
            @Url String url
    );

    /**
     * GET Voucher
     * <p>
     * Provides a single voucher
     *
     * @param tenantId  tenantId
     * @param voucherId voucherId
     * @return Call<Voucher>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + VOUCHERS + "/{voucher_id}")
    Call<Voucher> getVoucher(
            @Path("tenant_id") Long tenantId,
            @Path("voucher_id") String voucherId);

    /**
     * GET Sorted List of Voucher
     * <p>
     * Provides a sorted list of vouchers
     *
     * @param tenantId      tenantId
     * @param limit         limit
     * @param offset        offset
     * @param sortBy        sortBy
     * @param sortDirection sortDirection
     * @return Call<Voucher>
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + VOUCHERS)
    Call<List<Voucher>> getSortedVoucherEntries(
            @Path("tenant_id") Long tenantId,
            @Query("limit") String limit,
            @Query("offset") String offset,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection);


    /**
     * POST CheckCashPeriods
     * <p>
     * Runs a check on a cash period.
     *
     * @param tenantId       tenantId
     * @param cashPeriodId   cashPeriodId
     * @param testNumber     testNumber
     * @return Call<List<String>>
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CASH_PERIOD_PATH + "/check/{cash_period_id}/{test_number}")
    Call<List<String>> checkCashPeriod(
            @Path("tenant_id") Long tenantId,
            @Path("cash_period_id") String cashPeriodId,
            @Path("test_number") Integer testNumber
    );

    /**
     * POST CashPeriods
     * <p>
     * Upload cashPeriods to API.
     *
     * @param tenantId  tenantId
     * @param cashPeriod cashPeriod, Period to be created
     * @return Call<ResponseBody>
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CASH_PERIOD_PATH)
    Call<ResponseBody> uploadCashPeriod(
            @Path("tenant_id") Long tenantId,
            @Body CashPeriod cashPeriod);

    /**
     * POST Voucher
     * <p>
     *
     * @param tenantId  tenantId
     * @param voucherId voucherId Voucher to be created
     * @param voucher   voucher Voucher to be created
     * @return Call<ResponseBody>
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + VOUCHERS + "/{voucher_id}")
    Call<ResponseBody> uploadVoucher(
            @Path("tenant_id") Long tenantId,
            @Path("voucher_id") String voucherId,
            @Body Voucher voucher);

    /**
     * POST Voucher
     * <p>
     * Adds a voucherChange to a voucher.
     *
     * @param tenantId  tenantId
     * @param voucherId voucherId Voucher to be changed
     * @param voucherChange voucherChange
     * @return Call<ResponseBody>
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + VOUCHERS + "/{voucher_id}/voucherChanges")
    Call<ResponseBody> uploadVoucherChange(
            @Path("tenant_id") Long tenantId,
            @Path("voucher_id") String voucherId,
            @Body VoucherChange voucherChange);

    /**
     * POST TseTransaction
     * <p>
     * Uploads a tseTransaction.
     *
     * @param tenantId  tenantId
     * @param tseTransaction tseTransaction
     * @return Call<ResponseBody>
     */
    @POST("TransactionManagement/{tenant_id}/tseTransaction")
    Call<ResponseBody> uploadTseTransaction(
            @Path("tenant_id") Long tenantId,
            @Body TseTransaction tseTransaction);

}
