/*
 * Turns one JSON image object into an Image entity, keeping only the thumbnail URI and the alt
 * text and skipping every other key so the reader stays in step. The caller must consume the
 * object's opening and closing braces around read, as ProductJsonConverter does.
 */
package com.melreria.melreria.product.model.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.db.entity.Image;

import java.io.IOException;

import static com.google.gson.stream.JsonToken.NULL;
import static com.melreria.melreria.product.model.api.ProductManagement.IMAGE_ALTTEXT;
import static com.melreria.melreria.product.model.api.ProductManagement.IMAGE_THUMB_URI;
import static com.melreria.melreria.product.model.api.ProductManagementJsonConverterHelper.GERMAN_TRANSLATION_LOCALE;
import static com.melreria.melreria.product.model.api.ProductManagementJsonConverterHelper.readNameFromNullableObject;

public class ImageJsonConverter extends TypeAdapter<Image> {
  @Override
  public void write(JsonWriter out, Image value) throws IOException {

  }

  @Override
  public Image read(JsonReader in) throws IOException {

    Image image = new Image();

    // Walks the names of the already opened object until the closing brace is next, which is left
    // for the caller to consume.
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case IMAGE_THUMB_URI:
          if (!NULL.equals(in.peek())) {
            image.setThumbUri(in.nextString());
          } else {
            in.skipValue();
          }
          break;

        case IMAGE_ALTTEXT:
          // The alt text is an object keyed by locale, and only the GERMAN_TRANSLATION_LOCALE
          // entry is kept; a missing entry, a null value or a non-object value gives null.
          image.setAltText(readNameFromNullableObject(in, GERMAN_TRANSLATION_LOCALE));
          break;

        default:
          in.skipValue();
          break;
      }
    }

    return image;
  }
}
