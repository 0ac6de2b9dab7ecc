package com.melreria.melreria.customer.presentation.create

import java.util.regex.Pattern

/**
 * Checks the e-mail of a customer or of a receipt recipient. The e-mail of a customer is optional,
 * so an empty or blank value passes; a given one must look like local@domain.tld.
 */
class CustomerEmailValidator {

    fun validateEmail(email: String?): Boolean {
        if (email == null || email.isBlank()) {
            return true
        }
        return EMAIL_PATTERN.matcher(email.trim()).matches()
    }

    companion object {
        private val EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$"
        )
    }
}
