/*
 * Converts price lists to and from the JSON array form used by the price service. write emits one
 * object per price, with deleted fixed to false and priceUnit fixed to PIECE, and sends the
 * purchase net price only when it is non-zero. read turns each array element into a Price, scales
 * amounts to four decimals with the Rounding helper's mode, and converts ISO change dates to
 * milliseconds.
 */
package com.melreria.melreria.product.price;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.entity.Currency;

import java.io.IOException;
import java.math.BigDecimal;

public class PricesJsonConverter extends TypeAdapter<PriceList> {

    private Rounding rounding;   // handles the rounding for any calculation

    public PricesJsonConverter() {
        this.rounding = new Rounding();
    }

    @Override
    public void write(JsonWriter out, PriceList value) throws IOException {

        out.beginArray();

        for (Price price : value) {
            out.beginObject()
                    .name("storeId").value(price.getStoreId())
                    .name("productId").value(price.getProductId())
                    .name("variantId").value(price.getVariantId())
                    .name("currency").value(price.getCurrency().name())
                    .name("taxRate").value(price.getTaxRate())
                    .name("deposit").value(price.getDeposit())
                    .name("grossAmount").value(price.getGrossAmount())
                    .name("changeDate").value(price.getChangeDate())
                    .name("deleted").value(false)
                    .name("priceUnit").value("PIECE")
                    .name("author").value(price.getAuthor());

            // A zero purchase price is sent as JSON null rather than 0.
            if (price.getPurchaseNetPrice().compareTo(BigDecimal.ZERO) != 0) {
                out.name("purchasePriceNet").value(price.getPurchaseNetPrice());
            } else {
                out.name("purchasePriceNet").nullValue();
            }

            out.endObject();
        }

        out.endArray();
    }

    @Override
    public PriceList read(JsonReader in) throws IOException {
        PriceList priceList = new PriceList();

        Price price;
        JsonObject item;
        JsonParser parser = new JsonParser();

        // The body must be a top-level JSON array, or beginArray throws.
        in.beginArray();

        while (in.hasNext()) {
            item = parser.parse(in).getAsJsonObject();
            price = new Price();
            // variantId, currency, deposit, taxRate, grossAmount, changeDate and author must all
            // be present: get returns Java null for a missing key and the call on it throws. Only
            // purchasePriceNet may be absent, and storeId and productId are not read.
            price.setVariantId(item.get("variantId").getAsString());
            // valueOf throws IllegalArgumentException for a code the enum lacks, which ends
            // reading of the whole list.
            price.setCurrency(Currency.valueOf(item.get("currency").getAsString()));

            if(!item.get("deposit").isJsonNull()) {
                // For example, 1.5 becomes 1.5000, while 1.23456 is cut to four decimals by the
                // helper's rounding mode.
                price.setDeposit(item.get("deposit").getAsBigDecimal().setScale(4, this.rounding.getRoundingMode()));
            }

            if(!item.get("taxRate").isJsonNull()) {
                price.setTaxRate(item.get("taxRate").getAsBigDecimal().setScale(4, this.rounding.getRoundingMode()));
            }

            if(!item.get("grossAmount").isJsonNull()) {
                price.setGrossAmount(item.get("grossAmount").getAsBigDecimal().setScale(4, this.rounding.getRoundingMode()));
            }

            if(item.get("purchasePriceNet") != null && !item.get("purchasePriceNet").isJsonNull()) {
                price.setPurchaseNetPrice(item.get("purchasePriceNet").getAsBigDecimal().setScale(4, this.rounding.getRoundingMode()));
            }

            if(!item.get("changeDate").isJsonNull()) {
                String changeDateString = item.get("changeDate").getAsString();

                long time = DateUtils.getInstance().parseJsonApiIsoDateToMillis(changeDateString);
                // -1 marks a date that could not be parsed, and the change date is then left
                // unset.
                if (time != -1L) {
                    price.setChangeDate(time);
                }
            }
            if(!item.get("author").isJsonNull()) {
                price.setAuthor(item.get("author").getAsString());
            }
            if(!item.get("author").isJsonNull()) {
                price.setAuthor(item.get("author").getAsString());
            }
            priceList.add(price);
        }
        in.endArray();

        return priceList;
    }
}
