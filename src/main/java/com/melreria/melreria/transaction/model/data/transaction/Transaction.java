/*
 * Holds one sale or return at a register as mutable state: register and cash period ids, receipt
 * data, flat buyer fields plus an optional Buyer object, totals, a basket discount, TSE signing
 * results, a map of line items and a TransactionPayments collection. Items are kept by their item
 * id in insertion order, and each item added is stamped with this transaction's id. The
 * card-payment check builds a TransactionDiscountCalculations over this object and reads its
 * discounted gross price. The deposit and type helpers inspect the items and transactionType.
 * Copies go through cloneWithId, which constructs a fresh Transaction, clones the items, payments
 * and Buyer, and assigns the remaining fields directly.
 */
package com.melreria.melreria.transaction.model.data.transaction;

import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayments;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionMeta;
import com.melreria.melreria.tse.model.data.TseTransactionProcessType;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as a TransactionMeta whose String id is the transactionId, and is Cloneable so
 * Object.clone can be called inside cloneWithId.
 */
public class Transaction implements TransactionMeta<String>, Cloneable {

    // Markers for a Transaction, if not regular TSE details exist
    public static final long NO_TSE_CONFIGURED = -1;
    public static final long TSE_NOT_REGISTERED_TO_THIS_REGISTER = -2;
    public static final long TSE_UNAVAILABLE = -3;

    /**
     * Fixed at construction: either a random UUID string from the no-arg constructor or a
     * caller-supplied id that must not be blank; getId, addTransactionItem and clone all read it.
     */
    private final String transactionId;

    // id of the original transaction
    private String originalTransactionId = null;

    /**
     * These register, receipt, buyer and store fields start as null and are plain values set
     * through setters; cloneWithId copies each of them into the copy.
     */
    private String cashPeriodId = null;
    private String cashRegisterId = null;
    private Long receiptNumber = null;
    private Long transactionTimestamp = null;
    private String note = null;
    private TransactionType transactionType = null;
    private String cashierName = null;
    private String buyerCompany = null;
    private Salutation buyerSalutation = null;
    private String buyerFirstName = null;
    private String buyerLastName = null;
    private String buyerStreet = null;
    private String buyerHouseNo = null;
    private String buyerStreetAdd = null;
    private String buyerZipCode = null;
    private String buyerCity = null;
    private String buyerPhone = null;
    private String buyerEmail = null;
    private String salesTaxId = null;
    private Long storeId = null;
    private String storeName = null;
    private Currency currency = null;

    private BigDecimal givenAmount = null; // amount given by buyer

    private BigDecimal changeAmount = null; // amount paid back to buyer
    /**
     * Starts at zero rather than null, unlike the net and tax totals below; getTurnover returns
     * this value when no explicit turnover has been set.
     */
    private BigDecimal totalGrossPrice = BigDecimal.ZERO; // gross price for transaction

    private BigDecimal totalNetPrice = null; // net price for transaction
    private BigDecimal totalTax = null; // VAT for transaction

    private String basketDiscountNote = null;
    /**
     * Percent and absolute discounts both start at zero; hasBasketDiscount looks only at the
     * percent value, so a basket with only an absolute discount is not reported by it.
     */
    private BigDecimal basketDiscountPercent = BigDecimal.ZERO;
    private BigDecimal basketDiscountAbsolute = BigDecimal.ZERO;

    /**
     * The LinkedHashMap keeps items in the order they were first added; adding an item whose id is
     * already present replaces the stored object but keeps its old position.
     */
    private final Map<String, TransactionItem> transactionItemsById = new LinkedHashMap<>(); // link instances of TransactionItem

    private Long syncTimestamp = null;

    /**
     * Separate from the flat buyer* fields; no code here copies values between the two, and
     * cloneWithId gives the copy its own cloned Buyer when one is set.
     */
    private Buyer buyer;
    private String buyerCountry;
    private String userId;

    /**
     * Created in both constructors and replaced by a clone in cloneWithId; there is no setter, and
     * the add, remove and clear payment methods delegate to it.
     */
    private TransactionPayments transactionPayments;

