package com.melreria.melreria.db.entity;

/**
 * An image of a product, a variant or the receipt: one row of the images table (i_ columns). The
 * thumb URI is where it is downloaded from, the local path where the download is kept.
 */
public class Image {

    private long id = 0L;
    private String altText = null;
    private String thumbUri = null;
    private String localPath = null;
    private String productId = null;
    private String variantId = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }
}
