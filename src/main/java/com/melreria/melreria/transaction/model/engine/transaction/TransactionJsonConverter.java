/*
 * Converts a sales transaction, with its line items and payments, to and from one JSON object
 * through Gson's streaming type-adapter contract. write emits the transaction's own fields first,
 * then an items array whose price fields partly come from per-item calculation helpers, then a
 * transactionPayments array. read parses the whole input into a JsonObject tree and hands it to
 * the static readFromObject, which callers holding an already parsed object can also use directly.
 * readFromObject fills the Transaction in a fixed order: header and TSE fields, buyer data,
 * payments (array layout or legacy single-payment layout), totals, then items, because both
 * turnover fallbacks read gross totals that must already be set.
 */
package com.melreria.melreria.transaction.model.engine.transaction;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.tse.model.data.TseTransactionProcessType;

import java.io.IOException;
import java.math.BigDecimal;

import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeBigDecimal;
import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeInt;
import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeLong;
import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeString;
import static com.melreria.melreria.extensions.JsonObjectExtensionsKt.getSafeTimestampFromIsoDate;

/**
 * Holds no fields, so one instance can serve any number of write and read calls.
 */
public class TransactionJsonConverter extends TypeAdapter<Transaction> {
    /**
     * Writes one root object whose keys appear in this fixed order. Most getters are passed
     * straight to value(), so a null from them is written as a null value rather than skipped. The
     * item price, net and tax keys are recomputed here from the item instead of taken from stored
     * fields.
     */
    @Override
    public void write(JsonWriter out, Transaction transaction) throws IOException {

        out.beginObject();

        out.name("transactionId").value(transaction.getTransactionId());
        out.name("originalTransactionId").value(transaction.getOriginalTransactionId());
        out.name("cashPeriodId").value(transaction.getCashPeriodId());
        out.name("cashRegisterId").value(transaction.getCashRegisterId());
        out.name("receiptNumber").value(transaction.getReceiptNumber());
        // Formatted through DateUtils into the ISO form that readFromObject turns back into millis
        // with parseJsonApiIsoDateToMillis.
        out.name("transactionTimestamp").value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(transaction.getTransactionTimestamp()));
        // Always written as null, and readFromObject never reads this key.
        out.name("creationTimestamp").nullValue();
        out.name("note").value(transaction.getNote());
        // Written as the enum constant name, which readFromObject turns back with
        // TransactionType.valueOf. getTransactionType() must not return null, or name() throws.
        out.name("transactionType").value(transaction.getTransactionType().name());
        out.name("cashierName").value(transaction.getCashierName());
        out.name("buyerCompany").value(transaction.getBuyerCompany());
        // The name goes out first and exactly one branch below supplies its value; JsonWriter
        // expects a value after each name before the next one. Salutation.NONE is written as null,
        // so after a round trip readFromObject skips setBuyerSalutation and the transaction keeps
        // whatever its constructor set.
        out.name("buyerSalutation");
        if (transaction.getBuyerSalutation() != null && !transaction.getBuyerSalutation().equals(Salutation.NONE)) {
            out.value(transaction.getBuyerSalutation().name());
        } else {
            out.nullValue();
        }
        out.name("buyerFirstName").value(transaction.getBuyerFirstName());
        out.name("buyerLastName").value(transaction.getBuyerLastName());
        out.name("buyerStreet").value(transaction.getBuyerStreet());
        out.name("buyerStreetAddition").value(transaction.getBuyerStreetAdd());
        out.name("buyerHouseNo").value(transaction.getBuyerHouseNo());
        out.name("buyerZipCode").value(transaction.getBuyerZipCode());
        out.name("buyerCity").value(transaction.getBuyerCity());
        out.name("buyerPhone").value(transaction.getBuyerPhone());
        out.name("buyerEmail").value(transaction.getBuyerEmail());
        out.name("buyerCountry").value(transaction.getBuyerCountry());
        out.name("storeId").value(transaction.getStoreId());
        out.name("storeName").value(transaction.getStoreName());
        out.name("customerId").value(transaction.getCustomerId());
        out.name("invoiceId").value(transaction.getInvoiceId());
        // readFromObject reads all three totals with no null check, so JSON that cannot be read
        // back results if any of these getters returns null.
        out.name("totalNetPrice").value(transaction.getTotalNetPrice());
        out.name("totalGrossPrice").value(transaction.getTotalGrossPrice());
        out.name("totalTax").value(transaction.getTotalTax());
        out.name("basketDiscountAbsolute").value(transaction.getBasketDiscountAbsolute());
        out.name("basketDiscountNote").value(transaction.getBasketDiscountNote());
        out.name("basketDiscountPercent").value(transaction.getBasketDiscountPercent());
        out.name("userId").value(transaction.getUserId());

