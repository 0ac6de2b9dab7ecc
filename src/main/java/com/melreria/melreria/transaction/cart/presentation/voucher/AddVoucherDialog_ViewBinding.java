/*
 * Looks up five views in the voucher dialog's layout by resource id and stores them in the
 * dialog's fields, then clears those fields when unbind is called. The constructor fills every
 * field at once, and unbind may run only once after it.
 */
package com.melreria.melreria.transaction.cart.presentation.voucher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;

public final class AddVoucherDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog until unbind. A null value means the fields have already been cleared.
     */
    private AddVoucherDialog target;

    /**
     * The source view must contain every listed id. Otherwise the lookup throws
     * IllegalStateException, and the message includes the quoted field description.
     */
    public AddVoucherDialog_ViewBinding(AddVoucherDialog target, View source) {
        this.target = target;

        target.voucherPriceTextView = Utils.findRequiredViewAsType(source, R.id.voucherPriceTextView, "field 'voucherPriceTextView'", TextView.class);
        target.voucherDialogNoteEditText = Utils.findRequiredViewAsType(source, R.id.voucherDialogNoteEditText, "field 'voucherDialogNoteEditText'", EditText.class);
        target.voucherDialogNumPad = Utils.findRequiredViewAsType(source, R.id.voucherDialogNumPad, "field 'voucherDialogNumPad'", NumPadComponent.class);
        // The underline is stored as a plain View, so it is looked up without a type check.
        target.voucherPriceUnderlineView = Utils.findRequiredView(source, R.id.voucherPriceUnderline, "field 'voucherPriceUnderlineView'");
        target.voucherPriceCashImageView = Utils.findRequiredViewAsType(source, R.id.voucherPriceCashImageView, "field 'voucherPriceCashImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        AddVoucherDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields are nulled, so a second unbind call fails at the
        // check above.
        this.target = null;

        target.voucherPriceTextView = null;
        target.voucherDialogNoteEditText = null;
        target.voucherDialogNumPad = null;
        target.voucherPriceUnderlineView = null;
        target.voucherPriceCashImageView = null;
    }
}
