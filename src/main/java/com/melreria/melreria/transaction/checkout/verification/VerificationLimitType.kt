package com.melreria.melreria.transaction.checkout.verification

/**
 * Represents the different ways in which the customer's illicit limit can match up with the
 * quantity **before** and after a transaction is processed.
 */
enum class VerificationLimitType {
    /**
     * Represents a scenario where the current report from the illicit database has the customer
     * over their illicit limit already.
     */
    LIMIT_OVER_BEFORE_TRANSACTION,

    /**
     * Represents a scenario where the current report from the illicit database has the customer
     * under their limit and it will stay under their limit when this transaction is processed.
     */
    LIMIT_UNDER_AFTER_TRANSACTION,

    /**
     * Represents a scenario where the current report from the illicit database has the customer
     * under their limit, but with this transaction, the customer is over their limit.
     */
    LIMIT_OVER_AFTER_TRANSACTION;
}
