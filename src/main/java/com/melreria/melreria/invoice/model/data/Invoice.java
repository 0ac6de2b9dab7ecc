/*
 * Invoice holds one invoice's data as plain fields with getters and setters: identity, payment
 * figures, buyer address, store and retailer bank details. Instances come from the static
 * factories, each of which builds a fresh Invoice and hands it to a converter that fills it from a
 * transaction, or from newInstanceEmptyFieldsExceptId, which keeps a given id. The public
 * constructor draws a random id, and invoiceId has no setter. The status, together with the
 * payment amount, decides what isInvoicedCancellable and isInvoicedReturnable return. Fields
 * marked @Expose and @SerializedName map to the JSON names shown when the object is handled by
 * Gson.
 */
package com.melreria.melreria.invoice.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.invoice.TransactionToInvoiceConverter;
import com.melreria.melreria.invoice.model.ReverseInvoiceConverter;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;
import java.util.Random;

public class Invoice {
    /**
     * Only the constructors of this class assign it, and no setter exists.
     */
    @SerializedName("invoiceId")
    @Expose
    private String invoiceId;

    @SerializedName("transactionId")
    @Expose
    private String transactionId;

    private Long invoiceTimestamp;

    @Expose
    @SerializedName("syncTimestamp")
    private Long syncTimestamp;

    /**
     * Gson writes this enum by its constant name, for example "DUE", under the key
     * "invoiceStatus".
     */
    @Expose
    @SerializedName("invoiceStatus")
    private InvoiceStatus invoiceStatus;

    @Expose
    @SerializedName("customerId")
    private String customerId;

    //payment

    @Expose
    @SerializedName("paymentAmount")
    private BigDecimal paymentAmount;

    @Expose
    @SerializedName("originalAmount")
    private BigDecimal originalAmount;

    @Expose
    @SerializedName("paymentType")
    private String paymentType;

    @Expose
    @SerializedName("cashRegisterId")
    private String cashRegisterId;

    @Expose
    @SerializedName("receiptNumber")
    private Long receiptNumber;

    @Expose
    @SerializedName("invoiceNumber")
    private Long invoiceNumber;

    @Expose
    @SerializedName("note")
    private String note;

    @Expose
    @SerializedName("cashierName")
    private String cashierName;

    //buyer

    @Expose
    @SerializedName("buyerCompany")
    private String buyerCompany;

    @Expose
    @SerializedName("buyerSalutation")
    private Salutation buyerSalutation;

    @Expose
    @SerializedName("buyerFirstName")
    private String buyerFirstName;

    @Expose
    @SerializedName("buyerLastName")
    private String buyerLastName;

    @Expose
    @SerializedName("buyerStreet")
    private String buyerStreet;

    @Expose
    @SerializedName("buyerHouseNo")
    private String buyerHouseNo;

    @Expose
    @SerializedName("buyerStreetAddition")
    private String buyerStreetAddition;

    @Expose
    @SerializedName("buyerZipCode")
    private String buyerZipCode;

    @Expose
    @SerializedName("buyerCity")
    private String buyerCity;

    @Expose
    @SerializedName("buyerPhone")
    private String buyerPhone;

    @Expose
    @SerializedName("buyerEmail")
    private String buyerEmail;

    @Expose
    @SerializedName("buyerCountry")
    private String buyerCountry;

    @Expose
    @SerializedName("buyerSalesTaxId")
    private String buyerSalesTaxId;

    //store

    @Expose
    @SerializedName("storeId")
    private Long storeId;

    @Expose
    @SerializedName("storeName")
    private String storeName;

    @Expose
    @SerializedName("originalInvoiceId")
    private String originalInvoiceId;

    //Retailer
    @Expose
    @SerializedName("retailerBankName")
    private String retailerBankName;

    @Expose
    @SerializedName("retailerAccountOwner")
    private String retailerAccountOwner;

    @Expose
    @SerializedName("retailerIban")
    private String retailerIban;

    @Expose
    @SerializedName("retailerBic")
    private String retailerBic;

