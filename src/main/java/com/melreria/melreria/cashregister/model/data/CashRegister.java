/*
 * Mutable cash register record shared by the JSON layer, the REST interface and the SQLite
 * repository. Identity rests solely on cashRegisterId, which equals, hashCode and getId all read.
 * The JSON_FIELD constants name the keys used in JSON, and ALL_FILTER is a fixed instance whose id
 * is "-1".
 */
package com.melreria.melreria.cashregister.model.data;

/**
 * Implements CashRegisterMeta with String ids, which gives the repository the table and column
 * names it needs alongside this data.
 */
public class CashRegister implements CashRegisterMeta<String> {
    private String cashRegisterId;
    private String cashRegisterName;
    private Long storeId;
    /**
     * Kept locally and written to its own column; it has no JSON field constant here.
     */
    private Long syncTimestamp;
    private String brand;
    private String model;
    private String serialNumber;
    private Long tseDeviceId;
    private CashRegisterFiscalSystem fiscalSystem;
    /**
     * Primitive, so a new instance starts at false rather than null.
     */
    private boolean decommissioned;
    private Long cashRegisterNumber;

    public CashRegister() {
    }

    /**
     * Sets only the id; every other field stays null, or false for decommissioned.
     */
    public CashRegister(String id) {
        this.cashRegisterId = id;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getCashRegisterName() {
        return cashRegisterName;
    }

    public void setCashRegisterName(String cashRegisterName) {
        this.cashRegisterName = cashRegisterName;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    /**
     * Satisfies the DbMeta id contract by returning the cash register id unchanged.
     */
    @Override
    public String getId() {
        return this.getCashRegisterId();
    }

    @Override
    public boolean equals(Object obj) {
        // Ids are compared ignoring case, so "ABC" and "abc" count as equal; both ids must be
        // non-null or a NullPointerException is thrown.
        if (obj instanceof CashRegister){
            return ((CashRegister) obj).cashRegisterId.equalsIgnoreCase(cashRegisterId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id as written, so cashRegisterId must be set before an instance goes into a
        // hash-based collection.
        return cashRegisterId.hashCode();
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getTseDeviceId() {
        return tseDeviceId;
    }

    public void setTseDeviceId(Long tseDeviceId) {
        this.tseDeviceId = tseDeviceId;
    }

    public CashRegisterFiscalSystem getFiscalSystem() {
        return fiscalSystem;
    }

    public void setFiscalSystem(CashRegisterFiscalSystem fiscalSystem) {
        this.fiscalSystem = fiscalSystem;
    }

    public boolean getDecommissioned() {
        return decommissioned;
    }

    public void setDecommissioned(boolean decommissioned) {
        this.decommissioned = decommissioned;
    }

    public Long getCashRegisterNumber() {
        return cashRegisterNumber;
    }

    public void setCashRegisterNumber(Long cashRegisterNumber) {
        this.cashRegisterNumber = cashRegisterNumber;
    }

    /**
     * Key names for the JSON form; the TSE device id travels under "tseId" and the decommissioned
     * flag under "dateDecommissioned", not under the field names.
     */
    public static final String JSON_FIELD_CASH_REGISTER_ID   = "cashRegisterId";
    public static final String JSON_FIELD_CASH_REGISTER_NAME = "cashRegisterName";
    public static final String JSON_FIELD_STORE_ID           = "storeId";
    public static final String JSON_FIELD_BRAND              = "brand";
    public static final String JSON_FIELD_MODEL              = "model";
    public static final String JSON_FIELD_SERIAL_NUMBER      = "serialNumber";
    public static final String JSON_FIELD_TSE_DEVICE_ID      = "tseId";
    public static final String JSON_FIELD_FISCAL_SYSTEM      = "fiscalSystem";
    public static final String JSON_FIELD_DECOMMISSIONED_DATE= "dateDecommissioned";
    public static final String JSON_FIELD_NUMBER             = "cashRegisterNumber";

    /**
     * Shared instance with id "-1"; because equals compares only ids, any register whose id is
     * "-1" equals it.
     */
    public static final CashRegister ALL_FILTER = new CashRegister("-1");
}
