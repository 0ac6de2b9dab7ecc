/*
 * Stores and reads per-feature permission flags through the shared ConfigRepository, using one
 * fixed key per feature. Most flags are written as the text "true" or "false" and read back with
 * Boolean.parseBoolean; the velnoren and cannabis flags use the repository's boolean accessors
 * instead. Every setter saves the configuration right after writing, so each change is persisted
 * by its own call.
 */
package com.melreria.melreria.user;

import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.config.ConfigRepository;

public class RightsRepository {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RightsRepository instance = null;

    /**
     * synchronized so that two threads making the first call at the same time cannot both see null
     * and build separate instances.
     */
    public static synchronized RightsRepository getInstance() {
        if(instance == null)
            instance = new RightsRepository();

        return instance;
    }

    public void setCashRecyclerRights(boolean hasRights) {
        // Concatenating with "" turns the flag into the text "true" or "false", which is the form
        // the matching has-method parses.
        ConfigRepository.getInstance().setString("cash_recycler_read_write_permissions", hasRights + "");
        // The configuration is saved on every set, so setting several flags in a row saves it once
        // per flag.
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasCashRecyclerRights() {
        // parseBoolean returns true only for "true" in any letter case. A missing key (null) or
        // any other text reads as false, so an unset right counts as not granted.
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("cash_recycler_read_write_permissions"));
    }

    public void setLoyaltyRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("loyalty_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasLoyaltyRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("loyalty_read_write_permissions"));
    }

    public void setReadOnlyRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("readonly_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasReadOnlyRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("readonly_read_write_permissions"));
    }

    public void setZvtRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("zvt_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasZvtRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("zvt_read_write_permissions"));
    }

    public void setCrmRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("crm_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasCrmRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("crm_read_write_permissions"));
    }

    public void setScanProductsRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("scan_product_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();

    }

    public void setQrCodeRights(boolean hasRights) {
        // This key does not follow the read_write_permissions pattern of the others;
        // hasQrCodeRights reads the same exact name.
        ConfigRepository.getInstance().setString("transaction_management_qr_code_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasQrCodeRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("transaction_management_qr_code_permissions"));
    }

    public void setInvoiceManagementRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("invoice_management_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasInvoiceManagementRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("invoice_management_read_write_permissions"));
    }

    public void setMultipleBasketFeatureRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("multiple_basket_feature_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public void setDragAndDropFeatureRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("drag_and_drop_feature_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasMultipleBasketFeatureRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("multiple_basket_feature_read_write_permissions"));
    }

    public boolean hasDragAndDropFeatureRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("drag_and_drop_feature_read_write_permissions"));
    }

    public void setVoucherRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("voucher_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasVoucherRights() {
        String hasRights = ConfigRepository.getInstance().getString("voucher_read_write_permissions");
        // A Spanish tenant has voucher rights whatever is stored. For any other tenant the stored
        // text decides, with the same false default as the other flags.
        return LocaLocale.isSpanishTenant() || Boolean.parseBoolean(hasRights);
    }

    public void setProductActivationRights(boolean hasRights) {
        ConfigRepository.getInstance().setString("product_activation_read_write_permissions", hasRights + "");
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasProductActivationRights() {
        return Boolean.parseBoolean(ConfigRepository.getInstance().getString("product_activation_read_write_permissions"));
    }

    public void setVelnorenRights(boolean hasRights) {
        // Written with setBoolean rather than as text, so hasVelnorenRights reads it back through
        // getBoolean, not parseBoolean.
        ConfigRepository.getInstance().setBoolean("velnoren_read_write_permissions", hasRights);
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasVelnorenRights() {
        // The result for an unset key is decided by ConfigRepository.getBoolean, not by the
        // parseBoolean rule used for the text flags.
        return ConfigRepository.getInstance().getBoolean("velnoren_read_write_permissions");
    }

    public void setCannabisRights(boolean hasRights) {
        // Uses the same boolean storage as the velnoren flag; hasCannabisRights reads it with
        // getBoolean.
        ConfigRepository.getInstance().setBoolean("cannabis_read_write_permissions", hasRights);
        ConfigRepository.getInstance().saveConfig();
    }

    public boolean hasCannabisRights() {
        return ConfigRepository.getInstance().getBoolean("cannabis_read_write_permissions");
    }
}
