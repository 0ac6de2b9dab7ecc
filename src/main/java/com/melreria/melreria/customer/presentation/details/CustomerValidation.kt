/*
 * Static checks and normalization for customer names, email and birth date, kept in a companion
 * object so callers need no instance. The last-name helpers reuse the first-name rules, so both
 * fields behave identically.
 */
package com.melreria.melreria.customer.presentation.details

import com.melreria.melreria.customer.presentation.create.CustomerEmailValidator

import java.util.Locale
import java.util.regex.Pattern

class CustomerValidation {

    companion object {

        private val PATTERN_NAME = Pattern.compile("^[\\p{L} .'-]+$")

        fun emailValid(email: String): Boolean {
            var validEmail = false
            val customerEmailValidator = CustomerEmailValidator()
            if (customerEmailValidator.validateEmail(email)) {
                validEmail = true
            }
            return validEmail
        }

        fun firstNameValid(name: String): Boolean {
            // The pattern alone accepts a string of only spaces, so the trim check rejects
            // whitespace-only input: a blank string matches but fails, while Anne-Marie or O'Neil
            // passes.
            return PATTERN_NAME.matcher(name).matches() && name.trim().isNotEmpty()
        }

        fun lastNameValid(lastname: String): Boolean {
            return PATTERN_NAME.matcher(lastname).matches() && lastname.trim().isNotEmpty()
        }


        fun sanitizeFirstName(name: String): String {
            // Requires a non-empty name, since substring(0, 1) throws on an empty string; for
            // example mcDONALD becomes Mcdonald, and Locale.ROOT keeps the case mapping
            // independent of the device's default locale.
            return name.substring(0, 1).uppercase(Locale.ROOT) + name.substring(1).lowercase(Locale.ROOT)
        }

        fun sanitizeLastName(lastname: String): String {
            return sanitizeFirstName(lastname)
        }

        fun birthDateValid(birthDate: Long?): Boolean {
            return birthDate != null
        }

    }

}
