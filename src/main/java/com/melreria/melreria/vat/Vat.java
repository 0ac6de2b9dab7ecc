/*
 * Holds one VAT rate with its string id, default flag and sync time, as parsed by Gson or rebuilt
 * from a vat_rates row. Equality and hashing use the id alone, while ordering uses the rate.
 * VatRepository prunes by id through equals and stores the amount from getVatRateLong.
 */
package com.melreria.melreria.vat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.melreria.commons.calculations.Rounding;

import java.math.BigDecimal;

/**
 * This class represents a VAT in the SQL table vat_rates.
 */

public class Vat implements VatMeta<String>, Comparable<Vat> {

    private String vatId;

    @SerializedName("value")
    @Expose
    private BigDecimal vatRate;

    @SerializedName("defaultRate")
    @Expose
    private Boolean isDefault;

    private Long syncTimestamp;

    public Vat(String vatId, BigDecimal vatRate, final boolean isDefault, Long syncTimestamp) {
        final Rounding rounding = new Rounding();
        this.vatId = vatId;
        // The rate is rounded only on this path; Gson sets fields without running this
        // constructor.
        this.vatRate = rounding.round(vatRate);
        this.isDefault = isDefault;
        this.syncTimestamp = syncTimestamp;
    }

    @Override
    public String getId() {
        return getVatId();
    }

    public String getVatId() {
        return vatId;
    }

    // used to persist in database
    public long getVatRateLong() {
        // Writes the unscaled value after database rounding, so at a database scale of 2 a rate of
        // 7.5 would be stored as 750.
        return new Rounding().roundForDatabase(vatRate).unscaledValue().longValue();
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public void setSyncTimestamp(Long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public void setVatId(String vatId) {
        this.vatId = vatId;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vat vat = (Vat) o;

        // A null id never equals another instance.
        return vatId != null && vatId.equals(vat.vatId);
    }

    @Override public int hashCode() {
        return vatId.hashCode();
    }

    @Override
    public String toString() {
        return new Rounding().roundForViewDropDecimal(this.getVatRate());
    }

    @Override
    public int compareTo(Vat o) {
        // Ascending by rate, independent of the id; the synchroniser sorts downloads with this.
        return getVatRate().compareTo(o.getVatRate());
    }
}
