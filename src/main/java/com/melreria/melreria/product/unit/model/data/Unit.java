/*
 * Holds one row of the unit table as a mutable bean: the COLUMN_ constants and TABLE_NAME name the
 * table and columns that the repository reads and writes, and each field has a plain getter and
 * setter with no checks or conversion. Decimal values are kept here as BigDecimal, and any scaling
 * for storage happens outside this class. Fields start as null except the two names, which start
 * as empty strings, so a fresh Unit has names but no code, symbol or factors.
 */
package com.melreria.melreria.product.unit.model.data;

import java.math.BigDecimal;

public class Unit {
    /**
     * Key column: the repository reads and updates the row whose value here equals the unit's
     * common code.
     */
    public static final String COLUMN_COMMON_CODE = "u_common_code";
    public static final String COLUMN_SINGULAR_NAME= "u_singular_name";
    public static final String COLUMN_PLURAL_NAME= "u_plural_name";
    public static final String COLUMN_SYMBOL = "u_symbol";
    public static final String COLUMN_BASE_UNIT_COMMON_CODE= "u_base_unit_common_code";
    public static final String COLUMN_BASE_UNIT_FACTOR= "u_base_unit_factor";
    public static final String COLUMN_BASE_PRICE_UNIT_COMMON_CODE= "u_base_price_unit_common_code";
    public static final String COLUMN_BASE_PRICE_UNIT_SYMBOL= "u_base_price_unit_symbol";
    public static final String COLUMN_BASE_PRICE_UNIT_FACTOR= "u_base_price_unit_factor";
    public static final String COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_COMMON_CODE= "u_alternative_base_price_unit_common_code";
    public static final String COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_SYMBOL= "u_alternative_base_price_unit_symbol";
    public static final String COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_FACTOR= "u_alternative_base_price_unit_factor";
    public static final String COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_THRESHOLD= "u_alternative_base_price_unit_threshold";
    public static final String COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_QUANTITY= "u_alternative_base_price_unit_quantity";
    /**
     * Written only when the matching field is non-null, unlike the other text columns, which are
     * always written.
     */
    public static final String COLUMN_COMMON_CODE_UNIT = "u_common_code_unit";

    /**
     * Stored from a Boolean and read back as an integer, where any value above zero means true.
     */
    public static final String COLUMN_MEASUREMENT_UNIT = "u_measurement_unit";
    public static final String TABLE_NAME = "unit";

    /**
     * Null until set; getByCommonCode returns null for a null code without querying.
     */
    private String commonCode=null;
    /**
     * Both names start as empty strings, not null, so reading the names of a fresh Unit gives ""
     * rather than null.
     */
    private String singularName=new String();
    private String pluralName=new String();
    private String symbol=null;
    private String baseUnitCommonCode=null;
    /**
     * When this or any other BigDecimal field is null, the repository leaves its column out of the
     * stored values instead of writing null.
     */
    private BigDecimal baseUnitFactor=null;
    private String basePriceUnitCommonCode=null;
    private String basePriceUnitSymbol=null;
    private BigDecimal basePriceUnitFactor=null;
    private String alternativeBasePriceUnitCommonCode=null;
    private String alternativeBasePriceUnitSymbol=null;
    private BigDecimal alternativeBasePriceUnitFactor=null;
    private BigDecimal alternativeBasePriceUnitThreshold=null;
    private BigDecimal alternativeBasePriceUnitQuantity=null;
    /**
     * No initializer, so it starts null like the other optional fields.
     */
    private String commonCodeUnit;
    /**
     * Null until set, but a Unit built from a stored row always holds true or false here.
     */
    private Boolean isMeasurementUnit=null;

    public String getCommonCode() {
        return commonCode;
    }

    public void setCommonCode(String commonCode) {
        this.commonCode = commonCode;
    }

    public String getSingularName() {
        return singularName;
    }

    public void setSingularName(String singularName) {
        this.singularName = singularName;
    }

    public String getPluralName() {
        return pluralName;
    }

    public void setPluralName(String pluralName) {
        this.pluralName = pluralName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getBaseUnitCommonCode() {
        return baseUnitCommonCode;
    }

    public void setBaseUnitCommonCode(String baseUnitCommonCode) {
        this.baseUnitCommonCode = baseUnitCommonCode;
    }

    public BigDecimal getBaseUnitFactor() {
        return baseUnitFactor;
    }

    public void setBaseUnitFactor(BigDecimal baseUnitFactor) {
        this.baseUnitFactor = baseUnitFactor;
    }

    public String getBasePriceUnitCommonCode() {
        return basePriceUnitCommonCode;
    }

    public void setBasePriceUnitCommonCode(String basePriceUnitCommonCode) {
        this.basePriceUnitCommonCode = basePriceUnitCommonCode;
    }

    public String getBasePriceUnitSymbol() {
        return basePriceUnitSymbol;
    }

    public void setBasePriceUnitSymbol(String basePriceUnitSymbol) {
        this.basePriceUnitSymbol = basePriceUnitSymbol;
    }

    public BigDecimal getBasePriceUnitFactor() {
        return basePriceUnitFactor;
    }

    public void setBasePriceUnitFactor(BigDecimal basePriceUnitFactor) {
        this.basePriceUnitFactor = basePriceUnitFactor;
    }

    public String getAlternativeBasePriceUnitCommonCode() {
        return alternativeBasePriceUnitCommonCode;
    }

    public void setAlternativeBasePriceUnitCommonCode(String alternativeBasePriceUnitCommonCode) {
        this.alternativeBasePriceUnitCommonCode = alternativeBasePriceUnitCommonCode;
    }

    public String getAlternativeBasePriceUnitSymbol() {
        return alternativeBasePriceUnitSymbol;
    }

    public void setAlternativeBasePriceUnitSymbol(String alternativeBasePriceUnitSymbol) {
        this.alternativeBasePriceUnitSymbol = alternativeBasePriceUnitSymbol;
    }

    public BigDecimal getAlternativeBasePriceUnitFactor() {
        return alternativeBasePriceUnitFactor;
    }

    public void setAlternativeBasePriceUnitFactor(BigDecimal alternativeBasePriceUnitFactor) {
        this.alternativeBasePriceUnitFactor = alternativeBasePriceUnitFactor;
    }

    public BigDecimal getAlternativeBasePriceUnitThreshold() {
        return alternativeBasePriceUnitThreshold;
    }

    public void setAlternativeBasePriceUnitThreshold(BigDecimal alternativeBasePriceUnitThreshold) {
        this.alternativeBasePriceUnitThreshold = alternativeBasePriceUnitThreshold;
    }

    public BigDecimal getAlternativeBasePriceUnitQuantity() {
        return alternativeBasePriceUnitQuantity;
    }

    public void setAlternativeBasePriceUnitQuantity(BigDecimal alternativeBasePriceUnitQuantity) {
        this.alternativeBasePriceUnitQuantity = alternativeBasePriceUnitQuantity;
    }

    /**
     * May return null for a Unit whose flag was never set and that was not loaded from a row.
     */
    public Boolean getMeasurementUnit() {
        return isMeasurementUnit;
    }

    /**
     * Null is stored as given.
     */
    public void setMeasurementUnit(Boolean measurementUnit) {
        isMeasurementUnit = measurementUnit;
    }
    public String getCommonCodeUnit() {
        return commonCodeUnit;
    }

    public void setCommonCodeUnit(String commonCodeUnit) {
        this.commonCodeUnit = commonCodeUnit;
    }

}
