/*
 * Lists the stock units a product can be counted or measured in. Each constant pairs singular and
 * plural string resource ids with a short common code and a flag for measured units. Lookup by
 * code scans the constants in declaration order and falls back to PIECE, so parsing never fails
 * and never returns null.
 */
package com.melreria.melreria.product.inventory.data;

import android.util.Log;

import com.melreria.melreria.R;

public enum InventoryUnit {
    //units from common code
    PIECE(R.string.InventoryUnitPieceSingular, R.string.InventoryUnitPiecePlural,"C62", false),
    SQUARE_METER(R.string.InventoryUnitSquareMeterSingular, R.string.InventoryUnitSquareMeterPlural,"MTK", true),
    METER(R.string.InventoryUnitMeterSingular, R.string.InventoryUnitMeterPlural,"MTR", true),
    LITRE(R.string.InventoryUnitLitreSingular, R.string.InventoryUnitLitrePlural,"LTR", true),
    /**
     * LITER reuses the code of LITRE, which is declared just above it, so getFromCommonCode("LTR")
     * always returns LITRE. LITER can only be reached by naming the constant directly.
     */
    LITER(R.string.InventoryUnitLiterSingular, R.string.InventoryUnitLiterPlural,"LTR", true),
    KILOGRAM(R.string.InventoryUnitKilogramSingular, R.string.InventoryUnitKilogramPlural,"KGM", true),
    CUBIC_METER(R.string.InventoryUnitCubicMeterSingular, R.string.InventoryUnitCubicMeterPlural,"MTQ", true),
    MILLILITER(R.string.InventoryUnitMilliliterSingular, R.string.InventoryUnitMilliliterPlural,"MLT", true),
    GRAM(R.string.InventoryUnitGramSingular, R.string.InventoryUnitGramPlural,"GRM", true),
    PAIR(R.string.InventoryUnitPairSingular, R.string.InventoryUnitPairPlural,"PR", true),
    PACK(R.string.InventoryUnitPackSingular, R.string.InventoryUnitPackPlural,"PA", false),
    CENTIMETER(R.string.InventoryUnitCentimeterSingular, R.string.InventoryUnitCentimeterPlural,"CMT", true),
    CENTILITER(R.string.InventoryUnitCentiLiterSingular, R.string.InventoryUnitCentiLiterPlural,"CLT", true),
    DAYS(R.string.InventoryUnitDaySingular, R.string.InventoryUnitDayPlural,"DAY", false),
    HOURS(R.string.InventoryUnitHoursSingular, R.string.InventoryUnitHoursPlural,"HUR", false),
    LAUNDRY_LOAD(R.string.InventoryUnitLaundryLoadSingular, R.string.InventoryUnitLaundryLoadPlural,"WL", false),
    BOTTLE(R.string.InventoryUnitBottleSingular, R.string.InventoryUnitBottlePlural,"BO", false),
    BALE(R.string.InventoryUnitBaleSingular, R.string.InventoryUnitBalePlural,"BL", false),
    DISPENSER(R.string.InventoryUnitDispenserSingular, R.string.InventoryUnitDispenserPlural,"DL", false),
    BAG(R.string.InventoryUnitBagSingular, R.string.InventoryUnitBagPlural,"BG", false),
    SHEET(R.string.InventoryUnitSheetSingular, R.string.InventoryUnitSheetPlural,"ST", false),
    BLOCK(R.string.InventoryUnitBlockSingular, R.string.InventoryUnitBlockPlural,"D64", false),
    BOX(R.string.InventoryUnitBoxSingular, R.string.InventoryUnitBoxPlural,"BX", false),
    BUNCH(R.string.InventoryUnitBunchSingular, R.string.InventoryUnitBunchPlural,"CL", false),
    CONTAINER(R.string.InventoryUnitContainerSingular, R.string.InventoryUnitContainerPlural,"CH", false),
    DOSE(R.string.InventoryUnitDoseSingular, R.string.InventoryUnitDosePlural,"TN", false),
    CAN(R.string.InventoryUnitCanSingular, R.string.InventoryUnitCanPlural,"CA", false),
    BUCKET(R.string.InventoryUnitBucketSingular, R.string.InventoryUnitBucketPlural,"BJ", false),
    CASE(R.string.InventoryUnitCaseSingular, R.string.InventoryUnitCasePlural,"CS", false),
    BARREL(R.string.InventoryUnitBarrelSingular, R.string.InventoryUnitBarrelPlural,"Z3", false),
    GLASS(R.string.InventoryUnitGlassSingular, R.string.InventoryUnitGlassPlural,"JR", false),
    CARTON(R.string.InventoryUnitCartonSingular, R.string.InventoryUnitCartonPlural,"CG", false),
    KIT(R.string.InventoryUnitKitSingular, R.string.InventoryUnitKitPlural,"KT", false),
    PACKAGE(R.string.InventoryUnitPackageSingular, R.string.InventoryUnitPackagePlural,"PK", false),
    PALETTE(R.string.InventoryUnitPaletteSingular, R.string.InventoryUnitPalettePlural,"D97", false),
    ROLL(R.string.InventoryUnitRollSingular, R.string.InventoryUnitRollPlural,"RO", false),
    SACK(R.string.InventoryUnitSackSingular, R.string.InventoryUnitSackPlural,"SET", false),
    COIL(R.string.InventoryUnitCoilSingular, R.string.InventoryUnitCoilPlural,"RL", false),
    TUBE(R.string.InventoryUnitTubeSingular, R.string.InventoryUnitTubePlural,"TU", false),
    MINUTE(R.string.InventoryUnitMinuteSingular, R.string.InventoryUnitMinutePlural,"MIN", false),
    SECOND(R.string.InventoryUnitSecondSingular, R.string.InventoryUnitSecondPlural,"SEC", false);

