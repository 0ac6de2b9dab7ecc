package com.melreria.melreria.security

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.security.database.SecurityServiceRepository
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.user.RightsRepository
import javax.inject.Inject

class SecurityService @Inject constructor(
    private val secServiceRepo: SecurityServiceRepository,
    private val appState: ApplicationState
) {
    companion object {
        /**
         * Get static SecurityService instance
         *
         * @return static SecurityService instance
         */
        @JvmStatic
        fun getInstance(): SecurityService {
            return SecurityService(
                SecurityServiceRepository(),
                ApplicationState.getStaticApplicationState()
            )
        }
    }

    /**
     * Checks if the current logged in user has a specific role/permission
     *
     * NOTES:
     *  - If no roles are synced at all, users may not exist, so we will allow users to perform operations, until developers decide otherwise
     *
     * @param securityRoleName SecurityRoleName for the role to check
     * @return True if yes
     */
    fun userHasRole(securityRoleName: SecurityRoleName): Boolean {
        val loggedInUser = appState.loggedInUser
        if (loggedInUser == null) {
            return false
        } else {
            val doesRoleApply: Boolean = when (securityRoleName) {
                SecurityRoleName.EDIT_CUSTOMER_WRITE -> true

                SecurityRoleName.MANUAL_RETURN_ALLOWED_WRITE -> true

                SecurityRoleName.MANUAL_RETURN_PRICE_OVERRIDE_WRITE -> true

                SecurityRoleName.FLAT_PAY_ALLOWED_WRITE -> true

                SecurityRoleName.MOLLIE_PAYMENT_ALLOWED_WRITE -> true

                SecurityRoleName.PAY_WITH_VOUCHER_WRITE -> RightsRepository.getInstance()
                    .hasVoucherRights()

                SecurityRoleName.PAY_PER_INVOICE_WRITE -> RightsRepository.getInstance()
                    .hasInvoiceManagementRights()

                SecurityRoleName.BARCODE_FLAG_READ -> true

                SecurityRoleName.RETURN_ITEM_WRITE -> true

                SecurityRoleName.JOURNAL_RECEIPT_READ -> true

                SecurityRoleName.MANUAL_ITEM_WRITE -> true

                SecurityRoleName.CHANGE_STOCK_WRITE -> true

                SecurityRoleName.CHANGE_PRICE_WRITE -> true

                SecurityRoleName.DISCOUNT_PRICE_CHANGE_WRITE -> true

                SecurityRoleName.END_OF_DAY_PROCEDURE_WRITE -> true

                SecurityRoleName.UNKNOWN -> true

                SecurityRoleName.CUSTOMER_CREDITS_ALLOWED_READ -> true

                SecurityRoleName.CUSTOMER_CREDITS_ALLOWED_WRITE -> true
            }
            return if (!doesRoleApply) {
                false
            } else if (!secServiceRepo.haveRolesBeenSynced()) {
                true
            } else {
                val userId = loggedInUser.userId
                secServiceRepo.userHasRole(userId, securityRoleName)
            }
        }
    }

    /**
     * Checks if ANY user on this device has a role defined of the given role
     *
     * @param securityRoleName SecurityRoleName for the role to check
     * @return True if yes
     */
    fun anyUserHasRole(securityRoleName: SecurityRoleName): Boolean {
        return secServiceRepo.anyUserHasAnyRole(securityRoleName)
    }

}
