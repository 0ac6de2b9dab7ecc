/*
 * Builds a Variant from one JSON variant object by streaming its members through Gson's
 * JsonReader, while writing is a no-op. The read loop switches on each key, fills the Variant
 * through its setters and skips any key it does not handle. Attribute arrays are flattened into
 * one comma-separated string by readVariantAttributes. Localized text is resolved through
 * ProductManagementJsonConverterHelper, and only the first usable image is decoded by a shared
 * ImageJsonConverter. The reader must sit at the start of the variant object, and read leaves it
 * just past that object's closing brace.
 */
package com.melreria.melreria.product.model.api;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.model.data.Variant;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-variant state, and each call to read starts from a fresh Variant.
 */
public class VariantJsonConverter extends TypeAdapter<Variant> {
    /**
     * One image converter is created with this adapter and reused for every variant it reads.
     */
    private final ImageJsonConverter imageJsonConverter = new ImageJsonConverter();

    /**
     * Keys may arrive in any order, and a key that never appears leaves the Variant's field at its
     * initializer, for example unit stays PIECE and illicitAmount stays zero.
     */
    @Override
    public Variant read(JsonReader reader) throws IOException {
        Variant variant = new Variant();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            switch (name) {
                case "variantId":
                    variant.setVariantId(reader.nextString());
                    break;
                case "attributeValues":
                    // attributeValues has no null check, so its value must be an array for
                    // readVariantAttributes to start.
                    final String attributes = readVariantAttributes(reader);
                    variant.setAttributes(attributes);
                    break;
                case "sku":
                    variant.setSku(reader.nextString());
                    break;
                case "gtin":
                    // The null is consumed with skipValue so the reader moves past it, because an
                    // unread value would make the next nextName call fail; gtin then stays null.
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        variant.setGtin(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "manufacturerProductNumber":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        variant.setMnu(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "title":
                    // The helper receives the reader positioned on the value together with the key
                    // "de_DE", and its result becomes the variant name.
                    final String title = ProductManagementJsonConverterHelper.readNameFromNullableObject(reader, "de_DE");
                    variant.setName(title);
                    break;
                case "keywords":
                    final String keywords = ProductManagementJsonConverterHelper.readNameFromNullableObject(reader, "de_DE");
                    variant.setKeywords(keywords);
                    break;
                case "amount":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        final String amount = reader.nextString();
                        BigDecimal decimal = null;
                        // If the text is not a valid decimal, the error is logged, unitQty is set
                        // to null in place of its ZERO default, and parsing goes on.
                        try {
                            decimal = new BigDecimal(amount);
                        } catch (Exception e) {
                            Log.e("ProductJson", "Failed to convert to BigDecimal: " + amount, e);
                        }

                        variant.setUnitQty(decimal);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "unit":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        // valueOf needs the exact enum constant name, and any other string throws
                        // IllegalArgumentException, which is not caught and ends the whole read.
                        final InventoryUnit unit = InventoryUnit.valueOf(reader.nextString());
                        variant.setUnit(unit);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "productLabels":
                   // The resulting list replaces the variant's default list, so an empty array
                   // still yields a new empty list.
                   final List<String> productLabels = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        productLabels.add(reader.nextString());
                    }
                    reader.endArray();
                    variant.setLabels(productLabels);
                    break;
                case "contentQuantity":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        final String quantity = reader.nextString();
                        // Rounds to four decimal places, so "1.23456" becomes 1.2346 and "2"
                        // becomes 2.0000; unlike amount, a malformed number is not caught here and
                        // propagates out of read.
                        variant.setContentQuantity(new BigDecimal(quantity).setScale(4, RoundingMode.HALF_UP));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "active":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        variant.setActive(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "images":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // The test is on the variant's image rather than a counter, so if the
                        // first element decodes to null the next one is tried, and once an image
                        // is set every later element is skipped whole.
                        if (variant.getImage() != null) {
                            reader.skipValue(); // skip, we only need the first one
                        } else {
                            // The object's braces are consumed here around the image converter's
                            // call, so that call must stop before the closing brace for endObject
                            // to succeed.
                            reader.beginObject();
                            final Image image = imageJsonConverter.read(reader);
                            variant.setImage(image);
                            reader.endObject();
                        }
                    }
                    reader.endArray();
                    break;
                case "minimumAge":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        variant.setMinimumAge(reader.nextInt());
                    } else {
                        // An explicit null resets minimumAge to 0 here, and verifyAge below to
                        // false, instead of only skipping the value.
                        variant.setMinimumAge(0);
                        reader.skipValue();
                    }
                    break;
                case "verifyAge":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        variant.setVerifyAge(reader.nextBoolean());
                    } else {
                        variant.setVerifyAge(false);
                        reader.skipValue();
                    }
                    break;
                case "illicitAmount":
                    if (!JsonToken.NULL.equals(reader.peek())) {
                        final String quantity = reader.nextString();
                        // Uses the same four-place rounding as contentQuantity, so "0.5" becomes
                        // 0.5000, and a JSON null leaves the ZERO default.
                        variant.setIllicitAmount(new BigDecimal(quantity).setScale(4, RoundingMode.HALF_UP));
                    } else {
                        reader.skipValue();
                    }
                    break;
                // Extra members of any shape are consumed whole without error.
                default:
                    reader.skipValue();
            }
        }

        reader.endObject();

        return variant;
    }

    /**
     * Nothing is written to out, so serializing a Variant through this adapter emits no output for
     * it.
     */
    @Override
    public void write(JsonWriter out, Variant variant) throws IOException {
        // writing is not supported
    }

    /**
     * Each non-null value field is appended in array order, and ", " is placed before every value
     * after the first. An empty array yields "".
     */
    private String readVariantAttributes(JsonReader reader) throws IOException {
        final StringBuilder attributesBuilder = new StringBuilder();
        // The value must be an array of objects; each object's members are scanned, and only the
        // five typed value keys contribute text.
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                final String name = reader.nextName();
                switch (name) {
                    case "decimalValue":
                    case "booleanValue":
                    case "timestampValue":
                    case "stringValue":
                    case "longValue":
                        if (!JsonToken.NULL.equals(reader.peek())) {
                            // The separator depends on whether anything was written already, so
                            // objects whose values are all null add no separator.
                            if (attributesBuilder.length() > 0) {
                                attributesBuilder.append(", ");
                            }
                            // Trace: [{"stringValue":"Red"},{"longValue":7,"stringValue":null}]
                            // appends "Red" and then ", 7", giving "Red, 7"; an object with two
                            // non-null value keys contributes both.
                            attributesBuilder.append(reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();

        return attributesBuilder.toString();
    }
}
