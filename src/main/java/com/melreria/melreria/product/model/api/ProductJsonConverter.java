/*
 * Reads one product JSON object into a Product by walking its keys with a streaming JsonReader and
 * matching each against the ProductManagement constants. Most scalar fields are set only when the
 * value is not JSON null, and null or unknown values are skipped so the reader always stands at
 * the next name. Nested parts are handed on: the first image object goes to ImageJsonConverter,
 * each variant to VariantJsonConverter, and locale or code objects to readNameFromNullableObject.
 * ProductsJsonConverter calls read once per element of a products array.
 */
package com.melreria.melreria.product.model.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.model.data.IllicitType;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import static com.google.gson.stream.JsonToken.NULL;
import static com.melreria.melreria.product.model.api.ProductManagement.*;
import static com.melreria.melreria.product.model.api.ProductManagementJsonConverterHelper.GERMAN_TRANSLATION_LOCALE;
import static com.melreria.melreria.product.model.api.ProductManagementJsonConverterHelper.readNameFromNullableObject;

public class ProductJsonConverter extends TypeAdapter<Product> {

  /**
   * Both sub-converters are reused for every product this instance reads.
   */
  private final VariantJsonConverter variantJsonConverter = new VariantJsonConverter();
  private final ImageJsonConverter imageJsonConverter = new ImageJsonConverter();

  @Override
  public void write(JsonWriter out, Product value) throws IOException {
  }

