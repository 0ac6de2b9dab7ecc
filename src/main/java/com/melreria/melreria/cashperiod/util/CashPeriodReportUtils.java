/*
 * Builds a cash period report as one JSON string from the stored period, its transactions, the
 * transactions derived from them, and voucher changes. The main entry point loads the period,
 * writes the header fields (register, retailer, store, period bounds, amounts) into a single Gson
 * JsonWriter over a StringWriter, then calls the private write helpers in a fixed order. Each
 * helper appends one named key to the same open root object. The writer is the only shared state,
 * so each helper must write exactly one complete value after its name. Totals come from
 * TransactionCalcUtils. createJsonLastCashPeriodReport either returns the latest period's stored
 * report or builds one through the same path.
 */
package com.melreria.melreria.cashperiod.util;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.cash_counting.Bill;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodData;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.report.CancellationReport;
import com.melreria.melreria.cashperiod.report.CashCountReport;
import com.melreria.melreria.cashperiod.report.DiscountReport;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.vat.Vat;
import com.melreria.melreria.vat.VatRepository;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherChangeType;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CashPeriodReportUtils {
    private static final EnumSet<TransactionType> REVENUE_RELEVANT_TRANSACTION_TYPE = EnumSet.noneOf(TransactionType.class);

    static {
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.SELL);
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.RETURN);
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.CANCEL);
    }

    /**
     * Passes a null cash difference, so the difference stored on the period is reported whenever a
     * closing amount exists.
     */
    public static String getCashPeriodReport(Context context, String cashPeriodId, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions, Map<String, Collection<VoucherChange>> voucherChanges) {
        return getCashPeriodReport(context, cashPeriodId, transactions, derivedTransactions, voucherChanges, null);
    }

    /**
     * Returns null in three cases: no period matches cashPeriodId, transactions is null, or
     * writing throws IOException. The context's application context must be an ApplicationState,
     * because the cast below would otherwise throw ClassCastException. derivedTransactions and
     * voucherChanges are passed unchecked into the calculation helpers. A non-null
     * cashDifferenceProduct replaces the period's stored cash difference in the output.
     */
    public static String getCashPeriodReport(Context context, String cashPeriodId, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions, Map<String, Collection<VoucherChange>> voucherChanges, BigDecimal cashDifferenceProduct) {
        CashPeriod cashPeriod = CashPeriodRepository.getById(cashPeriodId);
        List<Vat> vatList = VatRepository.all();
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();
        // The VAT list and application state are read before this check, but both are only used
        // when a report is actually written.
        if (cashPeriod != null && transactions != null) {
            // write report json
            try {
                StringWriter stringWriter = new StringWriter();
                // The writer streams straight into stringWriter, so the text is only complete
                // after the final endObject; returning earlier would give truncated JSON.
                JsonWriter writer = new JsonWriter(stringWriter);
                writer.beginObject();

                writer.name("zId").value(cashPeriod.getzId());

                writer.name("cashRegisterId").value(cashPeriod.getCashRegisterId());
                writer.name("cashRegisterName").value(applicationState.getCashRegisterName());

                writer.name("retailer").beginObject();
                writer.name("retailerId").value(applicationState.getRetailer().getRetailerId());
                writer.name("companyName").value(cashPeriod.getRetailerCompanyName());
                writer.name("street").value(cashPeriod.getRetailerStreet());
                writer.name("houseNo").value(cashPeriod.getRetailerHouseNumber());
                writer.name("zipCode").value(cashPeriod.getRetailerZipCode());
                writer.name("city").value(cashPeriod.getRetailerCity());
                writer.endObject();

                writer.name("store").beginObject();
                writer.name("storeId").value(cashPeriod.getStoreId());
                writer.name("storeName").value(cashPeriod.getStoreName());
                writer.name("street").value(cashPeriod.getStoreStreet());
                writer.name("houseNo").value(cashPeriod.getStoreHouseNumber());
                writer.name("zipCode").value(cashPeriod.getStoreZipCode());
                writer.name("city").value(cashPeriod.getStoreCity());
                writer.endObject();

                // The start of the period is formatted unconditionally, so the period is expected
                // to always carry a start time; only the end time is checked for null.
                writer.name("periodFrom").value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(cashPeriod.getPeriodFromIncl()));
                writer.name("periodOpenedBy").value(cashPeriod.getOpenedBy());
                // The name is written first and then exactly one value follows: a formatted date
                // for a closed period, or an explicit JSON null for a period that is still open.
                writer.name("periodTo");
                if (cashPeriod.getPeriodToIncl() != null) {
                    writer.value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(cashPeriod.getPeriodToIncl()));
                } else {
                    writer.nullValue();
                }
                writer.name("periodClosedBy").value(cashPeriod.getClosedBy());


                // The currency is fixed to EUR, which matches the euro coin and note denominations
                // listed in the cash count section.
                writer.name("currency").value(Currency.EUR.name());

                writer.name("openingAmountGross").value(cashPeriod.getOpeningAmountGross());
                // Closing amount and cash difference are emitted together. Both are null while no
                // closing amount is recorded, so an open period never shows a difference even when
                // cashDifferenceProduct is given.
                if (cashPeriod.getClosingAmountGross() != null) {
                    writer.name("closingAmountGross").value(cashPeriod.getClosingAmountGross());
                    // For example, with cashDifferenceProduct = -2.50 the report shows -2.50
                    // whatever difference is stored; with null it falls back to
                    // cashPeriod.getCashDifferenceGross().
                    writer.name("cashDifferenceGross").value(cashDifferenceProduct != null ? cashDifferenceProduct : cashPeriod.getCashDifferenceGross());
                } else {
                    writer.name("closingAmountGross").nullValue();
                    writer.name("cashDifferenceGross").nullValue();
                }
                writer.name("note").value(cashPeriod.getNote());

                // The order of these calls fixes the key order of the root object. Each helper
                // adds its own key and closes any object or array it opens, so the root endObject
                // below stays balanced.
                writeRevenueReport(transactions, derivedTransactions, writer);
                writeTaxReport(writer, transactions, derivedTransactions);
                writePaymentReport(writer, transactions, derivedTransactions, voucherChanges);
                writeCancellationReport(writer, transactions);
                writeReturnsReport(writer, transactions, derivedTransactions);
                writeUserReport(writer, transactions, derivedTransactions);
                writeDiscountReport(writer, transactions, derivedTransactions);
                writeSpecialTransactionsReport(writer, transactions, derivedTransactions, vatList);

                // The cash count comes from the stored period, not from the transactions, and is
                // written as null when the period has no complete count.
                writeCashCountReport(writer, cashPeriod.getCashCountReport());

                writer.endObject();
                return stringWriter.toString();
            } catch (IOException e) {
                // Any IOException from the writer discards the partial output, and the caller gets
                // null, the same result as for a missing period.
                return null;
            }
        }
        return null;
    }

    /**
     * Writes the key cashCountReport followed by exactly one value, either an object or a JSON
     * null. The object holds the counted sum plus one count per euro denomination, from one cent
     * to five hundred euros. Denominations with no entry in the count map are written as 0, so all
     * fifteen count keys are always present in the object.
     */
    private static void writeCashCountReport(JsonWriter jsonWriter, CashCountReport cashCountReport) throws IOException {

        jsonWriter.name("cashCountReport");
        // All three parts are needed to build the object. If the report, its cash sum or its count
        // map is missing, the whole section becomes null rather than a partial object.
        if (cashCountReport != null && cashCountReport.getCashSum()!= null && cashCountReport.getCountByCashValue() != null) {
        jsonWriter.beginObject();
            // Unlike the counts, the timestamp key is left out entirely when no timestamp is set,
            // instead of being written as null.
            if (cashCountReport.getCountTimestamp() != null) {
                jsonWriter.name("cashCountTimestamp").value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(cashCountReport.getCountTimestamp().getTimeInMillis()));
            }
            jsonWriter.name("countedAmountGross").value(cashCountReport.getCashSum());
            // Counts are looked up by the denomination's value from Bill.getValue(). For example,
            // if the map holds no key for the one-cent value, the branch below writes 0 for
            // cashCountCoin1Cent.
            jsonWriter.name("cashCountCoin1Cent");
            if (cashCountReport.getCountByCashValue().get(Bill.ONE_CENT.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.ONE_CENT.getValue()));
                else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin2Cents");
            if (cashCountReport.getCountByCashValue().get(Bill.TWO_CENT.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TWO_CENT.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin5Cents");
            if (cashCountReport.getCountByCashValue().get(Bill.FIVE_CENT.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.FIVE_CENT.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin10Cents");
            if (cashCountReport.getCountByCashValue().get(Bill.TEN_CENT.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TEN_CENT.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin20Cents");
            if (cashCountReport.getCountByCashValue().get(Bill.TWENTY_CENT.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TWENTY_CENT.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin50Cents");
            if (cashCountReport.getCountByCashValue().get(Bill.FIFTY_CENT.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.FIFTY_CENT.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin1Euro");
            if (cashCountReport.getCountByCashValue().get(Bill.ONE_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.ONE_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountCoin2Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.TWO_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TWO_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill5Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.FIVE_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.FIVE_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill10Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.TEN_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TEN_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill20Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.TWENTY_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TWENTY_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill50Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.FIFTY_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.FIFTY_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill100Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.HUNDRED_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.HUNDRED_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill200Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.TWO_HUNDRED_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.TWO_HUNDRED_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }
            jsonWriter.name("cashCountBill500Euros");
            if (cashCountReport.getCountByCashValue().get(Bill.FIVE_HUNDRED_EURO.getValue()) != null )
                jsonWriter.value(cashCountReport.getCountByCashValue().get(Bill.FIVE_HUNDRED_EURO.getValue()));
            else {
                jsonWriter.value(0L);
            }

            jsonWriter.endObject();
            }
            else {
            // Written right after the name so the key still has a value; leaving it without one
            // would make the writer reject the next name.
            jsonWriter.nullValue();
        }

    }

    /**
     * Writes the revenue figures, the voucher sub-object, the optional credit sub-object and the
     * deposit sub-object as consecutive keys of the root object. totalGrossDeposit is computed
     * first but is only written inside depositReport.
     */
    private static void writeRevenueReport(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions, JsonWriter writer) throws IOException {
        BigDecimal totalGrossDeposit = TransactionCalcUtils.calcTotalGrossDeposit(transactions, derivedTransactions);
        BigDecimal totalGrossRevenue = TransactionCalcUtils.calcTotalGrossRevenue(transactions, derivedTransactions);
        BigDecimal salesRevenue = TransactionCalcUtils.calcSalesGrossRevenue(transactions, derivedTransactions);

        writer.name("revenueGross").value(totalGrossRevenue);
        writer.name("salesRevenueGross").value(salesRevenue);

        // Loads only CREATE voucher changes for these transactions straight from the repository,
        // separately from the voucherChanges argument that feeds the payment report.
        Map<String, Collection<VoucherChange>> voucherCreateChanges = VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.CREATE));
        writer.name("vouchersGross").value(TransactionCalcUtils.calcTotalGrossVouchers(transactions, voucherCreateChanges));

        writer.name("voucherReport");
        writer.beginObject();
        writer.name("voucher3rdPartyRedemptionsGross").value(TransactionCalcUtils.calcTotalNett3rdPartyVoucherRedemptions(transactions));
        writer.name("voucherRennetroRedemptionsGross").value(TransactionCalcUtils.calcTotalNettRennetroVoucherRedemptions(transactions));
        writer.name("voucherRedemptionsGross").value(TransactionCalcUtils.calcTotalNettVoucherRedemptions(transactions));
        writer.endObject();

        // add credit to report
        BigDecimal creditRedemptions = TransactionCalcUtils.calcTotalNettCreditRedemptions(transactions);
        // The creditReport key is written only when the credit total is non-null, so readers of
        // the JSON must handle the key being absent, not just null.
        if (creditRedemptions != null) {
            writer.name("creditReport");
            writer.beginObject();
            writer.name("creditRedemptionsGross").value(creditRedemptions);
            writer.endObject();
        }

        // The deposit map is keyed by tax percent. Each entry becomes one object in
        // depositGrossEntries, in the iteration order of the map the calculation returns.
        Map<BigDecimal, BigDecimal> depositGross = TransactionCalcUtils.calcTransactionSumGrossDepositByTax(transactions, derivedTransactions);

        writer.name("depositReport");
        writer.beginObject();
        writer.name("totalDepositGross").value(totalGrossDeposit);
        writer.name("depositGrossEntries");
        writer.beginArray();
        for (Map.Entry<BigDecimal, BigDecimal> taxAndAmount : depositGross.entrySet()) {
            writer.beginObject();
            writer.name("depositPercent").value(taxAndAmount.getKey());
            writer.name("depositGross").value(taxAndAmount.getValue());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Groups manual transactions by the pair of transaction type and tax rate. The calculation
     * fills two maps sharing the same keys: one with summed gross amounts and one with counts. The
     * amount map drives the loop, and the count is then looked up with the same key.
     */
    private static void writeSpecialTransactionsReport(JsonWriter writer, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions, List<Vat> vatList) throws IOException {
        // calc all manual transactions
        Map<Pair<TransactionType, BigDecimal>, BigDecimal> receiptTransactionAmount = new LinkedHashMap<>();
        Map<Pair<TransactionType, BigDecimal>, Integer> receiptTransactionQuantity = new LinkedHashMap<>();
        // Both maps are created here as LinkedHashMaps and filled by the call, so the entries are
        // written in the order the calculation first inserted each type and tax pair.
        TransactionCalcUtils.calcManualTransactionAmountAndQuantityByTypeAndTax(vatList, transactions, derivedTransactions, receiptTransactionAmount, receiptTransactionQuantity);

        writer.name("specialTransactionsReport");
        writer.beginObject();
        writer.name("transactionEntries");
        writer.beginArray();
        for (Map.Entry<Pair<TransactionType, BigDecimal>, BigDecimal> stringBigDecimalEntry : receiptTransactionAmount.entrySet()) {
            writer.beginObject();
            writer.name("transactionType").value(stringBigDecimalEntry.getKey().first.name());
            writer.name("taxRate").value(stringBigDecimalEntry.getKey().second);
            // Pair compares both of its fields, so the count for the same type and rate is found.
            // If the quantity map has no such key, the lookup yields null and Gson's JsonWriter
            // writes a JSON null.
            writer.name("transactionsCount").value(receiptTransactionQuantity.get(stringBigDecimalEntry.getKey()));
            writer.name("grossAmount").value(stringBigDecimalEntry.getValue());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Summarises discounts over all transactions via calcDiscountData below, so the JSON values
     * are the rounded totals.
     */
    private static void writeDiscountReport(JsonWriter writer, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions) throws IOException {
        DiscountReport discountData = calcDiscountData(transactions, derivedTransactions);
        writer.name("discountReport");
        writer.beginObject();
        writer.name("transactionsCount").value(discountData.getTransactionsCount());
        writer.name("productCount").value(discountData.getProductCount());
        writer.name("productDiscountGross").value(discountData.getProductDiscountGross());
        writer.name("basketCount").value(discountData.getBasketCount());
        writer.name("basketDiscountGross").value(discountData.getBasketDiscountGross());
        writer.endObject();
    }

    /**
     * Writes one entry per user name with that user's turnover and transaction count. The result
     * maps are created here as HashMaps and filled by the calculation.
     */
    private static void writeUserReport(JsonWriter writer, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions) throws IOException {
        Map<String, BigDecimal> turnoverAmount = new HashMap<>();
        Map<String, Integer> transactionCount = new HashMap<>();
        TransactionCalcUtils.calcTurnoverAmountAndTransactionCountByUser(transactions, derivedTransactions, turnoverAmount, transactionCount);

        writer.name("userReport");
        writer.beginObject();
        writer.name("userEntries");
        writer.beginArray();
        // HashMap iteration order is unspecified, so the order of userEntries can differ between
        // runs; consumers should not rely on it.
        for (Map.Entry<String, BigDecimal> turnoverEntry : turnoverAmount.entrySet()) {
            writer.beginObject();
            writer.name("userName").value(turnoverEntry.getKey());
            // A user present in the turnover map but missing from the count map gets a null
            // transactionsCount, because JsonWriter writes null for a null Number.
            writer.name("transactionsCount").value(transactionCount.get(turnoverEntry.getKey()));
            writer.name("grossAmount").value(turnoverEntry.getValue());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Writes returnEntries as an array that always holds exactly one object, aggregating all
     * returns of the period.
     */
    private static void writeReturnsReport(JsonWriter writer, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions) throws IOException {
        CashPeriodData returnData = TransactionCalcUtils.calcReturnData(transactions, derivedTransactions);

        writer.name("returnReport");
        writer.beginObject();
        writer.name("returnEntries");
        writer.beginArray();
        writer.beginObject();
        writer.name("transactionsCount").value(returnData.getTransactionsCount());
        writer.name("itemsCount").value(returnData.getItemsCount());
        writer.name("grossAmount").value(returnData.getGrossAmount());
        writer.endObject();
        writer.endArray();
        writer.endObject();
    }

    /**
     * Writes one entry for every PaymentType constant, in declaration order, even for types with
     * no payments in the period. Amounts and counts come from two separate calculations over the
     * same inputs, including the voucher changes passed by the caller.
     */
    private static void writePaymentReport(JsonWriter writer, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions, Map<String, Collection<VoucherChange>> voucherChanges) throws IOException {
        Map<PaymentType, BigDecimal> amountByPaymentType = TransactionCalcUtils.calcPaymentReport(transactions, derivedTransactions, voucherChanges);
        Map<PaymentType, Integer> countByPaymentType = TransactionCalcUtils.getPaymentReportCountsByPaymentType(transactions, derivedTransactions, voucherChanges);

        writer.name("paymentTypeReport");
        writer.beginObject();
        writer.name("paymentEntries");
        writer.beginArray();
        for (PaymentType paymentType : PaymentType.values()) {
            writer.beginObject();
            writer.name("paymentType").value(paymentType.name());
            // A payment type missing from either map is written as JSON null, not 0. For example,
            // a type with no transactions can appear with both transactionsCount and grossAmount
            // as null.
            writer.name("transactionsCount").value(countByPaymentType.get(paymentType));
            writer.name("grossAmount").value(amountByPaymentType.get(paymentType));
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Uses only the transactions themselves, without derived transactions. reversalEntries always
     * holds exactly one summary object with the count and the cancelled gross amount.
     */
    private static void writeCancellationReport(JsonWriter writer, Collection<Transaction> transactions) throws IOException {
        CancellationReport cancDiffData = TransactionCalcUtils.calcCancellationData(transactions);

        writer.name("reversalReport");
        writer.beginObject();
        writer.name("reversalEntries");
        writer.beginArray();
        writer.beginObject();
        writer.name("transactionsCount").value(cancDiffData.getTransactionsCount());
        writer.name("grossAmount").value(cancDiffData.getCanceledGrossAmount());
        writer.endObject();
        writer.endArray();
        writer.endObject();
    }

    /**
     * Writes one tax entry per tax rate the calculation returns, giving the rate, gross, net and
     * tax amounts. Rates whose gross total is zero are skipped.
     */
    private static void writeTaxReport(JsonWriter writer, Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions) throws IOException {
        Map<BigDecimal, TaxReport> taxVals = TransactionCalcUtils.calcTaxableGrossValuesByTaxId(transactions, derivedTransactions);

        writer.name("taxReport");
        writer.beginObject();
        writer.name("taxEntries");
        writer.beginArray();
        for (TaxReport taxValues : taxVals.values()) {
            // compareTo is used rather than equals because BigDecimal.equals also compares scale.
            // For example, a total of 0.00 equals ZERO by compareTo but not by equals, and it is
            // skipped here as intended.
            if (taxValues.getTotalPrice().compareTo(BigDecimal.ZERO) != 0) {
                writer.beginObject();
                writer.name("taxRate").value(taxValues.getTaxPercent());
                writer.name("gross").value(taxValues.getTotalPrice());
                writer.name("net").value(taxValues.getNetPrice());
                writer.name("tax").value(taxValues.getTax());
                writer.endObject();
            }
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Sums the discount data of each transaction into one DiscountReport and rounds the result
     * only once at the end. For example, product discounts of 0.005 and 0.005 are added to 0.010
     * before rounding, instead of each being rounded on its own. transactions must not be null,
     * since it is iterated directly; an empty collection yields the rounded initial values of a
     * new DiscountReport.
     */
    public static DiscountReport calcDiscountData(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactions) {
        DiscountReport transactionDiscountReport;
        DiscountReport returnValue = new DiscountReport();

        for (Transaction transaction : transactions) {
            transactionDiscountReport = TransactionCalcUtils.calcDiscountData(transaction, derivedTransactions);
            // Transaction and basket counts are added as numbers, while product count and both
            // discount amounts are combined with add(), so each field keeps the type of its
            // getter.
            returnValue.setTransactionsCount(returnValue.getTransactionsCount() + transactionDiscountReport.getTransactionsCount());
            returnValue.setProductCount(returnValue.getProductCount().add(transactionDiscountReport.getProductCount()));
            returnValue.setProductDiscountGross(returnValue.getProductDiscountGross().add(transactionDiscountReport.getProductDiscountGross()));
            returnValue.setBasketCount(returnValue.getBasketCount() + transactionDiscountReport.getBasketCount());
            returnValue.setBasketDiscountGross(returnValue.getBasketDiscountGross().add(transactionDiscountReport.getBasketDiscountGross()));
        }

        // round all values
        returnValue.round();

        return returnValue;
    }

    /**
     * Returns the latest period's stored report text if one exists. Otherwise it builds a fresh
     * report from that period's transactions, their derived transactions and their USAGE voucher
     * changes. The built report is returned without being stored by this method. A last cash
     * period must exist, because its fields are read without a null check.
     */
    public static String createJsonLastCashPeriodReport(Context context) {
        CashPeriod lastCashPeriod = CashPeriodRepository.getLast(context);
        String report = lastCashPeriod.getReport();
        if (report != null) {
            return report;
        } else {
            String cashPeriodId = lastCashPeriod.getId();
            Collection<Transaction> transactions = TransactionRepository.getByCashPeriodId(cashPeriodId);

            // Only USAGE voucher changes are passed in for the payment report, while the revenue
            // report loads CREATE changes by itself. The stored cash difference is used, because
            // the shorter overload passes null.
            return getCashPeriodReport(context, cashPeriodId, transactions, TransactionRepository.getDerivedTransactionsByOriginals(transactions), VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.USAGE)));
        }
    }
}
