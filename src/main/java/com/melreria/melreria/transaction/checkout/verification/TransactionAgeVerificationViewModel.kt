package com.melreria.melreria.transaction.checkout.verification

import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.product.model.repository.VariantRepository
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import java.util.Calendar
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.PeriodType

class TransactionAgeVerificationViewModel(private val transaction: Transaction) {
    constructor(transactionId: String) : this(TransactionRepository.getById(transactionId))

    /**
     * NOT_REQUIRED when no item needs an age check or the transaction is a return. REQUIRED when
     * there is no customer or no birth date. Otherwise the customer's whole-year age is compared
     * against the highest minimum age.
     */
    fun requiresAgeVerificationCheck() : AgeVerificationInfo {
        val minimumAgeRequired : Int? = getMinimumAgeRequired()

        // If there's no minimum age required or this is a return, we don't need to check the
        // customer age.
        if (minimumAgeRequired == null || transaction.isTransactionTypeReturn) {
            return AgeVerificationInfo(AgeVerificationRequirement.NOT_REQUIRED, null, null)
        }

        val customerId: String? = transaction.customerId
        if (customerId == null) {
            // If the transaction has no customer, then ask the user for age verification.
            return AgeVerificationInfo(AgeVerificationRequirement.REQUIRED, null, minimumAgeRequired)
        }

        // If the customer or their birth date can't be loaded, fall back to asking for age
        // verification in the traditional manner.
        val birthDateInMillis : Long = CustomerRepository.getById(customerId)?.birthDate
            ?: return AgeVerificationInfo(AgeVerificationRequirement.REQUIRED, null, minimumAgeRequired)

        // The birth date is stored as epoch millis. Going through Calendar picks the calendar day
        // in the device's default time zone.
        val birthdate = Calendar.getInstance()
        birthdate.timeInMillis = birthDateInMillis
        val customerBirthDate = LocalDate.fromCalendarFields(birthdate)
        // PeriodType.years counts only completed years, so a customer whose birthday is tomorrow
        // still gets the lower age.
        val customerAge = Period(customerBirthDate, LocalDate.now(), PeriodType.years()).years

        if (customerAge < minimumAgeRequired) {
            return AgeVerificationInfo(AgeVerificationRequirement.REQUIRED_CUSTOMER_DETAILS_TOO_YOUNG, customerAge, minimumAgeRequired)
        }

        return AgeVerificationInfo(AgeVerificationRequirement.VERIFIED_VIA_CUSTOMER_DETAILS, customerAge, minimumAgeRequired)
    }

    /**
     * Items without a variantId are skipped, as are variants with no age check or a minimumAge of
     * 0 or less. Minimums of 16 and 18 give 18; null when nothing qualifies.
     */
    private fun getMinimumAgeRequired(): Int? {
        return VariantRepository
            .getAllIds(transaction.transactionItemsById.values.mapNotNull { it.variantId })
            .filter { it.verifyAge() && it.minimumAge > 0}
            .map { it.minimumAge }
            .maxOrNull()
    }
}