        // TSE
        out.name("tssModuleId").value(transaction.getTssModuleId());
        out.name("tssTransactionNumber").value(transaction.getTssTransactionNumber());
        out.name("tssStartTransactionLogTime").value(transaction.getTssStartTransactionLogTime());
        out.name("tssFinishTransactionLogTime").value(transaction.getTssFinishTransactionLogTime());
        // The process type goes out as its getValue() string, or null when unset. readFromObject
        // maps the string back with TseTransactionProcessType.fromString, and only when it is
        // non-null.
        String processType = transaction.getTssFinishTransactionProcessType() == null ? null : transaction.getTssFinishTransactionProcessType().getValue();
        out.name("tssFinishTransactionProcessType").value(processType);
        out.name("tssFinishTransactionSignatureCounter").value(transaction.getTssFinishTransactionSignatureCounter());
        out.name("tssFinishTransactionSignature").value(transaction.getTssFinishTransactionSignature());
        out.name("tssErrorDescription").value(transaction.getTssErrorDescription());
        out.name("tssProcessDataEncoding").value(transaction.getTssProcessDataEncoding());
        out.name("tssQrCode").value(transaction.getTssQrCode());
        out.name("tssProcessData").value(transaction.getTssProcessData());
        out.name("tssLogTimeFormat").value(transaction.getTssLogTimeFormat());
        out.name("tssSignatureAlgorithm").value(transaction.getTssSignatureAlgorithm());
        out.name("tssPublicKey").value(transaction.getTssPublicKey());

        out.name("initialStartTimestamp").value(transaction.getInitialStartTime());
        out.name("cashRegisterName").value(transaction.getCashRegisterName());
        // When readFromObject finds this key missing or null, it uses the total gross price as
        // turnover instead.
        out.name("turnoverTotal").value(transaction.getTurnover());

        out.name("items");
        out.beginArray();
        // Items come from the values of the id-keyed map, so the array order is the map's
        // iteration order, with one object per entry.
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            out.beginObject();
            out.name("transactionItemId").value(transactionItem.getTransactionItemId());
            out.name("originalTransactionItemId").value(transactionItem.getOriginalTransactionItemId());
            out.name("productId").value(transactionItem.getProductId());
            out.name("purchasePriceNet").value(transactionItem.getPurchasePriceNet());
            out.name("sku").value(transactionItem.getVariantSku());
            out.name("gtin").value(transactionItem.getVariantGtin());
            out.name("variantId").value(transactionItem.getVariantId());
            out.name("itemName").value(transactionItem.getItemName());
            out.name("categoryName").value(transactionItem.getCategoryName());
            out.name("categoryId").value(transactionItem.getCategoryId());
            out.name("categoryPath").value(transactionItem.getCategoryPath());
            // The quantity is written as a string so its BigDecimal scale survives. For example,
            // 2.500 is written as "2.500", and readFromObject's getAsBigDecimal parses that string
            // back to 2.500.
            out.name("amount").value(transactionItem.getQuantity().toString());
            // Unit and currency must be non-null here. On read, a missing unit falls back to
            // PIECE, but currency is required.
            out.name("unit").value(transactionItem.getUnit().name());
            out.name("currency").value(transactionItem.getCurrency().name());

            // Both helpers are built fresh for each item, and the discount helper works from this
            // calculations object, so it sees the same prices. Of the price keys below, only
            // grossSinglePriceRegular and totalGrossPrice come from stored item fields.
            // readFromObject ignores the derived grossSinglePrice, netSinglePrice, singleTax,
            // totalGrossPriceRegular, totalNetPrice and totalTax keys.
            TransactionItemCalculations calculations = new TransactionItemCalculations(transactionItem);
            TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(calculations);

            out.name("grossSinglePriceRegular").value(transactionItem.getGrossSinglePriceRegular());
            out.name("grossSinglePrice").value(calculations.getGrossSinglePrice());
            out.name("netSinglePrice").value(calculations.getNetSinglePrice());
            out.name("singleTax").value(calculations.getSingleTax());

            out.name("totalGrossPriceRegular").value(calculations.getTotalGrossPriceRegular());
            out.name("totalGrossPrice").value(transactionItem.getTotalGrossPrice());
            out.name("totalNetPrice").value(calculations.getTotalNetPrice());
            out.name("totalTax").value(calculations.getTotalTax());

