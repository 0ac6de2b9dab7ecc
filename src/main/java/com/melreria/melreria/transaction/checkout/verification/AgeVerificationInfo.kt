/*
 * Holds the outcome of an age check together with the customer's age and the minimum age, and
 * either age may be null.
 */
package com.melreria.melreria.transaction.checkout.verification

data class AgeVerificationInfo(val ageVerificationRequirement: AgeVerificationRequirement,
                               val customersAge: Int?,
                               val minimumAgeRequired: Int?)
