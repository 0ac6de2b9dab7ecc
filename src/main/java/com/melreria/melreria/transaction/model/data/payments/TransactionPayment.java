/*
 * Holds one payment of a transaction: its payment type, the amount with given and change amounts,
 * a voucher reference, and card terminal details, all read and written through plain getters and
 * setters. The id is checked when the object is built, or generated as a random UUID, and getId
 * returns it to the repository meta interface. clone builds a new instance with the same id, then
 * cloneValues copies the general fields and hands the card fields to cloneCardValues. The type
 * checks at the end delegate to PaymentType.
 */
package com.melreria.melreria.transaction.model.data.payments;

import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.model.repository.TransactionPaymentMeta;

import java.math.BigDecimal;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class TransactionPayment implements TransactionPaymentMeta<String>, Cloneable {

    /**
     * Only the constructors check this value for content; the setter accepts anything, including
     * null.
     */
    private String transactionPaymentId = null; // primaryKey

    private PaymentType paymentType = null;
    private String transactionId = null;
    /**
     * The three amounts start at zero rather than null, but their setters accept null.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal givenAmount = BigDecimal.ZERO;
    private BigDecimal changeAmount = BigDecimal.ZERO;

    private String voucherId = null;
    private String externalTransactionId = null;

    private String cardLastDigits = null;
    private String cardType = null;
    private String cardEntryMode = null;
    private String cardMerchantCode = null;

    private PaymentProvider paymentProvider = null;
    private String cardAidValue = null;
    private Integer cardTypeRaw = null;

    private String cardAuthCode;
    private String cardAuthResponseCode;
    private String cardTraceReference;
    private String cardAuthVerification;
    private String cardNetworkOperator;
    private String cardTerminalId;
    private String cardVuNumber;

    /**
     * Whitespace-only ids are rejected too: "  " trims to "" and throws IllegalArgumentException.
     */
    public TransactionPayment(String transactionPaymentId) {
        if (transactionPaymentId == null || transactionPaymentId.trim().isEmpty()) {
            throw new IllegalArgumentException("The given transactionPaymentId must not be null or empty");
        }
        this.transactionPaymentId = transactionPaymentId;
    }

    public TransactionPayment() {
        // Each no-argument instance gets a fresh random UUID string, which always passes the blank
        // check in the other constructor.
        this(UUID.randomUUID().toString());
    }

    @Override
    public String getId() {
        return transactionPaymentId;
    }

    public String getTransactionPaymentId() {
        return transactionPaymentId;
    }

    /**
     * Unlike the constructor, no check is made here, so null or blank ids can be set afterwards.
     */
    public void setTransactionPaymentId(String transactionPaymentId) {
        this.transactionPaymentId = transactionPaymentId;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getGivenAmount() {
        return givenAmount;
    }

    public void setGivenAmount(BigDecimal givenAmount) {
        this.givenAmount = givenAmount;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getVoucherId() {
        return voucherId;
    }

    @SuppressWarnings("unused")
    public boolean isVoucherIdValid() {
        // True only for a non-null id with visible characters: null and "  " both give false, "A1"
        // gives true.
        return getVoucherId() != null && !getVoucherId().trim().isEmpty();
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public String getCardLastDigits() {
        return cardLastDigits;
    }

    public void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardEntryMode() {
        return cardEntryMode;
    }

    public void setCardEntryMode(String cardEntryMode) {
        this.cardEntryMode = cardEntryMode;
    }

    public String getCardMerchantCode() {
        return cardMerchantCode;
    }

    public void setCardMerchantCode(String cardMerchantCode) {
        this.cardMerchantCode = cardMerchantCode;
    }

    public String getCardAidValue() {
        return cardAidValue;
    }

    public void setCardAidValue(String cardAidValue) {
        this.cardAidValue = cardAidValue;
    }

    public Integer getCardTypeRaw() {
        return cardTypeRaw;
    }

    public void setCardTypeRaw(Integer cardTypeRaw) {
        this.cardTypeRaw = cardTypeRaw;
    }

    public String getCardAuthCode() {
        return cardAuthCode;
    }

    public void setCardAuthCode(String cardAuthCode) {
        this.cardAuthCode = cardAuthCode;
    }

    public String getCardAuthResponseCode() {
        return cardAuthResponseCode;
    }

    public void setCardAuthResponseCode(String cardAuthResponseCode) {
        this.cardAuthResponseCode = cardAuthResponseCode;
    }

    public String getCardTraceReference() {
        return cardTraceReference;
    }

    public void setCardTraceReference(String cardTraceReference) {
        this.cardTraceReference = cardTraceReference;
    }

    public String getCardAuthVerification() {
        return cardAuthVerification;
    }

    public void setCardAuthVerification(String cardAuthVerification) {
        this.cardAuthVerification = cardAuthVerification;
    }

    public String getCardNetworkOperator() {
        return cardNetworkOperator;
    }

    public void setCardNetworkOperator(String cardNetworkOperator) {
        this.cardNetworkOperator = cardNetworkOperator;
    }

    public String getCardTerminalId() {
        return cardTerminalId;
    }

    public void setCardTerminalId(String cardTerminalId) {
        this.cardTerminalId = cardTerminalId;
    }

    @SuppressWarnings("unused")
    public String getCardVuNumber() {
        return cardVuNumber;
    }

    public void setCardVuNumber(String cardVuNumber) {
        this.cardVuNumber = cardVuNumber;
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public TransactionPayment clone() throws CloneNotSupportedException {
        // The result of super.clone is discarded; the copy is built through the checking
        // constructor instead.
        super.clone();
        // Because the copy goes through the constructor, cloning an instance whose id was later
        // set blank or null throws IllegalArgumentException.
        TransactionPayment transactionPayment = new TransactionPayment(transactionPaymentId);
        cloneValues(transactionPayment);
        return transactionPayment;
    }

    @SuppressWarnings("WeakerAccess")
    public void cloneValues(final TransactionPayment transactionPayment) {
        transactionPayment.paymentType = this.paymentType;
        transactionPayment.transactionId = this.transactionId;
        transactionPayment.amount = this.amount;
        transactionPayment.givenAmount = this.givenAmount;
        transactionPayment.changeAmount = this.changeAmount;
        transactionPayment.voucherId = this.voucherId;
        // Card fields, externalTransactionId and paymentProvider are copied in a separate step.
        cloneCardValues(transactionPayment);
    }

    /**
     * Can be called on its own to copy only card, provider and external transaction data onto
     * another payment, leaving its type, amounts, voucher and id unchanged.
     */
    public void cloneCardValues(final TransactionPayment transactionPayment) {
        transactionPayment.externalTransactionId = this.externalTransactionId;
        transactionPayment.cardLastDigits = this.cardLastDigits;
        transactionPayment.cardType = this.cardType;
        transactionPayment.cardEntryMode = this.cardEntryMode;
        transactionPayment.cardMerchantCode = this.cardMerchantCode;
        transactionPayment.paymentProvider = this.paymentProvider;
        transactionPayment.cardTypeRaw = this.cardTypeRaw;

        transactionPayment.cardAidValue = this.cardAidValue;
        transactionPayment.cardAuthCode = this.cardAuthCode;
        transactionPayment.cardAuthResponseCode = this.cardAuthResponseCode;
        transactionPayment.cardTraceReference = this.cardTraceReference;
        transactionPayment.cardAuthVerification = this.cardAuthVerification;
        transactionPayment.cardNetworkOperator = this.cardNetworkOperator;
        transactionPayment.cardTerminalId = this.cardTerminalId;
        transactionPayment.cardVuNumber = this.cardVuNumber;
    }

    public PaymentProvider getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(PaymentProvider paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public boolean isCardPaymentType() {
        // Checks for null first, so a payment without a type gives false; otherwise true for EC
        // card or credit card types.
        return getPaymentType() != null && (getPaymentType().isEcCard() || getPaymentType().isCreditCard());
    }

    public boolean isVoucherType() {
        // Unlike isCardPaymentType there is no null check, so a null paymentType throws
        // NullPointerException.
        return getPaymentType().isVoucher();
    }

    public boolean isCreditType() {
        // Likewise throws NullPointerException when paymentType is null.
        return getPaymentType().isCredit();
    }

    public boolean isRennetroVoucherType() {
        // Requires a voucher type and a voucherId with visible characters, the same test as
        // isVoucherIdValid; the type check runs first, so a null paymentType throws before the
        // voucher id is looked at.
        return isVoucherType() && getVoucherId() != null && !getVoucherId().trim().isEmpty();
    }
}