    @Expose
    @SerializedName("retailerAccountNumber")
    private String retailerAccountNumber;

    @Expose
    @SerializedName("retailerBankCode")
    private String retailerBankCode;

    @Expose
    @SerializedName("retailerCompanyName")
    private String retailerCompanyName;

    private Long dueDate;

    private Long changedTimestamp;

    /**
     * This static function returns an new invoice based on the transaction's
     * data
     */
    public static Invoice newInstanceFromTransaction(Transaction transaction, Retailer retailer) {
        // getBuyer is called on the transaction before the converter runs, so the transaction must
        // not be null. The buyer goes to the converter as a separate argument, and the new Invoice
        // passed in already carries a random id from the public constructor.
        return TransactionToInvoiceConverter.setTransactionFieldsToInvoice(transaction, transaction.getBuyer(),
                retailer, new Invoice());

    }

    public static Invoice newInstanceReverseInvoice(Invoice oldInvoice, Transaction newTransaction,
                                                    Retailer retailer) {

        // The target comes from the public constructor, so it gets its own random id; oldInvoice's
        // id is not copied here.
        Invoice newInvoice = new Invoice();

        return ReverseInvoiceConverter.reverse(oldInvoice, newTransaction, retailer, newInvoice);
    }

    public Invoice() {
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the id is a non-negative decimal
        // string of at most ten digits, such as "48213907". Each call creates a new Random.
        this(Integer.toString(Math.abs(new Random().nextInt(Integer.MAX_VALUE))));
    }

