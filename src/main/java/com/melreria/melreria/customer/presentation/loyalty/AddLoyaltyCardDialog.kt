/*
 * A dialog that adds or edits a loyalty card through an embedded LoyaltyCardView. newInstance
 * packs the barcode, the two discounts and the editing flag into the fragment arguments. setUpView
 * unpacks them into LoyaltyData for the view and registers this dialog as the card listener. The
 * view then drives the save button through validity callbacks, and a save click is handed back to
 * the view.
 */
package com.melreria.melreria.customer.presentation.loyalty

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog

import java.math.BigDecimal

class AddLoyaltyCardDialog : UiDialog(), LoyaltyCardListener {

    @BindView(R.id.loyaltyCardView)
    lateinit var loyaltyCardView: LoyaltyCardView


    override fun saveClick() {
        // Saving is handled by the card view's own positive-button logic.
        loyaltyCardView.positiveButtonClicked()
    }

    override fun setUpView(view: View) {
        ButterKnife.bind(this, view)
        // The dialog must be built through newInstance. The discount arguments are cast to
        // non-null BigDecimal, so a missing key would make the cast throw.
        loyaltyCardView.setLoyaltyData(LoyaltyData.Builder()
                .code(requireArguments().getString(PARAM_BARCODE, null))
                .discountAbsolute(requireArguments().getSerializable(PARAM_DISCOUNT_ABSOLUTE) as BigDecimal)
                .discountPercentage(requireArguments().getSerializable(PARAM_DISCOUNT_PERCENT) as BigDecimal)
                .build())
        // If the flag is missing, the card counts as an existing card being edited.
        loyaltyCardView.setEditingExistingCard(requireArguments().getBoolean(PARAM_EDITING_EXISTING_CARD, true))
        loyaltyCardView.setListener(this)
    }

    override fun layout(): Int {
        return R.layout.dialog_loyalty_card
    }

    override fun widthPercent(): Int {
        return 67
    }

    override fun cardCodeChanged(valid: Boolean) {
        // An invalid code passes true and disables Save. A valid code passes false and enables it.
        super.disableSaveButton(!valid)
    }

    companion object {

        private const val PARAM_DISCOUNT_PERCENT = "PARAM_DISCOUNT_PERCENT"
        private const val PARAM_DISCOUNT_ABSOLUTE = "PARAM_DISCOUNT_ABSOLUTE"
        private const val PARAM_BARCODE = "PARAM_BARCODE"
        private const val PARAM_EDITING_EXISTING_CARD = "PARAM_EDITING_EXISTING_CARD"


        fun newInstance(barcode: String, discountPercent: BigDecimal = BigDecimal.ZERO, discountAbsolute: BigDecimal = BigDecimal.ZERO, editing: Boolean): AddLoyaltyCardDialog {
            val dialog = AddLoyaltyCardDialog()
            // The title depends on the barcode. An empty string picks the "add" title, and any
            // non-empty barcode picks the "edit" title.
            val titleId = if (TextUtils.isEmpty(barcode)) R.string.loyalty_card_title_dialog_add else R.string.loyalty_card_title_dialog_edit
            val arguments: Bundle = UiDialog.newArguments(titleId)
            arguments.putSerializable(PARAM_DISCOUNT_PERCENT, discountPercent)
            arguments.putSerializable(PARAM_DISCOUNT_ABSOLUTE, discountAbsolute)
            // The barcode is stored with putSerializable. setUpView still reads it with getString,
            // which works because the stored value is a String.
            arguments.putSerializable(PARAM_BARCODE, barcode)
            arguments.putBoolean(PARAM_EDITING_EXISTING_CARD, editing)
            dialog.arguments = arguments
            return dialog
        }
    }
}
