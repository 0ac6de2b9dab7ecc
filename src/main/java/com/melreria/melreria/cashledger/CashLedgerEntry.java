/*
 * Holds one cash ledger record: its id, the linked transaction id and optional Transaction object,
 * the cash register, a reference number, the gross cash balance and a sync time. The id is fixed
 * at construction and has no setter. Every other field starts null and is filled through setters
 * by the repository or by JSON reading.
 */
package com.melreria.melreria.cashledger;

import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;
import java.util.UUID;

public class CashLedgerEntry implements CashLedgerEntryMeta<String> {

    /**
     * Never null or blank after construction, because both constructors go through the id check
     * below.
     */
    private String cashLedgerEntryId;
    private String transactionId = null;
    private String cashRegisterId = null;
    private Long referenceNumber = null;
    private BigDecimal cashBalanceGross = null;
    private Long syncTime = null;
    /**
     * Separate from transactionId; setting one does not set the other.
     */
    private Transaction transaction;

    public CashLedgerEntry() {
        this(null);
    }

    /**
     * A null, empty or whitespace-only id such as "  " is replaced by a random UUID string. Any
     * other id is kept exactly, including surrounding spaces, e.g. " a " stays " a ".
     */
    public CashLedgerEntry(String cashLedgerId) {
        if (cashLedgerId == null || cashLedgerId.trim().isEmpty()) {
            this.cashLedgerEntryId = UUID.randomUUID().toString();
        } else {
            this.cashLedgerEntryId = cashLedgerId;
        }
    }

    @Override
    public String getId() {
        return cashLedgerEntryId;
    }

    public String getCashLedgerEntryId() {
        return cashLedgerEntryId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Long getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(Long referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    /**
     * The gross cash balance of the cash register
     */
    public BigDecimal getCashBalanceGross() {
        return cashBalanceGross;
    }

    /**
     * The gross cash balance of the cash register
     */
    public void setCashBalanceGross(BigDecimal cashBalance) {
        this.cashBalanceGross = cashBalance;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