    /**
     * Every field other than invoiceId starts null. Callers reach this only through the public
     * constructor or newInstanceEmptyFieldsExceptId.
     */
    private Invoice(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    /**
     * Keeps the caller's id exactly as given, null included, and leaves every other field null,
     * unlike the public constructor, which draws a random id.
     */
    public static Invoice newInstanceEmptyFieldsExceptId(String invoiceId) {
        return new Invoice(invoiceId);
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Long getInvoiceTimestamp() {
        return invoiceTimestamp;
    }

    public void setInvoiceTimestamp(Long invoiceTimestamp) {
        this.invoiceTimestamp = invoiceTimestamp;
    }

    public InvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(InvoiceStatus invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public Long getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(Long receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public Long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(Long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getBuyerCompany() {
        return buyerCompany;
    }

    public void setBuyerCompany(String buyerCompany) {
        this.buyerCompany = buyerCompany;
    }

    public Salutation getBuyerSalutation() {
        return buyerSalutation;
    }

    public void setBuyerSalutation(Salutation buyerSalutation) {
        this.buyerSalutation = buyerSalutation;
    }

    public String getBuyerFirstName() {
        return buyerFirstName;
    }

    public void setBuyerFirstName(String buyerFirstName) {
        this.buyerFirstName = buyerFirstName;
    }

    public String getBuyerLastName() {
        return buyerLastName;
    }

    public void setBuyerLastName(String buyerLastName) {
        this.buyerLastName = buyerLastName;
    }

    public String getBuyerStreet() {
        return buyerStreet;
    }

    public void setBuyerStreet(String buyerStreet) {
        this.buyerStreet = buyerStreet;
    }

    public String getBuyerHouseNo() {
        return buyerHouseNo;
    }

    public void setBuyerHouseNo(String buyerHouseNo) {
        this.buyerHouseNo = buyerHouseNo;
    }

    public String getBuyerStreetAddition() {
        return buyerStreetAddition;
    }

    public void setBuyerStreetAddition(String buyerStreetAddition) {
        this.buyerStreetAddition = buyerStreetAddition;
    }

    public String getBuyerZipCode() {
        return buyerZipCode;
    }

    public void setBuyerZipCode(String buyerZipCode) {
        this.buyerZipCode = buyerZipCode;
    }

    public String getBuyerCity() {
        return buyerCity;
    }

    public void setBuyerCity(String buyerCity) {
        this.buyerCity = buyerCity;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getBuyerCountry() {
        return buyerCountry;
    }

    public void setBuyerCountry(String buyerCountry) {
        this.buyerCountry = buyerCountry;
    }

    public String getBuyerSalesTaxId() {
        return buyerSalesTaxId;
    }

    public void setBuyerSalesTaxId(String buyerSalesTaxId) {
        this.buyerSalesTaxId = buyerSalesTaxId;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public Long getDueDate() {
        return dueDate;
    }

    public void setDueDate(Long dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Joins the two names with one space and has no null check, so a missing first name yields
     * "null" followed by a space and the last name, and two missing names give "null null".
     */
    public String getBuyerFullName() {
        return getBuyerFirstName() + " " + getBuyerLastName();
    }

    /**
     * Returns true for OPEN, CLOSED or RETURNED, and for DUE only when the payment amount is zero.
     * PARTIALLY_PAID, PAID, CANCELLED and a null status all give false.
     */
    public boolean isInvoicedCancellable() {
        return getInvoiceStatus() == InvoiceStatus.OPEN
                || getInvoiceStatus() == InvoiceStatus.CLOSED
                || getInvoiceStatus() == InvoiceStatus.RETURNED
                || isInvoiceDueWithNoDownpayments();
    }

    /**
     * Returns true for OPEN or PAID, and for DUE only when the payment amount is zero. CLOSED,
     * RETURNED, PARTIALLY_PAID and CANCELLED give false, so by these two checks a PAID invoice can
     * be returned but not cancelled, and a CLOSED one the other way round.
     */
    public boolean isInvoicedReturnable() {
        return getInvoiceStatus() == InvoiceStatus.OPEN
                || getInvoiceStatus() == InvoiceStatus.PAID
                || isInvoiceDueWithNoDownpayments();
    }

    /**
     * Package-private helper shared by both checks. The && short-circuits, so paymentAmount is
     * read only when the status is DUE, and then it must not be null or compareTo throws
     * NullPointerException. compareTo ignores scale, so 0.00 counts as zero, where equals would
     * not.
     */
    boolean isInvoiceDueWithNoDownpayments() {
        return getInvoiceStatus() == InvoiceStatus.DUE
                && getPaymentAmount().compareTo(BigDecimal.ZERO) == 0;
    }

    public String getOriginalInvoiceId() {
        return originalInvoiceId;
    }

    public void setOriginalInvoiceId(String originalInvoiceId) {
        this.originalInvoiceId = originalInvoiceId;
    }

    /**
     * Takes a primitive long that is boxed into the Long field, so this setter cannot store null.
     * getChangedTimestamp returns null until it has been called.
     */
    public void setChangedTimestamp(long timestamp) {
        this.changedTimestamp = timestamp;
    }

    public Long getChangedTimestamp() {
        return changedTimestamp;
    }

    public String getRetailerBankName() {
        return retailerBankName;
    }

    public void setRetailerBankName(String retailerBankName) {
        this.retailerBankName = retailerBankName;
    }

    public String getRetailerAccountOwner() {
        return retailerAccountOwner;
    }

    public void setRetailerAccountOwner(String retailerAccountOwner) {
        this.retailerAccountOwner = retailerAccountOwner;
    }

    public String getRetailerIban() {
        return retailerIban;
    }

    public void setRetailerIban(String retailerIban) {
        this.retailerIban = retailerIban;
    }

    public String getRetailerBic() {
        return retailerBic;
    }

    public void setRetailerBic(String retailerBic) {
        this.retailerBic = retailerBic;
    }

    public String getRetailerAccountNumber() {
        return retailerAccountNumber;
    }

    public void setRetailerAccountNumber(String retailerAccountNumber) {
        this.retailerAccountNumber = retailerAccountNumber;
    }

    public String getRetailerBankCode() {
        return retailerBankCode;
    }

    public void setRetailerBankCode(String retailerBankCode) {
        this.retailerBankCode = retailerBankCode;
    }

    public String getRetailerCompanyName() {
        return retailerCompanyName;
    }

    public void setRetailerCompanyName(String retailerCompanyName) {
        this.retailerCompanyName = retailerCompanyName;
    }
}