    /**
     * Signing-module results; hasTseErrorred reads the module id together with the error
     * description, and cloneWithId copies every one of these fields.
     */
    private Long tssModuleId;
    private Long tssTransactionNumber;
    private Long tssStartTransactionLogTime;
    private Long tssFinishTransactionLogTime;
    private TseTransactionProcessType tssFinishTransactionProcessType;
    private Long tssFinishTransactionSignatureCounter;
    private String tssFinishTransactionSignature;
    private String tssErrorDescription;
    private String tssProcessDataEncoding;
    private String tssQrCode;
    private String tssProcessData;
    private String tssLogTimeFormat;
    private String tssSignatureAlgorithm;
    private String tssPublicKey;

    // App specific data, e.g. a user name
    private String specificAppData;

    /**
     * cloneForNewEmptyCart resets this to null on its copy, while clone keeps the value.
     */
    private Long initialStartTime;
    private String cashRegisterName;
    /**
     * Null means no explicit turnover, in which case getTurnover falls back to totalGrossPrice.
     */
    private BigDecimal turnover;

    private String invoiceId;
    private String customerId;

    /**
     * The random UUID needs no check, unlike the id passed to the other constructor.
     */
    public Transaction() {
        this.transactionPayments = new TransactionPayments();

        // fill with a random UUID as id
        this.transactionId = UUID.randomUUID().toString();
    }