  @Override
  public Product read(final JsonReader in) throws IOException {

    Product product = new Product();
    String name;
    // This reader opens and closes the product object itself, so the caller must position it just
    // before an object.
    in.beginObject();
    while (in.hasNext()) {
      name = in.nextName();
      switch (name) {
        case PRODUCT_NAME:
          // For a title such as {"de_DE":"Apfel","en_US":"Apple"} the result is "Apfel"; if the
          // de_DE entry is missing or null, the name is set to null.
          String title = readNameFromNullableObject(in, GERMAN_TRANSLATION_LOCALE);
          product.setName(title);
          break;

        case PRODUCT_TIMESTAMP:
          if (!NULL.equals(in.peek())) {
            String date = in.nextString();
            // An empty string or the literal text "null" leaves the change date unset.
            if (!TextUtils.isEmpty(date) && !"null".equals(date)) {
              long changeDate = DateUtils.getInstance().parseJsonApiIsoDateToMillis(date);
              // A result of -1 is replaced by the current time, so the product still gets a change
              // date.
              if (changeDate == -1L) {
                changeDate = System.currentTimeMillis();
              }
              product.setChangeDate(changeDate);
            }
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_ID:
          // The id is read with no null check; nextString also returns a numeric id as its text.
          String productId = in.nextString();
          product.setProductId(productId);
          break;

        case PRODUCT_ADAPTIVE_PRICE:
          if (!NULL.equals(in.peek())) {
            product.setAdaptivePrice(in.nextBoolean());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_ADD_CREDIT:
          if (!NULL.equals(in.peek())) {
            product.setAddCredit(in.nextBoolean());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_MANUAL_PRICE:
          if (!NULL.equals(in.peek())) {
            product.setManualPrice(in.nextBoolean());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_INFINITE_INVENTORY:
          if (!NULL.equals(in.peek())) {
            product.setInfiniteInventory(in.nextBoolean());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_IMAGES:
          // Only the first image in the array becomes the product image. Once getImage returns
          // non-null, every later element is skipped whole.
          if (NULL.equals(in.peek())) { in.skipValue(); break; }
          in.beginArray();
          while (in.hasNext()) {
            if (product.getImage() != null) {
              in.skipValue();
            } else {
              // The braces are handled here because ImageJsonConverter.read only walks the names
              // inside the object.
              in.beginObject();
              Image image = imageJsonConverter.read(in);
              product.setImage(image);
              in.endObject();
            }
          }
          in.endArray();
          break;

        case PRODUCT_CATEGORY:
          if (!NULL.equals(in.peek())) {
            // The category object is parsed into a tree only to take its "id" as a string. Its
            // other fields are dropped, and the Category instance serves only to hold that id.
            JsonObject jsonObject = new JsonParser().parse(in).getAsJsonObject();

            Category category = new Category();
            category.setCategoryId(jsonObject.get("id").getAsString());

            product.setCategoryId(category.getCategoryId());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_BARCODE_FLAGS:
          if (NULL.equals(in.peek())) { in.skipValue(); break; }
          // A JSON null leaves the barcode flags unset, while an empty array sets an empty list.
          ArrayList<String> barcodeFlags = new ArrayList<>();
          in.beginArray();
          while (in.hasNext()) {
            barcodeFlags.add(in.nextString());
          }
          in.endArray();
          product.setBarcodeFlags(barcodeFlags);
          break;

        case PRODUCT_LABEL:
          if (NULL.equals(in.peek())) { in.skipValue(); break; }
          ArrayList<String> labels = new ArrayList<>();
          in.beginArray();
          while (in.hasNext()) {
            labels.add(in.nextString());
          }
          in.endArray();
          product.setLabels(labels);
          break;

        case PRODUCT_UNIT:
          if (!NULL.equals(in.peek())) {
            // valueOf throws IllegalArgumentException for a name that is not an InventoryUnit
            // constant, which ends the whole read.
            product.setUnit(InventoryUnit.valueOf(in.nextString()));
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_ORDER_UNIT:
          // The order unit is an object holding a commonCode entry. When that code is present it
          // also replaces the unit, so whichever of priceUnit and orderUnit comes later in the
          // object decides the unit.
          String commonCode = readNameFromNullableObject(in, COMMON_CODE);
          product.setOrderUnit(commonCode);
          if (commonCode != null) {
            product.setUnit(InventoryUnit.getFromCommonCode(commonCode));
          }
          break;

        case PRODUCT_CONTENT_UNIT:
          commonCode = readNameFromNullableObject(in, COMMON_CODE);
          product.setContentUnit(commonCode);
          break;

        case PRODUCT_ARCHIVED:
          if (!NULL.equals(in.peek())) {
            product.setArchived(in.nextBoolean());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_BRAND:
          String brandName = readNameFromNullableObject(in, PRODUCT_BRAND_NAME);
          product.setBrand(brandName);
          break;

        case PRODUCT_ENABLED_STORES:
          if (NULL.equals(in.peek())) { in.skipValue(); break; }
          in.beginArray();
          while (in.hasNext()) {
            // Store ids are appended to the list the Product already holds, so getEnabledStores
            // must return a non-null list. That list is not cleared first.
            product.getEnabledStores().add(in.nextLong());
          }
          in.endArray();
          break;

        case PRODUCT_MANUFACTURER:
          String manufacturer = readNameFromNullableObject(in, PRODUCT_MANUFACTURER_NAME);
          product.setManufacturer(manufacturer);
          break;

        case PRODUCT_KEYWORDS:
          String keywords = readNameFromNullableObject(in, GERMAN_TRANSLATION_LOCALE);
          product.setKeywords(keywords);
          break;

        case PRODUCT_ORDER_QUANTITY:
          if (!NULL.equals(in.peek())) {
            // The quantity is read as a string to keep its decimal digits, then fixed to four
            // places rounding half up: "2.50005" becomes 2.5001 and "3" becomes 3.0000.
            BigDecimal orderQuantity =
                new BigDecimal(in.nextString()).setScale(4, BigDecimal.ROUND_HALF_UP);
            product.setOrderQuantity(orderQuantity);
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_TAX_SCHEMA_ID:
          if (!NULL.equals(in.peek())) {
            // nextInt throws NumberFormatException if the value is not a whole number within int
            // range.
            product.setTaxSchemaId(in.nextInt());
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_ILLICIT_TYPE:
          if (!NULL.equals(in.peek())) {
            product.setIllicitType(IllicitType.fromString(in.nextString()));
          } else {
            in.skipValue();
          }
          break;

        case PRODUCT_VARIANTS:
          if (NULL.equals(in.peek())) { in.skipValue(); break; }
          in.beginArray();
          while (in.hasNext()) {
            // Each variant takes the product id read so far, which is only set if "id" came
            // earlier in the same object.
            Variant variant = variantJsonConverter.read(in);
            variant.setProductId(product.getProductId());
            product.getVariants().add(variant);
          }
          in.endArray();
          break;

        default:
          // Unknown keys are skipped whole, including nested objects and arrays, so new backend
          // fields do not break parsing.
          in.skipValue();
          break;
      }
    }
    in.endObject();

    return product;
  }
}