            out.name("taxPercent").value(transactionItem.getTaxPercent());
            // readFromObject reads taxPercent, discountPercent and discountAbsolute without null
            // checks. Because of the branch below, discountAbsolute is always written, even for
            // items that stored none.
            out.name("discountPercent").value(transactionItem.getDiscountPercent());
            // without a stored absolute discount, it is calculated from the regular gross price
            if (transactionItem.getDiscountAbsolute() == null) {
                out.name("discountAbsolute").value(discountCalculations.calcGrossPriceRegularAbsoluteDiscount());
            } else {
                out.name("discountAbsolute").value(transactionItem.getDiscountAbsolute());
            }
            // Written as the enum name; readFromObject parses it back with
            // TransactionItemType.valueOf.
            out.name("itemType").value(transactionItem.getItemType().name());
            out.name("note").value(transactionItem.getItemNote());
            out.name("discountNote").value(transactionItem.getDiscountNote());
            // The item's cart discount goes out under the key basketDiscountAbsolute, and
            // readFromObject does not read this key back for items.
            out.name("basketDiscountAbsolute").value(transactionItem.getCartDiscountAbsolute());
            out.name("orderUnitCommonCode").value(transactionItem.getOrderUnitCommonCode());
            out.name("orderQuantity").value(transactionItem.getOrderQuantity());