    /**
     * Rejects a null or whitespace-only id with IllegalArgumentException; for example "  " trims
     * to an empty string and throws, while " A1 " is accepted and stored untrimmed.
     */
    public Transaction(String transactionId) {

        super();

        this.transactionPayments = new TransactionPayments();

        if (transactionId == null || transactionId.trim().isEmpty()) {
            throw new IllegalArgumentException("The given transactionId must not be null or empty");
        }

        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCashPeriodId() {
        return cashPeriodId;
    }

    public void setCashPeriodId(String cashPeriodId) {
        this.cashPeriodId = cashPeriodId;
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

    public Long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(Long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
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

    public String getBuyerStreetAdd() {
        return buyerStreetAdd;
    }

    public void setBuyerStreetAdd(String buyerStreetAdd) {
        this.buyerStreetAdd = buyerStreetAdd;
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

    public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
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

    public String getStoreOwner() {
        return storeOwner;
    }

    public void setStoreOwner(String storeOwner) {
        this.storeOwner = storeOwner;
    }

    /**
     * Declared among the accessors rather than with the other fields; cloneWithId copies it like
     * the rest.
     */
    private String storeOwner;

    public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

    public BigDecimal getTotalGrossPrice() {
        return totalGrossPrice;
    }

    public void setTotalGrossPrice(BigDecimal totalGrossPrice) {
        this.totalGrossPrice = totalGrossPrice;
    }

    public BigDecimal getTotalNetPrice() {
        return totalNetPrice;
    }

    public void setTotalNetPrice(BigDecimal totalNetPrice) {
        this.totalNetPrice = totalNetPrice;
    }

    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
    }

    public String getBasketDiscountNote() {
        return basketDiscountNote;
    }

    public void setBasketDiscountNote(String basketDiscountNote) {
        this.basketDiscountNote = basketDiscountNote;
    }

    public BigDecimal getBasketDiscountPercent() {
        return basketDiscountPercent;
    }

    public void setBasketDiscountPercent(BigDecimal basketDiscountPercent) {
        this.basketDiscountPercent = basketDiscountPercent;
    }

    public BigDecimal getBasketDiscountAbsolute() {
        return basketDiscountAbsolute;
    }

    public void setBasketDiscountAbsolute(BigDecimal basketDiscountAbsolute) {
        this.basketDiscountAbsolute = basketDiscountAbsolute;
    }

    /**
     * Returns a shallow copy: adding or removing entries on the result leaves this transaction
     * unchanged, but the TransactionItem objects are the same instances, so changing one changes
     * the item held here.
     */
    public Map<String, TransactionItem> getTransactionItemsById() {
        return new LinkedHashMap<>(this.transactionItemsById);
    }

    /**
     * Adds up getArticleCount of every item, giving 0 for an empty basket; items with counts 2 and
     * 3 give 5.
     */
    public int getTotalArticleCount() {
        int totalArticleCount = 0;
        for (TransactionItem transactionItem : this.transactionItemsById.values()) {
            totalArticleCount += transactionItem.getArticleCount();
        }
        return totalArticleCount;
    }

    /**
     * A null item is ignored. The item is stamped with this transaction's id before being stored
     * under its own item id; cloneWithId relies on this to point cloned items at the copy.
     */
    public void addTransactionItem(TransactionItem transactionItem) {
        if (transactionItem != null) {
            transactionItem.setTransactionId(getTransactionId());
            this.transactionItemsById.put(transactionItem.getTransactionItemId(), transactionItem);
        }
    }

    public void removeTransactionItem(TransactionItem transactionItem) {
        if (transactionItem != null) {
            // Removes by the item's id, so any stored item with that id is removed even if it is a
            // different object from the one passed in.
            this.removeTransactionItem(transactionItem.getTransactionItemId());
        }
    }

    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    public void removeTransactionItem(String transactionItemId) {
        this.transactionItemsById.remove(transactionItemId);
    }

    /**
     * A null id returns null without a lookup; an unknown id also yields null.
     */
    public TransactionItem getTransactionItemById(String transactionItemId) {
        if (transactionItemId != null) {
            return this.transactionItemsById.get(transactionItemId);
        }

        return null;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Returns whether the Transaction is allowed to be paid by card.
     *
     * @return whether the paymentType card is allowed to be used for payment
     */
    public boolean isAllowedToPayWithCard(boolean isRefund) {

        // The card rule uses the gross price after discounts, as computed over this transaction,
        // not the stored totalGrossPrice.
        TransactionDiscountCalculations discountCalculations = new TransactionDiscountCalculations(this);
        BigDecimal price = discountCalculations.getDiscountedGrossPrice();

        // For refunds the discounted price must be at least 1; 0.99 gives false and 1.00 gives
        // true.
        if (isRefund)
            return BigDecimalExtensionsKt.equalOrGreaterThan(price, BigDecimal.ONE);
        else {
            // Outside refunds any non-zero price passes whatever its sign, e.g. -2.00 has an
            // absolute value of 2.00 and returns true; only a zero price goes on to the
            // deposit-return check, which receives that absolute value and a refund flag of true.
            BigDecimal absoluteValue = price.abs();
            return !BigDecimalExtensionsKt.equalToZero(absoluteValue)
                    || isAllowedToPayWithCardForReturnDeposit(absoluteValue, BigDecimal.valueOf(0.01), true);
        }
    }

    // Returns whether the Transaction is allowed to be paid by card for a deposit return.
    private boolean isAllowedToPayWithCardForReturnDeposit(BigDecimal price, BigDecimal unitBasedOnPoints, Boolean isRefund) {
        // True only when isRefund is false, the price is at or below the negated unit and the
        // basket contains a deposit return; with a unit of 0.01, a price of -0.05 meets the
        // threshold and 0.00 does not.
        return !isRefund && BigDecimalExtensionsKt.equalOrLessThan(price, unitBasedOnPoints.negate()) && containsDepositReturn();
    }

    //Returns whether the Transaction contains a deposit return
    public boolean containsDepositReturn() {
        // Decides on the first item that has a deposit and ignores later ones: for a RETURN
        // transaction that item's single gross deposit must be above zero, for any other type
        // below zero. With no deposit items the result is false.
        for (TransactionItem transactionItem : transactionItemsById.values()) {
            if (transactionItem.hasDeposit()) {
                if (isTransactionTypeReturn()) {
                    return BigDecimalExtensionsKt.greaterThanZero(transactionItem.getSingleGrossDeposit());
                } else {
                    return BigDecimalExtensionsKt.lessThanZero(transactionItem.getSingleGrossDeposit());
                }
            }
        }

        return false;
    }

    /**
     * Returns whether the Transaction contains a creditRedemptionItem.
     *
     * @return Returns whether the Transaction contains a creditRedemptionItem.
     */
    public boolean containsCreditRedemptionItem() {
        // Stops at the first credit redemption item; an empty basket gives false.
        for (TransactionItem transactionItem : transactionItemsById.values()) {
            if (transactionItem.isCreditRedemption())
                return true;
        }

        return false;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    /**
     * Payment handling is delegated to the TransactionPayments instance, so its rules for adding
     * and removing apply.
     */
    public void addTransactionPayment(TransactionPayment transactionPayment) {
        this.transactionPayments.addTransactionPayment(transactionPayment);
    }

    public void removeTransactionPayment(TransactionPayment transactionPayment) {
        this.transactionPayments.removeTransactionPayment(transactionPayment);
    }

    public void clearTransactionPayments() {
        this.transactionPayments.clear();
    }

    /**
     * Returns the live collection rather than a copy, so a caller's changes affect this
     * transaction, unlike getTransactionItemsById.
     */
    public TransactionPayments getTransactionPayments() {
        return this.transactionPayments;
    }

    /**
     * Joins first and last name with one space; Java string concatenation turns a null part into
     * "null", so first name A with no last name gives "A null".
     */
    public String getBuyerFullName() {
        return getBuyerFirstName() + " " + getBuyerLastName();
    }

    public String getBuyerCountry() {
		return this.buyerCountry;
	}

	public void setBuyerCountry(String country) {
		this.buyerCountry = country;
	}

    public String getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(String salesTaxId) {
        this.salesTaxId = salesTaxId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getTssModuleId() {
        return tssModuleId;
    }

    public void setTssModuleId(Long tssModuleId) {
        this.tssModuleId = tssModuleId;
    }

    public Long getTssTransactionNumber() {
        return tssTransactionNumber;
    }

    public void setTssTransactionNumber(Long tssTransactionNumber) {
        this.tssTransactionNumber = tssTransactionNumber;
    }

    public Long getTssStartTransactionLogTime() {
        return tssStartTransactionLogTime;
    }

    public void setTssStartTransactionLogTime(Long tssStartTransactionLogTime) {
        this.tssStartTransactionLogTime = tssStartTransactionLogTime;
    }

    public Long getTssFinishTransactionLogTime() {
        return tssFinishTransactionLogTime;
    }

    public void setTssFinishTransactionLogTime(Long tssFinishTransactionLogTime) {
        this.tssFinishTransactionLogTime = tssFinishTransactionLogTime;
    }

    public TseTransactionProcessType getTssFinishTransactionProcessType() {
        return tssFinishTransactionProcessType;
    }

    public void setTssFinishTransactionProcessType(TseTransactionProcessType tssFinishTransactionProcessType) {
        this.tssFinishTransactionProcessType = tssFinishTransactionProcessType;
    }

    public Long getTssFinishTransactionSignatureCounter() {
        return tssFinishTransactionSignatureCounter;
    }

    public void setTssFinishTransactionSignatureCounter(Long tssFinishTransactionSignatureCounter) {
        this.tssFinishTransactionSignatureCounter = tssFinishTransactionSignatureCounter;
    }

    public String getTssFinishTransactionSignature() {
        return tssFinishTransactionSignature;
    }

    public void setTssFinishTransactionSignature(String tssFinishTransactionSignature) {
        this.tssFinishTransactionSignature = tssFinishTransactionSignature;
    }

    public String getTssErrorDescription() {
        return tssErrorDescription;
    }

    public void setTssErrorDescription(String tssErrorDescription) {
        this.tssErrorDescription = tssErrorDescription;
    }

    public String getTssProcessDataEncoding() {
        return tssProcessDataEncoding;
    }

    public void setTssProcessDataEncoding(String tssProcessDataEncoding) {
        this.tssProcessDataEncoding = tssProcessDataEncoding;
    }

    public String getTssQrCode() {
        return tssQrCode;
    }

    public void setTssQrCode(String tssQrCode) {
        this.tssQrCode = tssQrCode;
    }

    /**
     * True only for a non-null percent above zero; a percent of 0 or a negative percent gives
     * false, and basketDiscountAbsolute is not consulted.
     */
    public boolean hasBasketDiscount() {
        return this.getBasketDiscountPercent() != null && this.getBasketDiscountPercent().compareTo(BigDecimal.ZERO) > 0;
    }

    public boolean isTransactionTypeCancelOrReturn() {
        return isTransactionTypeCancel() || isTransactionTypeReturn();
    }

    /**
     * Enum constants compare by identity; a null transactionType makes both this and
     * isTransactionTypeReturn false.
     */
    public boolean isTransactionTypeCancel() {
        return this.getTransactionType() == TransactionType.CANCEL;
    }

    public boolean isTransactionTypeReturn() {
        return this.getTransactionType() == TransactionType.RETURN;
    }

    public String getTssProcessData() {
        return tssProcessData;
    }

    public void setTssProcessData(String tssProcessData) {
        this.tssProcessData = tssProcessData;
    }

    public String getTssLogTimeFormat() {
        return tssLogTimeFormat;
    }

    public void setTssLogTimeFormat(String tssLogTimeFormat) {
        this.tssLogTimeFormat = tssLogTimeFormat;
    }

    public String getTssSignatureAlgorithm() {
        return tssSignatureAlgorithm;
    }

    public void setTssSignatureAlgorithm(String tssSignatureAlgorithm) {
        this.tssSignatureAlgorithm = tssSignatureAlgorithm;
    }

    public String getTssPublicKey() {
        return tssPublicKey;
    }

    public void setTssPublicKey(String tssPublicKey) {
        this.tssPublicKey = tssPublicKey;
    }

    public Long getInitialStartTime() {
        return initialStartTime;
    }

    public void setInitialStartTime(Long initialStartTime) {
        this.initialStartTime = initialStartTime;
    }

    public String getCashRegisterName() {
        return cashRegisterName;
    }

    public void setCashRegisterName(String cashRegisterName) {
        this.cashRegisterName = cashRegisterName;
    }

    /**
     * An explicitly set turnover wins; otherwise the gross total is returned, which is zero on a
     * new transaction unless totalGrossPrice has been changed.
     */
    public BigDecimal getTurnover() {
        if (turnover != null)
            return turnover;

        return this.totalGrossPrice;
    }

    public void setTurnover(BigDecimal turnover) {
        this.turnover = turnover;
    }

    /**
     * Reduces the payments to one label: more than one payment gives "SPLIT_PAYMENT", exactly one
     * gives that payment's type as text, and no payments or a null list gives "UNKNOWN".
     */
    public String getAmplitudePaymentType() {
        if (this.getTransactionPayments() != null) {

            List<TransactionPayment> payments = this.getTransactionPayments().getAllPayments();

            if (payments != null) {
                if (payments.size() > 1) {
                    return "SPLIT_PAYMENT";
                } else if (payments.size() == 1) {
                    return payments.get(0).getPaymentType().toString();
                }
            }
        }

        return "UNKNOWN";
    }

    /**
     * True when the error description is non-empty and the module id is either null or anything
     * other than the NO_TSE_CONFIGURED marker. The null test runs first, so the Long is unboxed
     * only when it is set. For example, id -1 with an error text gives false, and a null id with
     * an error text gives true.
     */
    public Boolean hasTseErrorred() {
        return ((this.tssModuleId == null || this.tssModuleId != NO_TSE_CONFIGURED)
                && this.tssErrorDescription != null && !this.tssErrorDescription.isEmpty());
    }

    /**
     * Each item counts either as a pure deposit (it has a deposit and no regular singular price)
     * or as a sales item; the result is true only with at least one deposit item and no sales
     * item, so an empty basket gives false.
     */
    public boolean containsOnlyDeposits() {
        boolean containsOnlyDeposits = false;
        boolean containsSalesItems = false;

        for (TransactionItem item : transactionItemsById.values()) {
            if (item.hasDeposit() && !item.hasSingularPriceRegular())
                containsOnlyDeposits = true;
            else
                containsSalesItems = true;
        }

        return containsOnlyDeposits && !containsSalesItems;
    }

    /**
     * Creates a copy that clones the mutable parts (items, payments and Buyer) and assigns the
     * rest directly.
     */
    private Transaction cloneWithId(String customId) throws CloneNotSupportedException {
        Transaction transaction = (Transaction) super.clone();
        // A null id gives the copy a fresh random UUID; any other id goes through the validating
        // constructor, so a blank id throws IllegalArgumentException.
        if (customId == null) {
            transaction = new Transaction();
        } else {
            transaction = new Transaction(customId);
        }

        // Plain fields are assigned directly, so the copy refers to the same objects; String and
        // BigDecimal values are immutable.
        transaction.originalTransactionId = this.originalTransactionId;
        transaction.cashPeriodId = this.cashPeriodId;
        transaction.cashRegisterId = this.cashRegisterId;
        transaction.receiptNumber = this.receiptNumber;
        transaction.transactionTimestamp = this.transactionTimestamp;
        transaction.note = this.note;
        transaction.transactionType = this.transactionType;
        transaction.cashierName = this.cashierName;
        transaction.buyerCompany = this.buyerCompany;
        transaction.buyerSalutation = this.buyerSalutation;
        transaction.buyerFirstName = this.buyerFirstName;
        transaction.buyerLastName = this.buyerLastName;
        transaction.buyerStreet = this.buyerStreet;
        transaction.buyerHouseNo = this.buyerHouseNo;
        transaction.buyerStreetAdd = this.buyerStreetAdd;
        transaction.buyerZipCode = this.buyerZipCode;
        transaction.buyerCity = this.buyerCity;
        transaction.buyerCountry = this.buyerCountry;
        transaction.buyerPhone = this.buyerPhone;
        transaction.buyerEmail = this.buyerEmail;
        transaction.salesTaxId = this.salesTaxId;
        // The copy gets its own Buyer object through clone instead of sharing the source's.
        transaction.buyer = this.buyer != null ? (Buyer) this.buyer.clone() : null;
        transaction.customerId = this.customerId;
        transaction.invoiceId = this.invoiceId;
        transaction.storeId = this.storeId;
        transaction.storeName = this.storeName;
        transaction.storeOwner = this.storeOwner;
        transaction.currency = this.currency;
        transaction.givenAmount = this.givenAmount;
        transaction.changeAmount = this.changeAmount;
        transaction.totalGrossPrice = this.totalGrossPrice;
        transaction.totalNetPrice = this.totalNetPrice;
        transaction.totalTax = this.totalTax;
        transaction.basketDiscountNote = this.basketDiscountNote;
        transaction.basketDiscountPercent = this.basketDiscountPercent;
        transaction.basketDiscountAbsolute = this.basketDiscountAbsolute;
        transaction.syncTimestamp = this.syncTimestamp;
        transaction.userId = this.userId;

        // Items are cloned one by one and added through addTransactionItem, which stamps each
        // clone with the copy's id and keeps the source order.
        if (!this.transactionItemsById.isEmpty()) {
            for (TransactionItem transactionItem : this.transactionItemsById.values()) {
                transaction.addTransactionItem(transactionItem.clone());
            }
        }

        // Replaces the empty TransactionPayments made by the constructor with a clone of this
        // transaction's payments.
        transaction.transactionPayments = this.transactionPayments.clone();
        transaction.tssModuleId = this.tssModuleId;
        transaction.tssTransactionNumber = this.tssTransactionNumber;
        transaction.tssStartTransactionLogTime = this.tssStartTransactionLogTime;
        transaction.tssFinishTransactionLogTime = this.tssFinishTransactionLogTime;
        transaction.tssFinishTransactionProcessType = this.tssFinishTransactionProcessType;
        transaction.tssFinishTransactionSignatureCounter = this.tssFinishTransactionSignatureCounter;
        transaction.tssFinishTransactionSignature = this.tssFinishTransactionSignature;
        transaction.tssErrorDescription = this.tssErrorDescription;
        transaction.tssProcessDataEncoding = this.tssProcessDataEncoding;
        transaction.tssQrCode = this.tssQrCode;
        transaction.tssProcessData = this.tssProcessData;
        transaction.tssLogTimeFormat = this.tssLogTimeFormat;
        transaction.tssSignatureAlgorithm = this.tssSignatureAlgorithm;
        transaction.tssPublicKey = this.tssPublicKey;
        transaction.specificAppData = this.specificAppData;
        transaction.initialStartTime = this.initialStartTime;
        transaction.cashRegisterName = this.cashRegisterName;
        transaction.turnover = this.turnover;

        return transaction;
    }

    @Override
    public Transaction clone() throws CloneNotSupportedException {
        return cloneWithId(this.transactionId);
    }

    /**
     * Produces a copy with a new random id and no initialStartTime; items, payments and all other
     * fields are still copied as in clone.
     */
    public Transaction cloneForNewEmptyCart() throws CloneNotSupportedException {
        Transaction emptyCartTransaction = cloneWithId(null);

        // The clone got a newly generated random transactionId.
        emptyCartTransaction.setInitialStartTime(null);

        return emptyCartTransaction;
    }

    public Buyer getBuyer() {
        return this.buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    /**
     * Returns the app specific data.
     *
     * @return returns the app specific data.
     */
    public String getAppSpecificData() {
        return specificAppData;
    }

    /**
     * Sets app specific data as you like it (e.g. user name).
     *
     * @param appSpecificData app specific data
     */
    public void setAppSpecificData(String appSpecificData) {
        this.specificAppData = appSpecificData;
    }

    /**
     * Satisfies TransactionMeta with the same value as getTransactionId.
     */
    @Override
    public String getId() {
        return transactionId;
    }
}
