/*
 * Gson target for the resource_access claim, with one Resource per client key, that turns role
 * lists into yes-or-no rights. Most checks require both a matching _Read and a matching _Write
 * role name, while the loyalty, ZVT and CRM checks only count roles. An absent key leaves its
 * field null, which makes the matching check false. HttpClientHelper copies each result on every
 * authorized request.
 */
package com.melreria.melreria.login.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceAccess {

    @Expose
    @SerializedName("MelreRiaLoyaltyService")
    private Resource loyaltyManagement;

    @Expose
    @SerializedName("CustomerManagement")
    private Resource customerManagement;

    @Expose
    @SerializedName("ZVTIntegrationFeature")
    private Resource zvtManagement;

    @Expose
    @SerializedName("ProductManagement")
    private Resource productManagement;

    @Expose
    @SerializedName("InvoiceManagement")
    private Resource invoiceManagement;

    @Expose
    @SerializedName("MelreRiaVelnoren")
    private Resource velnorenManagement;

    @Expose
    @SerializedName("ReadOnlyFeature")
    private Resource readOnlyManagement;

    @Expose
    @SerializedName("TransactionManagement")
    private Resource transactionManagement;

    @Expose
    @SerializedName("Features")
    private Resource features;

    @Expose
    @SerializedName("MultipleBasketFeature")
    private Resource multipleBasketFeatureManagement;

    @Expose
    @SerializedName("DragAndDropFeature")
    private Resource dragAndDropFeatureManagement;

    /**
     * Filled from the TenantSetupService key and read only by hasVoucherRights.
     */
    @Expose
    @SerializedName("TenantSetupService")
    Resource voucherFeatureManagement;

    /**
     * Filled from the CashRegisterManagement key; its roles decide the cash recycler right.
     */
    @Expose
    @SerializedName("CashRegisterManagement")
    Resource cashRegisterManagement;

    /**
     * Any two or more role names count: roles ["a"] gives false and ["a", "b"] gives true. The
     * names themselves are not checked.
     */
    public boolean hasLoyaltyRights() {
        return loyaltyManagement != null && loyaltyManagement.getRoles() != null && loyaltyManagement.getRoles().size() > 1;
    }

    /**
     * Both role names must be present; a list holding only CashRecyclerAllowed_Read gives false.
     */
    public boolean hasCashRecyclerRights() {
        return cashRegisterManagement != null && cashRegisterManagement.getRoles() != null
                && cashRegisterManagement.getRoles().contains("CashRecyclerAllowed_Read")
                && cashRegisterManagement.getRoles().contains("CashRecyclerAllowed_Write");
    }

    /**
     * Counts roles of any name in the ZVTIntegrationFeature entry, the same way as
     * hasLoyaltyRights.
     */
    public boolean hasZvtRights() {
        return zvtManagement != null && zvtManagement.getRoles() != null && zvtManagement.getRoles().size() > 1;
    }

    /**
     * Counts roles of the CustomerManagement entry the same way; a single role is not enough.
     */
    public boolean hasCrmRights() {
        return customerManagement != null && customerManagement.getRoles() != null && customerManagement.getRoles().size() > 1;
    }

    /**
     * The ProductManagement entry also backs hasProductActivationRights under other role names, so
     * one entry can grant either right without the other.
     */
    public boolean hasScanProductsRights() {
        return productManagement != null &&
                productManagement.getRoles().contains("ProductScanResource_Read") &&
                productManagement.getRoles().contains("ProductScanResource_Write");
    }

    public boolean hasPayByInvoiceRights() {
        return invoiceManagement != null && invoiceManagement.getRoles().contains("InvoiceResources_Read") &&
                invoiceManagement.getRoles().contains("InvoiceResources_Write");
    }

    /**
     * Reads the TransactionManagement entry, whose QR code roles decide this right.
     */
    public boolean hasQrCodeRights() {
        return transactionManagement != null && transactionManagement.getRoles().contains("QRCodeResources_Read") &&
                transactionManagement.getRoles().contains("QRCodeResources_Write");
    }

    public boolean hasMultipleBasketFeatureRights() {
        return multipleBasketFeatureManagement != null &&
                multipleBasketFeatureManagement.getRoles().contains("MultipleBasketFeatureResource_Read") &&
                multipleBasketFeatureManagement.getRoles().contains("MultipleBasketFeatureResource_Write");
    }

    public boolean hasDragAndDropFeatureRights() {
        return dragAndDropFeatureManagement != null &&
                dragAndDropFeatureManagement.getRoles().contains("DragAndDropFeatureResource_Read") &&
                dragAndDropFeatureManagement.getRoles().contains("DragAndDropFeatureResource_Write");
    }

    /**
     * Checks for a missing roles list before the lookups, so an entry without roles gives false.
     */
    public boolean hasVoucherRights() {
        return voucherFeatureManagement != null
                && voucherFeatureManagement.getRoles() != null
                && voucherFeatureManagement.getRoles().contains("VoucherResource_Read")
                && voucherFeatureManagement.getRoles().contains("VoucherResource_Write");
    }

    public boolean hasProductActivationRights() {
        return productManagement != null &&
                productManagement.getRoles().contains("ProductStoreActivationResource_Read") &&
                productManagement.getRoles().contains("ProductStoreActivationResource_Write");
    }

    public boolean hasVelnorenRights() {
        return velnorenManagement != null && velnorenManagement.getRoles().contains("VelnorenResources_Read") &&
                velnorenManagement.getRoles().contains("VelnorenResources_Write");
    }

    public boolean hasReadOnlyRights() {
        return readOnlyManagement != null && readOnlyManagement.getRoles().contains("ReadOnlyFeatureResources_Read") &&
                readOnlyManagement.getRoles().contains("ReadOnlyFeatureResources_Write");
    }

    /**
     * Reads the shared Features entry; HttpClientHelper passes this result to
     * IllicitProductPermission rather than to RightsRepository.
     */
    public boolean hasCannabisRights() {
        return features != null && features.getRoles().contains("CannabisAllowed_Read") &&
                features.getRoles().contains("CannabisAllowed_Write");
    }
}
