/*
 * Reads the unit service's JSON array into a UnitList, copying each known field into a Unit only
 * when it is present and not JSON null, so absent fields keep the Unit's defaults. Localized names
 * come only from the de_DE entry of each name object. write emits nothing at all, not even an
 * empty array.
 */
package com.melreria.melreria.product.unit.model.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.product.unit.model.data.Unit;

import java.io.IOException;

public class UnitsJsonConverter extends TypeAdapter<UnitList> {

    public UnitsJsonConverter() {
    }

    @Override
    public void write(JsonWriter out, UnitList value) throws IOException {

    }

    @Override
    public UnitList read(JsonReader in) throws IOException {
        UnitList unitList = new UnitList();
        Unit unit;
        JsonObject item;

        JsonParser parser = new JsonParser();

        // The whole body is parsed into a tree at once; a body that is not an array makes
        // getAsJsonArray throw IllegalStateException.
        JsonArray list = parser.parse(in).getAsJsonArray();

        for (JsonElement element : list) {
            // Each element must be an object, or getAsJsonObject throws IllegalStateException.
            item = element.getAsJsonObject();
            unit = new Unit();
            // Both checks are needed: get returns Java null for a missing key and JsonNull for an
            // explicit null, and either one skips the field.
            if (item.get("commonCode") != null && !item.get("commonCode").isJsonNull()) {
                unit.setCommonCode(item.get("commonCode").getAsString());
            }
            if (item.get("singularName") != null && !item.get("singularName").isJsonNull()) {
                JsonObject sinNames = item.get("singularName").getAsJsonObject();
                // A name object without a de_DE key leaves the name unset, e.g. {"en_US":"piece"}
                // sets nothing.
                if (sinNames.has("de_DE")) {
                    unit.setSingularName(sinNames.get("de_DE").getAsString());
                }
            }
            if (item.get("pluralName") != null && !item.get("pluralName").isJsonNull()) {
                JsonObject pluNames = item.get("pluralName").getAsJsonObject();
                if (pluNames.has("de_DE")) {
                    unit.setPluralName(pluNames.get("de_DE").getAsString());
                }
            }
            if (item.get("symbol") != null && !item.get("symbol").isJsonNull()) {
                unit.setSymbol(item.get("symbol").getAsString());
            }
            if (item.get("baseUnitCommonCode") != null && !item.get("baseUnitCommonCode").isJsonNull()) {
                unit.setBaseUnitCommonCode(item.get("baseUnitCommonCode").getAsString());
            }
            if (item.get("baseUnitFactor") != null && !item.get("baseUnitFactor").isJsonNull()) {
                // Factors keep the scale they are sent with and are not rounded, so 0.001 stays
                // 0.001.
                unit.setBaseUnitFactor(item.get("baseUnitFactor").getAsBigDecimal());
            }
            if (item.get("basePriceUnitCommonCode") != null && !item.get("basePriceUnitCommonCode").isJsonNull()) {
                unit.setBasePriceUnitCommonCode(item.get("basePriceUnitCommonCode").getAsString());
            }
            if (item.get("basePriceUnitSymbol") != null && !item.get("basePriceUnitSymbol").isJsonNull()) {
                unit.setBasePriceUnitSymbol(item.get("basePriceUnitSymbol").getAsString());
            }
            if (item.get("basePriceUnitFactor") != null && !item.get("basePriceUnitFactor").isJsonNull()) {
                unit.setBasePriceUnitFactor(item.get("basePriceUnitFactor").getAsBigDecimal());
            }
            if (item.get("alternativeBasePriceUnitCommonCode") != null && !item.get("alternativeBasePriceUnitCommonCode").isJsonNull()) {
                unit.setAlternativeBasePriceUnitCommonCode(item.get("alternativeBasePriceUnitCommonCode").getAsString());
            }
            if (item.get("alternativeBasePriceUnitSymbol") != null && !item.get("alternativeBasePriceUnitSymbol").isJsonNull()) {
                unit.setAlternativeBasePriceUnitSymbol(item.get("alternativeBasePriceUnitSymbol").getAsString());
            }
            if (item.get("alternativeBasePriceUnitFactor") != null && !item.get("alternativeBasePriceUnitFactor").isJsonNull()) {
                unit.setAlternativeBasePriceUnitFactor(item.get("alternativeBasePriceUnitFactor").getAsBigDecimal());
            }
            if (item.get("alternativeBasePriceUnitThreshold") != null && !item.get("alternativeBasePriceUnitThreshold").isJsonNull()) {
                unit.setAlternativeBasePriceUnitThreshold(item.get("alternativeBasePriceUnitThreshold").getAsBigDecimal());
            }
            if (item.get("alternativeBasePriceUnitQuantity") != null && !item.get("alternativeBasePriceUnitQuantity").isJsonNull()) {
                unit.setAlternativeBasePriceUnitQuantity(item.get("alternativeBasePriceUnitQuantity").getAsBigDecimal());
            }
            if (item.get("measurementUnit") != null && !item.get("measurementUnit").isJsonNull()) {
                // A string value gives true only for the text true in any case, and false for
                // anything else.
                unit.setMeasurementUnit(item.get("measurementUnit").getAsBoolean());
            }
            if (item.get("commonCodeUnit") != null && !item.get("commonCodeUnit").isJsonNull()) {
                unit.setCommonCodeUnit(item.get("commonCodeUnit").getAsString());
            }
            // An element with none of the known fields is still added, as a Unit with only
            // defaults.
            unitList.add(unit);
        }

        // An empty array gives an empty list.
        return unitList;
    }
}
