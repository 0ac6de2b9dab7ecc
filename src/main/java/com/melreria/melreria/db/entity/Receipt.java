/*
 * Holds the text and image settings printed on a receipt: header and footer text, plus an image
 * given both as a remote URL and as a local reference. The constants give the store keys for these
 * four values, all prefixed with "s_".
 */
package com.melreria.melreria.db.entity;

public class Receipt {

    public final static String STORE_RECEIPT_HEADER = "s_receipt_header";
    public final static String STORE_RECEIPT_FOOTER = "s_receipt_footer";
    public final static String STORE_RECEIPT_IMG_URL = "s_receipt_img_url";
    public final static String STORE_RECEIPT_IMG_LOCAL = "s_receipt_img_local";

    /**
     * All four values start as null and stay null until they are set, so readers must handle any
     * missing part of the receipt.
     */
    private String receiptHeaderText = null;
    private String receiptFooterText = null;
    private String receiptImageUrl = null;
    private String receiptLocalImage = null;


    public String getReceiptHeaderText() {
        return receiptHeaderText;
    }

    public void setReceiptHeaderText(String receiptHeaderText) {
        this.receiptHeaderText = receiptHeaderText;
    }

    public String getReceiptFooterText() {
        return receiptFooterText;
    }

    public void setReceiptFooterText(String receiptFooterText) {
        this.receiptFooterText = receiptFooterText;
    }

    public String getReceiptImageUrl() {
        return receiptImageUrl;
    }

    public void setReceiptImageUrl(String receiptImageUrl) {
        this.receiptImageUrl = receiptImageUrl;
    }

    public String getReceiptLocalImage() {
        return receiptLocalImage;
    }

    public void setReceiptLocalImage(String receiptLocalImage) {
        this.receiptLocalImage = receiptLocalImage;
    }
}
