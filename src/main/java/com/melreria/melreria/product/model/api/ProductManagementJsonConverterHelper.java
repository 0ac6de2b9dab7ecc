/*
 * Extracts one named string from a JSON object of name-to-text entries, used both for translated
 * texts keyed by locale and for code objects. The reader must stand at the value: anything that is
 * not an object is skipped and gives null.
 */
package com.melreria.melreria.product.model.api;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

final class ProductManagementJsonConverterHelper {

  static final String GERMAN_TRANSLATION_LOCALE = "de_DE";

  private ProductManagementJsonConverterHelper() {
  }

  static String readNameFromNullableObject(JsonReader in, String localeString) throws IOException {
    String result = null;
    if (!in.hasNext() || !JsonToken.BEGIN_OBJECT.equals(in.peek())) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    String key;
    // Lese jeden Eintrag ein
    while (in.hasNext()) {

      key = in.nextName();
      if (key == null || !localeString.equals(key) || JsonToken.NULL.equals(in.peek())) {
        // Überspringe uninteressante Einträge
        in.skipValue();
      } else {
        // If the key repeats, the last non-null value wins; for example {"de_DE":"A","en":"B"}
        // with de_DE gives "A".
        result = in.nextString();
      }
    }
    in.endObject();
    return result;
  }
}
