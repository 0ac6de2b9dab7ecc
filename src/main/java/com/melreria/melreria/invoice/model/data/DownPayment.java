/*
 * Holds one down payment as a plain data object: its id, the invoiceId it points to, an amount, a
 * type, a transaction id and three timestamps kept as strings. Each field maps to a JSON name
 * through @SerializedName. toString renders the whole object as JSON with Gson.
 */
package com.melreria.melreria.invoice.model.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class DownPayment {

    /**
     * Read and written under the JSON name "id", and the accessors are getId and setId, so the
     * name downPaymentId appears in neither the JSON nor the public methods.
     */
    @SerializedName("id")
    @Expose
    private Integer downPaymentId;
    @SerializedName("invoiceId")
    @Expose
    private Integer invoiceId;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("amount")
    @Expose
    private BigDecimal amount;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    @SerializedName("creationTimestamp")
    @Expose
    private String creationTimestamp;
    @SerializedName("changedTimestamp")
    @Expose
    private String changedTimestamp;

    public Integer getId() {
        return downPaymentId;
    }

    public void setId(Integer downPaymentId) {
        this.downPaymentId = downPaymentId;
    }

    public Integer getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getChangedTimestamp() {
        return changedTimestamp;
    }

    public void setChangedTimestamp(String changedTimestamp) {
        this.changedTimestamp = changedTimestamp;
    }

    @Override
    public String toString() {
        // A default Gson ignores @Expose, so every field is written under its @SerializedName
        // name, and fields that are still null are left out; a new Gson is built on each call.
        return new Gson().toJson(this);
    }

}
