/*
 * Shows the cashier whether this transaction needs a customer age check and passes their yes or no
 * answer on to the verification listener. Both buttons are wired first, and then the view model's
 * AgeVerificationInfo picks an icon, a red or green tint and a message. The NOT_REQUIRED outcome
 * changes nothing on screen and reports success straight away, while the layout is still being set
 * up. The only state is the weakly held listener and the view model given at construction.
 */
package com.melreria.melreria.transaction.checkout.verification

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melreria.melreria.R
import com.melreria.melreria.transaction.model.TransactionModel
import java.lang.ref.WeakReference

/**
 * Shows whether the customer's age must be checked. Each button reports the cashier's decision to
 * the listener. The defaults give the no-argument constructor the system recreates it with;
 * TransactionVerificationActivity then replaces that copy with one that has its listener.
 */
class AgeVerificationFragment(listener: VerificationFragmentListener? = null,
                              private val model: TransactionAgeVerificationViewModel = TransactionAgeVerificationViewModel(TransactionModel.getInstance().transaction)) : Fragment() {

    /**
     * Hex colour strings that Color.parseColor turns into the icon tint: red for the two outcomes
     * that need a check, green for an age confirmed from customer details.
     */
    companion object {
        private const val TRAFFIC_LIGHT_RED = "#CC3232"
        private const val TRAFFIC_LIGHT_GREEN = "#2DC937"
    }

    /**
     * Every call goes through get(), which returns null once the listener has been collected or
     * was never given. Button presses then disable the button but report nothing.
     */
    private val listener = WeakReference(listener)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_transaction_age_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ageVerificationImage: ImageView = view.findViewById(R.id.verifyAgeImage)
        val ageVerificationText: TextView = view.findViewById(R.id.verifyAgeText)
        val notVerifiedAgeButton: Button = view.findViewById(R.id.notVerifiedAgeButton)
        val verifiedAgeButton: Button = view.findViewById(R.id.verifiedAgeButton)


        // A press reports false, which means the cashier could not confirm the age.
        notVerifiedAgeButton.setOnClickListener {

            // Disable button to stop multiple presses

            notVerifiedAgeButton.isEnabled = false

            listener.get()?.verificationCompleted(false)
        }

        // A press reports true, which means the cashier confirmed the age.
        verifiedAgeButton.setOnClickListener {

            // Disable button to stop multiple presses

            verifiedAgeButton.isEnabled = false

            listener.get()?.verificationCompleted(true)
        }

        // This is read only after both buttons have listeners, so a requirement shown on screen
        // can always be answered.
        val ageVerificationInfo = model.requiresAgeVerificationCheck()
        when (ageVerificationInfo.ageVerificationRequirement) {
            AgeVerificationRequirement.REQUIRED -> {
                ageVerificationImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_age_verification_required))
                ageVerificationImage.setColorFilter(Color.parseColor(TRAFFIC_LIGHT_RED))

                ageVerificationText.text = getString(R.string.age_verification_required, ageVerificationInfo.minimumAgeRequired)
            }

            // Uses the same red tint and icon as REQUIRED, but its message puts the customer's
            // recorded age beside the minimum.
            AgeVerificationRequirement.REQUIRED_CUSTOMER_DETAILS_TOO_YOUNG -> {
                ageVerificationImage.setColorFilter(Color.parseColor(TRAFFIC_LIGHT_RED))

                ageVerificationImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_age_verification_required))

                ageVerificationText.text = getString(R.string.age_verification_customers_age_too_young,
                        ageVerificationInfo.minimumAgeRequired,
                        ageVerificationInfo.customersAge)
            }

            // The age is already known from the customer details, so the green icon and message
            // show both ages and the buttons stay for the cashier to confirm.
            AgeVerificationRequirement.VERIFIED_VIA_CUSTOMER_DETAILS -> {
                ageVerificationImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_age_verified))
                ageVerificationImage.setColorFilter(Color.parseColor(TRAFFIC_LIGHT_GREEN))

                ageVerificationText.text = getString(R.string.age_verification_verify_customer_details,
                        ageVerificationInfo.minimumAgeRequired,
                        ageVerificationInfo.customersAge)
            }

            // Reports success during onViewCreated without changing the image or text. If the
            // listener is gone, the layout stays as it was inflated.
            AgeVerificationRequirement.NOT_REQUIRED -> {
                listener.get()?.verificationCompleted(true)
            }
        }
    }
}
