/*
 * A plain record for one store image, read from and written to JSON through Gson. Each field
 * carries @Expose, so it is kept even when Gson excludes fields without that annotation, and
 * @SerializedName fixes its JSON key.
 */
package com.melreria.melreria.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreImage {

    /**
     * Integer rather than int, so it stays null when the key is absent.
     */
    @Expose
    @SerializedName("imageId")
    private Integer imageId;

    @Expose
    @SerializedName("regularUri")
    private String regularUri;

    @Expose
    @SerializedName("thumbnailUri")
    private String thumbnailUri;

    /**
     * Typed as Object, so Gson accepts whatever JSON value arrives here, whether null, a string or
     * an object.
     */
    @Expose
    @SerializedName("altText")
    private Object altText;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getRegularUri() {
        return regularUri;
    }

    public void setRegularUri(String regularUri) {
        this.regularUri = regularUri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public Object getAltText() {
        return altText;
    }

    public void setAltText(Object altText) {
        this.altText = altText;
    }
}
