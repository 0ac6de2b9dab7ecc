/*
 * Lists the four age-check outcomes that the age verification fragment either shows or skips.
 */
package com.melreria.melreria.transaction.checkout.verification

enum class AgeVerificationRequirement {
    REQUIRED,
    REQUIRED_CUSTOMER_DETAILS_TOO_YOUNG,
    VERIFIED_VIA_CUSTOMER_DETAILS,
    NOT_REQUIRED
}
