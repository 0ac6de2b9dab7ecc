/*
 * Callback that VatRateHolderView invokes with the Vat whose button was selected.
 */
package com.melreria.melreria.transaction.manual;

import com.melreria.melreria.vat.Vat;

public interface OnVatSelected {

    void vatSelected(Vat vatRate);
}