            // On read, a missing or null deposit becomes BigDecimal.ZERO.
            out.name("singleGrossDeposit").value(transactionItem.getSingleGrossDeposit());
            out.name("totalGrossDeposit").value(transactionItem.getTotalGrossDeposit());
            // ignoreInventory is true for every item. inventoryChange appears only when set, so
            // otherwise the key is absent. readFromObject reads neither key.
            out.name("ignoreInventory").value(true);
            if (transactionItem.getInventoryChange() != null) {
                out.name("inventoryChange").value(transactionItem.getInventoryChange());
            }
            //vouchers
            out.name("lineId").value(transactionItem.getLineId());
            out.name("discountCode").value(transactionItem.getDiscountCode());
            // Turnover
            out.name("turnoverTotal").value(transactionItem.getTurnover());
            // readFromObject reads voucherId and voucherRemainingBalance back through getSafe
            // helpers, with null as the fallback.
            out.name("voucherId").value(transactionItem.getVoucherId());
            out.name("voucherRemainingBalance").value(transactionItem.getVoucherRemainingBalance());
            out.endObject();
        }
        out.endArray();

        // Single payments
        out.name("transactionPayments");
        out.beginArray();
        // Writes one object per entry returned by getAllPayments(); an empty collection gives an
        // empty array.
        for (TransactionPayment tp : transaction.getTransactionPayments().getAllPayments()) {
            out.beginObject();
            out.name("transactionPaymentId").value(tp.getTransactionPaymentId());
            // This uses toString() while readFromObject parses with PaymentType.valueOf, so a
            // round trip needs toString() to return the constant name.
            out.name("paymentType").value(tp.getPaymentType().toString());
            out.name("amount").value(tp.getAmount());
            out.name("givenAmount").value(tp.getGivenAmount());
            out.name("changeAmount").value(tp.getChangeAmount());
            out.name("externalTransactionId").value(tp.getExternalTransactionId());
            out.name("cardLastDigits").value(tp.getCardLastDigits());
            out.name("cardType").value(tp.getCardType());
            out.name("cardEntryMode").value(tp.getCardEntryMode());
            out.name("cardMerchantCode").value(tp.getCardMerchantCode());
            // Extended card info
            out.name("cardTypeRaw").value(tp.getCardTypeRaw());
            out.name("cardAidValue").value(tp.getCardAidValue());
            out.name("cardAuthCode").value(tp.getCardAuthCode());
            out.name("cardAuthResponseCode").value(tp.getCardAuthResponseCode());
            out.name("cardTraceReference").value(tp.getCardTraceReference());
            out.name("cardAuthVerification").value(tp.getCardAuthVerification());
            out.name("cardNetworkOperator").value(tp.getCardNetworkOperator());
            out.name("cardTerminalId").value(tp.getCardTerminalId());
            out.name("cardVuNumber").value(tp.getCardVuNumber());
            // Unlike the other payment keys, provider and voucherId are left out entirely when
            // null. readFromObject checks for both an absent key and JSON null, so either form
            // reads back.
            if (tp.getPaymentProvider() != null) {
                out.name("paymentProvider").value(tp.getPaymentProvider().name());
            }
            if (tp.getVoucherId() != null) {
                out.name("voucherId").value(tp.getVoucherId());
            }
            out.endObject();
        }
        out.endArray();

        // Closes the root object; the items and payments arrays are already closed at this point.
        out.endObject();
    }

    /**
     * Consumes the entire next value from the reader as a tree before mapping anything.
     * getAsJsonObject throws if that value is not a JSON object.
     */
    @Override
    public Transaction read(JsonReader in) throws IOException {
        final JsonParser parser = new JsonParser();
        final JsonObject jsonObject = parser.parse(in).getAsJsonObject();
        return readFromObject(jsonObject);
    }

    /**
     * Required keys such as transactionId, cashPeriodId, receiptNumber, transactionType,
     * cashierName, storeId, the totals and items are read without checks. A missing key makes get
     * return null, so the chained call throws. Exceptions propagate to the caller, except around
     * storeName.
     */
    public static Transaction readFromObject(JsonObject jsonObject) {
        // The id must be present as a string; the Transaction is built from it before any other
        // field is set.
        Transaction transaction = new Transaction(jsonObject.get("transactionId").getAsString());

        // These optional ids accept both an absent key and JSON null, and in either case the
        // setter is not called.
        if (jsonObject.get("originalTransactionId") != null && !jsonObject.get("originalTransactionId").isJsonNull()) {
            transaction.setOriginalTransactionId(jsonObject.get("originalTransactionId").getAsString());
        }
        if (jsonObject.get("customerId") != null && !jsonObject.get("customerId").isJsonNull()) {
            transaction.setCustomerId(jsonObject.get("customerId").getAsString());
        }
        if (jsonObject.get("invoiceId") != null && !jsonObject.get("invoiceId").isJsonNull()) {
            transaction.setInvoiceId(jsonObject.get("invoiceId").getAsString());
        }

        transaction.setCashPeriodId(jsonObject.get("cashPeriodId").getAsString());
        transaction.setCashRegisterId(jsonObject.get("cashRegisterId").getAsString());
        // The receipt number must be present and readable as a long.
        transaction.setReceiptNumber(jsonObject.get("receiptNumber").getAsLong());
        // The key must exist, since there is no presence check, but it may be JSON null. A parse
        // result of -1 is treated as no timestamp, so the setter is skipped and the constructor's
        // value stays.
        if (!jsonObject.get("transactionTimestamp").isJsonNull()) {
            long millisTimestamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(jsonObject.get("transactionTimestamp").getAsString());
            if (millisTimestamp != -1) {
                transaction.setTransactionTimestamp(millisTimestamp);
            }
        }

        if (jsonObject.has("note") && !jsonObject.get("note").isJsonNull()) {
            transaction.setNote(jsonObject.get("note").getAsString());
        }

        // valueOf throws IllegalArgumentException for a name that is not a TransactionType
        // constant, and nothing here catches it.
        transaction.setTransactionType(TransactionType.valueOf(jsonObject.get("transactionType").getAsString()));
        // cashierName must be present as a non-null string.
        transaction.setCashierName(jsonObject.get("cashierName").getAsString());
        if (jsonObject.has("userId") && !jsonObject.get("userId").isJsonNull())
            transaction.setUserId(jsonObject.get("userId").getAsString());

        // TSE
        transaction.setTssModuleId(getSafeLong(jsonObject, "tssModuleId", null));
        // Every TSE field goes through a getSafe helper with null as the fallback, so these keys
        // may be absent.
        transaction.setTssTransactionNumber(getSafeLong(jsonObject, "tssTransactionNumber", null));
        transaction.setTssStartTransactionLogTime(getSafeTimestampFromIsoDate(jsonObject, "tssStartTransactionLogTime", null));
        transaction.setTssFinishTransactionLogTime(getSafeTimestampFromIsoDate(jsonObject, "tssFinishTransactionLogTime", null));
        // The enum mapping runs only when a string is present; otherwise the process type is set
        // to null explicitly.
        String strProcessType = getSafeString(jsonObject, "tssFinishTransactionProcessType", null);
        if (strProcessType != null) {
            transaction.setTssFinishTransactionProcessType(TseTransactionProcessType.fromString(strProcessType));
        } else {
            transaction.setTssFinishTransactionProcessType(null);
        }
        transaction.setTssFinishTransactionSignatureCounter(getSafeLong(jsonObject, "tssFinishTransactionSignatureCounter", null));
        transaction.setTssFinishTransactionSignature(getSafeString(jsonObject, "tssFinishTransactionSignature", null));
        transaction.setTssErrorDescription(getSafeString(jsonObject, "tssErrorDescription", null));
        transaction.setTssProcessDataEncoding(getSafeString(jsonObject, "tssProcessDataEncoding", null));
        transaction.setTssQrCode(getSafeString(jsonObject, "tssQrCode", null));
        transaction.setTssProcessData(getSafeString(jsonObject, "tssProcessData", null));
        transaction.setTssLogTimeFormat(getSafeString(jsonObject, "tssLogTimeFormat", null));
        transaction.setTssSignatureAlgorithm(getSafeString(jsonObject, "tssSignatureAlgorithm", null));
        transaction.setTssPublicKey(getSafeString(jsonObject, "tssPublicKey", null));

        // Both keys are optional and fall back to null.
        transaction.setInitialStartTime(getSafeTimestampFromIsoDate(jsonObject, "initialStartTimestamp", null));
        transaction.setCashRegisterName(getSafeString(jsonObject, "cashRegisterName", null));

        // From buyerCompany through buyerEmail, each key must exist in the input, even if only as
        // JSON null. Otherwise get returns null and the isJsonNull call throws
        // NullPointerException. Only buyerCountry and buyerSalesTaxId below are guarded with
        // has().
        if (!jsonObject.get("buyerCompany").isJsonNull()) {
            transaction.setBuyerCompany(jsonObject.get("buyerCompany").getAsString());
        }
        if (!jsonObject.get("buyerSalutation").isJsonNull()) {
            // write never emits NONE, so any name read here comes from a real salutation.
            transaction.setBuyerSalutation(Salutation.valueOf(jsonObject.get("buyerSalutation").getAsString()));
        }
        if (!jsonObject.get("buyerFirstName").isJsonNull()) {
            transaction.setBuyerFirstName(jsonObject.get("buyerFirstName").getAsString());
        }
        if (!jsonObject.get("buyerLastName").isJsonNull()) {
            transaction.setBuyerLastName(jsonObject.get("buyerLastName").getAsString());
        }
        if (!jsonObject.get("buyerStreet").isJsonNull()) {
            transaction.setBuyerStreet(jsonObject.get("buyerStreet").getAsString());
        }
        if (!jsonObject.get("buyerHouseNo").isJsonNull()) {
            transaction.setBuyerHouseNo(jsonObject.get("buyerHouseNo").getAsString());
        }
        if (!jsonObject.get("buyerStreetAddition").isJsonNull()) {
            transaction.setBuyerStreetAdd(jsonObject.get("buyerStreetAddition").getAsString());
        }
        if (!jsonObject.get("buyerZipCode").isJsonNull()) {
            transaction.setBuyerZipCode(jsonObject.get("buyerZipCode").getAsString());
        }
        if (!jsonObject.get("buyerCity").isJsonNull()) {
            transaction.setBuyerCity(jsonObject.get("buyerCity").getAsString());
        }
        if (!jsonObject.get("buyerPhone").isJsonNull()) {
            transaction.setBuyerPhone(jsonObject.get("buyerPhone").getAsString());
        }
        if (!jsonObject.get("buyerEmail").isJsonNull()) {
            transaction.setBuyerEmail(jsonObject.get("buyerEmail").getAsString());
        }
        if (jsonObject.has("buyerCountry") && !jsonObject.get("buyerCountry").isJsonNull()) {
            transaction.setBuyerCountry(jsonObject.get("buyerCountry").getAsString());
        }
        // write does not emit this key, so a transaction written and read back here has no sales
        // tax id set.
        if (jsonObject.has("buyerSalesTaxId") && !jsonObject.get("buyerSalesTaxId").isJsonNull()) {
            transaction.setSalesTaxId(jsonObject.get("buyerSalesTaxId").getAsString());
        }
        // storeId must be present and readable as a long.
        transaction.setStoreId(jsonObject.get("storeId").getAsLong());

        if (jsonObject.get("storeName") != null && !jsonObject.get("storeName").isJsonNull()) {
            // Only this lookup is guarded. If getAsString fails, for example on an object value,
            // the error is logged, the store name stays unset and parsing continues.
            try {
                transaction.setStoreName(jsonObject.get("storeName").getAsString());
            } catch (Exception e) {
                Log.e("TransactionJson", "Failed to get store name", e);
            }
        }

        // Legacy transaction without transactionPayments
        if (jsonObject.get("paymentType") != null && !jsonObject.get("paymentType").isJsonNull()
                && (jsonObject.get("transactionPayments") == null  || jsonObject.get("transactionPayments").isJsonNull())) {
            // This branch is taken only when a root paymentType exists and transactionPayments is
            // absent or null; when both are present the array wins. The single payment's amount is
            // the root totalGrossPrice. For example, paymentType CASH with totalGrossPrice 12.50,
            // givenAmount 20.00 and changeAmount 7.50 gives one payment of 12.50 with those given
            // and change values. With neither key present, the transaction gets no payments.
            TransactionPayment transactionPayment = new TransactionPayment();
            // An unknown name makes valueOf throw; the root paymentType must be a PaymentType
            // constant name.
            transactionPayment.setPaymentType(PaymentType.valueOf(jsonObject.get("paymentType").getAsString()));
            transactionPayment.setAmount(jsonObject.get("totalGrossPrice").getAsBigDecimal());
            if (jsonObject.get("givenAmount") != null && !jsonObject.get("givenAmount").isJsonNull())
                transactionPayment.setGivenAmount(jsonObject.get("givenAmount").getAsBigDecimal());
            if (jsonObject.get("changeAmount") != null && !jsonObject.get("changeAmount").isJsonNull())
                transactionPayment.setChangeAmount(jsonObject.get("changeAmount").getAsBigDecimal());
            transaction.addTransactionPayment(transactionPayment);
        } else if (jsonObject.get("transactionPayments") != null && !jsonObject.get("transactionPayments").isJsonNull()) {
            // Multiple payments
            final JsonArray transactionPayments = jsonObject.get("transactionPayments").getAsJsonArray();

            for (JsonElement paymentElement : transactionPayments) {
                // Each element must be a JSON object, or getAsJsonObject throws. An empty array
                // adds no payments.
                final JsonObject paymentObject = paymentElement.getAsJsonObject();

                final TransactionPayment transactionPayment = new TransactionPayment();
                if (paymentObject.get("transactionPaymentId") != null && !paymentObject.get("transactionPaymentId").isJsonNull())
                    transactionPayment.setTransactionPaymentId(paymentObject.get("transactionPaymentId").getAsString());
                // Payments are linked through transaction.getId(), while items below are linked
                // through getTransactionId().
                transactionPayment.setTransactionId(transaction.getId());
                // paymentType is the only required key inside a payment object and must be a
                // PaymentType constant name.
                transactionPayment.setPaymentType(PaymentType.valueOf(paymentObject.get("paymentType").getAsString()));
                if (paymentObject.get("amount") != null && !paymentObject.get("amount").isJsonNull())
                    transactionPayment.setAmount(paymentObject.get("amount").getAsBigDecimal());
                if (paymentObject.get("givenAmount") != null && !paymentObject.get("givenAmount").isJsonNull())
                    transactionPayment.setGivenAmount(paymentObject.get("givenAmount").getAsBigDecimal());
                if (paymentObject.get("changeAmount") != null && !paymentObject.get("changeAmount").isJsonNull())
                    transactionPayment.setChangeAmount(paymentObject.get("changeAmount").getAsBigDecimal());
                if (paymentObject.get("voucherId") != null && !paymentObject.get("voucherId").isJsonNull())
                    transactionPayment.setVoucherId(paymentObject.get("voucherId").getAsString());
                if (paymentObject.get("externalTransactionId") != null && !paymentObject.get("externalTransactionId").isJsonNull()) {
                    transactionPayment.setExternalTransactionId(paymentObject.get("externalTransactionId").getAsString());
                }
                if (paymentObject.get("cardLastDigits") != null && !paymentObject.get("cardLastDigits").isJsonNull()) {
                    transactionPayment.setCardLastDigits(paymentObject.get("cardLastDigits").getAsString());
                }
                if (paymentObject.get("cardType") != null && !paymentObject.get("cardType").isJsonNull()) {
                    transactionPayment.setCardType(paymentObject.get("cardType").getAsString());
                }
                // Extended card info - use getSafe* helpers to avoid NPE for null values
                transactionPayment.setCardTypeRaw(getSafeInt(paymentObject, "cardTypeRaw", null));
                transactionPayment.setCardAidValue(getSafeString(paymentObject, "cardAidValue", null));
                transactionPayment.setCardAuthCode(getSafeString(paymentObject, "cardAuthCode", null));
                transactionPayment.setCardAuthResponseCode(getSafeString(paymentObject, "cardAuthResponseCode", null));
                transactionPayment.setCardTraceReference(getSafeString(paymentObject, "cardTraceReference", null));
                transactionPayment.setCardAuthVerification(getSafeString(paymentObject, "cardAuthVerification", null));
                transactionPayment.setCardNetworkOperator(getSafeString(paymentObject, "cardNetworkOperator", null));
                transactionPayment.setCardTerminalId(getSafeString(paymentObject, "cardTerminalId", null));
                transactionPayment.setCardVuNumber(getSafeString(paymentObject, "cardVuNumber", null));
                if (paymentObject.get("cardEntryMode") != null && !paymentObject.get("cardEntryMode").isJsonNull()) {
                    transactionPayment.setCardEntryMode(paymentObject.get("cardEntryMode").getAsString());
                }
                if (paymentObject.get("cardMerchantCode") != null && !paymentObject.get("cardMerchantCode").isJsonNull()) {
                    transactionPayment.setCardMerchantCode(paymentObject.get("cardMerchantCode").getAsString());
                }
                if (paymentObject.get("paymentProvider") != null && !paymentObject.get("paymentProvider").isJsonNull()) {
                    // valueOf throws for a provider name that is not a PaymentProvider constant.
                    transactionPayment.setPaymentProvider(PaymentProvider.valueOf(paymentObject.get("paymentProvider").getAsString()));
                }
                // Payments are added in the order of the array.
                transaction.addTransactionPayment(transactionPayment);
            }
        }

        // All three totals must be present and non-null. They are set here, before the turnover
        // fallback below reads getTotalGrossPrice().
        transaction.setTotalNetPrice(jsonObject.get("totalNetPrice").getAsBigDecimal());
        transaction.setTotalGrossPrice(jsonObject.get("totalGrossPrice").getAsBigDecimal());
        transaction.setTotalTax(jsonObject.get("totalTax").getAsBigDecimal());

        // These basket keys have no presence check, so each must exist, even if only as JSON null.
        if (!jsonObject.get("basketDiscountNote").isJsonNull())
            transaction.setBasketDiscountNote(jsonObject.get("basketDiscountNote").getAsString());

        if (!jsonObject.get("basketDiscountPercent").isJsonNull())
            transaction.setBasketDiscountPercent(jsonObject.get("basketDiscountPercent").getAsBigDecimal());

        if (!jsonObject.get("basketDiscountAbsolute").isJsonNull()) {
            transaction.setBasketDiscountAbsolute(jsonObject.get("basketDiscountAbsolute").getAsBigDecimal());
        }

        // O JsonObject 'transaction' (raiz) contém o 'turnoverTotal' do transaction
        BigDecimal transactionTurnoverTotal = getSafeBigDecimal(jsonObject, "turnoverTotal", null);
        // For example, with no turnoverTotal and totalGrossPrice 19.99, the transaction's turnover
        // becomes 19.99.
        if (transactionTurnoverTotal == null) {
            transactionTurnoverTotal = transaction.getTotalGrossPrice();
        }
        transaction.setTurnover(transactionTurnoverTotal);

        // And retrieve all transaction items for this transaction from a parsed json object
        final JsonArray items = jsonObject.get("items").getAsJsonArray();
        // The items key must exist and hold an array, and each element must be an object. An empty
        // array leaves the transaction without items.
        for (final JsonElement itemElement : items) {
            final JsonObject itemObject = itemElement.getAsJsonObject();

            // transactionItemId is required. Each item is linked to the parent by
            // getTransactionId().
            final TransactionItem transactionItem = new TransactionItem(itemObject.get("transactionItemId").getAsString());
            transactionItem.setTransactionId(transaction.getTransactionId());
            // originalTransactionItemId, productId and variantId have no presence check, so each
            // key must exist, even if only as JSON null.
            if (!itemObject.get("originalTransactionItemId").isJsonNull())
                transactionItem.setOriginalTransactionItemId(itemObject.get("originalTransactionItemId").getAsString());

            if (!itemObject.get("productId").isJsonNull())
                transactionItem.setProductId(itemObject.get("productId").getAsString());

            if (!itemObject.get("variantId").isJsonNull())
                transactionItem.setVariantId(itemObject.get("variantId").getAsString());

            // itemName must be present as a non-null string.
            transactionItem.setItemName(itemObject.get("itemName").getAsString());
            if (itemObject.get("categoryName") != null && !itemObject.get("categoryName").isJsonNull()){
                transactionItem.setCategoryName(itemObject.get("categoryName").getAsString());
            }
            if (itemObject.get("categoryId") != null && !itemObject.get("categoryId").isJsonNull()){
                transactionItem.setCategoryId(itemObject.get("categoryId").getAsString());
            }
            if (itemObject.get("categoryPath") != null && !itemObject.get("categoryPath").isJsonNull()){
                transactionItem.setCategoryPath(itemObject.get("categoryPath").getAsString());
            }
            // getAsBigDecimal accepts both the quoted string that write produces and a plain JSON
            // number.
            transactionItem.setQuantity(itemObject.get("amount").getAsBigDecimal());

            if (itemObject.get("unit") != null && !itemObject.get("unit").isJsonNull()){
                transactionItem.setUnit(InventoryUnit.valueOf(itemObject.get("unit").getAsString()));
            } else {
                transactionItem.setUnit(InventoryUnit.PIECE); // default unit when missing
            }

            // Currency has no fallback: it must be present and be a Currency constant name.
            transactionItem.setCurrency(Currency.valueOf(itemObject.get("currency").getAsString()));

            // Only the stored regular single price and total gross price are restored here; the
            // derived prices that write emits are not read back.
            transactionItem.setGrossSinglePriceRegular(itemObject.get("grossSinglePriceRegular").getAsBigDecimal());

            transactionItem.setTotalGrossPrice(itemObject.get("totalGrossPrice").getAsBigDecimal());

            // A missing or null purchase price is set to null explicitly, not left unset.
            if (itemObject.get("purchasePriceNet") != null && !itemObject.get("purchasePriceNet").isJsonNull())
                transactionItem.setPurchasePriceNet(itemObject.get("purchasePriceNet").getAsBigDecimal());
            else
                transactionItem.setPurchasePriceNet(null);

            if (itemObject.get("sku") != null && !itemObject.get("sku").isJsonNull())
                transactionItem.setVariantSku(itemObject.get("sku").getAsString());

            if (itemObject.get("gtin") != null && !itemObject.get("gtin").isJsonNull())
                transactionItem.setVariantGtin(itemObject.get("gtin").getAsString());

            // Missing or null deposits become BigDecimal.ZERO rather than null.
            if (itemObject.get("singleGrossDeposit") != null && !itemObject.get("singleGrossDeposit").isJsonNull())
                transactionItem.setSingleGrossDeposit(itemObject.get("singleGrossDeposit").getAsBigDecimal());
            else
                transactionItem.setSingleGrossDeposit(BigDecimal.ZERO);

            if (itemObject.get("totalGrossDeposit") != null && !itemObject.get("totalGrossDeposit").isJsonNull())
                transactionItem.setTotalGrossDeposit(itemObject.get("totalGrossDeposit").getAsBigDecimal());
            else
                transactionItem.setTotalGrossDeposit(BigDecimal.ZERO);

            // The tax percent, discount percent and absolute discount must all be present and
            // numeric.
            transactionItem.setTaxPercent(itemObject.get("taxPercent").getAsBigDecimal());

            transactionItem.setDiscountPercent(itemObject.get("discountPercent").getAsBigDecimal());

            transactionItem.setDiscountAbsolute(itemObject.get("discountAbsolute").getAsBigDecimal());

            // An unknown itemType name makes valueOf throw.
            transactionItem.setItemType(TransactionItemType.valueOf(itemObject.get("itemType").getAsString()));

            // The note and discountNote keys must exist, even if only as JSON null.
            if (!itemObject.get("note").isJsonNull())
                transactionItem.setItemNote(itemObject.get("note").getAsString());

            if (!itemObject.get("discountNote").isJsonNull())
                transactionItem.setDiscountNote(itemObject.get("discountNote").getAsString());
            // The order unit and quantity are optional and are skipped when absent or null.
            if (itemObject.get("orderUnitCommonCode") != null && !itemObject.get("orderUnitCommonCode").isJsonNull())
                transactionItem.setOrderUnitCommonCode(itemObject.get("orderUnitCommonCode").getAsString());
            if (itemObject.get("orderQuantity") != null && !itemObject.get("orderQuantity").isJsonNull())
                transactionItem.setOrderQuantity(itemObject.get("orderQuantity").getAsBigDecimal());

            // Vouchers
            transactionItem.setLineId(getSafeLong(itemObject, "lineId", null));
            // The voucher fields go through getSafe helpers with null as the fallback, so these
            // keys may be absent.
            transactionItem.setDiscountCode(getSafeString(itemObject, "discountCode", null));
            transactionItem.setVoucherId(getSafeString(itemObject, "voucherId", null));
            transactionItem.setVoucherRemainingBalance(getSafeBigDecimal(itemObject, "voucherRemainingBalance", null));

            // Turnover
            BigDecimal itemTurnover = getSafeBigDecimal(itemObject, "turnoverTotal", null);
            // This relies on setTotalGrossPrice above. For example, an item with no turnoverTotal
            // and totalGrossPrice 4.20 gets turnover 4.20.
            if (itemTurnover == null) {
                itemTurnover = transactionItem.getTotalGrossPrice();
            }
            transactionItem.setTurnover(itemTurnover);

            // Each item is added only after all of its fields are set.
            transaction.addTransactionItem(transactionItem);
        }

        // Fields with no matching key in the input keep whatever value the Transaction constructor
        // gave them.
        return transaction;
    }
}
