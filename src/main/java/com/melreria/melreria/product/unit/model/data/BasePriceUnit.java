/*
 * Lists the units a base price can be quoted in. Each constant holds one short and one long
 * Android string resource id, and code reads them through the getters to show a label. nameValues
 * and toString give the constant names instead of that text.
 */
package com.melreria.melreria.product.unit.model.data;

import com.melreria.melreria.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public enum BasePriceUnit implements Serializable {

    PIECE(R.string.PriceUnitPieceShort, R.string.PriceUnitPieceLong),
    SQUARE_METER(R.string.PriceUnitSquareMeterShort, R.string.PriceUnitSquareMeterLong),
    METER(R.string.PriceUnitMeterShort, R.string.PriceUnitMeterLong),
    LITER(R.string.PriceUnitLiterShort, R.string.PriceUnitLiterLong),
    KILOGRAM(R.string.PriceUnitKilogramShort, R.string.PriceUnitKilogramLong),
    CUBIC_METER(R.string.PriceUnitCubicMeterShort, R.string.PriceUnitCubicMeterLong),
    MILLILITER_100(R.string.PriceUnitMilliliterShort, R.string.PriceUnitMilliliterLong),
    GRAM_100(R.string.PriceUnitGramShort, R.string.PriceUnitGramLong),
    LAUNDRY_LOAD(R.string.PriceUnitLaundryLoadShort, R.string.PriceUnitLaundryLoadLong);

    private int shortNameId;
    private int longNameId;

    BasePriceUnit(int shortNameId, int longNameId) {
        this.shortNameId = shortNameId;
        this.longNameId = longNameId;
    }

    /**
     * Builds a new list on each call, holding the constant names in declaration order: the first
     * entry is "PIECE" and the ninth is "LAUNDRY_LOAD".
     */
    public static List<String> nameValues() {
        List<String> list = new ArrayList<String>();
        BasePriceUnit[] actual = values();
        for (BasePriceUnit furtherUnit : actual) {
            list.add(furtherUnit.name());
        }
        return list;
    }

    /**
     * Returns the raw constant name, not a localized label, so printing GRAM_100 gives "GRAM_100";
     * use the id getters for display text.
     */
    @Override
    public String toString() {
        return name();
    }

    public int getShortNameId() {
        return shortNameId;
    }

    public int getLongNameId() {
        return longNameId;
    }

}