    /**
     * Each call to values() builds a new array, so the lookup loop reuses this one cached copy
     * instead.
     */
    private static final InventoryUnit[] units = InventoryUnit.values();

    private final int singularNameId;
    private final int pluralNameId;
    private final String commonCode;
    /**
     * True only for SQUARE_METER through CENTILITER, leaving out PACK; every other constant,
     * including PIECE and the time units, carries false.
     */
    private final boolean isMeasurementUnit;

    InventoryUnit(int singularNameId, int pluralNameId, String commonCode, boolean isMeasurementUnit) {
        this.singularNameId = singularNameId;
        this.pluralNameId = pluralNameId;
        this.commonCode = commonCode;
        this.isMeasurementUnit = isMeasurementUnit;
    }

    @Override
    public String toString() {
        // Returns the constant name, such as SQUARE_METER, not a localized label; display text has
        // to come from the resource ids.
        return name();
    }

    /**
     * This is a resource id, not text. Both label ids must be resolved through Android resources
     * before they can be shown.
     */
    public int getSingularNameId() {
        return singularNameId;
    }

    public int getPluralNameId() {
        return pluralNameId;
    }

    /**
     * This is the value getFromCommonCode matches against. It is not unique across constants, as
     * the LITRE and LITER pair shows.
     */
    public String getCommonCode() {
        return commonCode;
    }

    public boolean isMeasurementUnit() {
        return isMeasurementUnit;
    }

    /**
     * Compares codes case-sensitively with equals, in declaration order, and returns the first
     * match; for example, "KGM" gives KILOGRAM. A null or unknown code, or a code in another case
     * such as "kgm", matches nothing. It is then logged as an error and yields PIECE, so a caller
     * cannot tell a real PIECE from the fallback.
     */
    public static InventoryUnit getFromCommonCode(String commonCode) {
        for (InventoryUnit unit : units) {
            if(unit.commonCode.equals(commonCode)) {
                return unit;
            }
        }
        Log.e(InventoryUnit.class.getSimpleName(), "Unknown common code: " + commonCode);
        return InventoryUnit.PIECE;
    }

}
