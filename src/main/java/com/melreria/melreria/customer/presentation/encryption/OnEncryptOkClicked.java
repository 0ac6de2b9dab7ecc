package com.melreria.melreria.customer.presentation.encryption;

/**
 * Called when OK is tapped in the CRM encryption notice (EncryptCrmDialog).
 */
public interface OnEncryptOkClicked {
    void onOkClicked();
}
