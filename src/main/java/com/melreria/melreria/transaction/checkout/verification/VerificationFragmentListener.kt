package com.melreria.melreria.transaction.checkout.verification

/**
 * In TransactionVerificationActivity, false ends the whole flow with RESULT_CANCELED. true moves
 * to the next step or finishes with RESULT_OK.
 */
interface VerificationFragmentListener {

    /**
     * #verificationCompleted gets called when user is finished with verification or has decided
     * they can't do the transaction. This is generally called after either the age verification or
     * illicit verification.
     *
     * @param success  Represents whether the user wants to continue in the transaction
     *                 flow and take payment (`true`) or doesn't want to continue (`false`).
     */
    fun verificationCompleted(success: Boolean)
}
