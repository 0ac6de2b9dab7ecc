/*
 * Decides which hamburger menu items the current user sees and builds the header's view state.
 * menuItems starts from every HamburgerMenuItem value in declaration order and removes entries
 * based on rights and roles, so the result keeps the enum's order.
 */
package com.melreria.melreria.commons.menu

import com.melreria.melreria.db.entity.User
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.store.model.data.Store
import com.melreria.melreria.user.RightsRepository
import com.melreria.melreria.util.IllicitProductPermission
import javax.inject.Inject

class HamburgerMenuViewModel @Inject constructor(
    private val rightsRepository: RightsRepository,
    private val securityService: SecurityService
) {

    fun menuItems(): List<HamburgerMenuItem> {
        val list = HamburgerMenuItem.values().toMutableList()

        // SETTINGS is always removed because the menu view shows it as its own entry outside the
        // list.
        list.remove(HamburgerMenuItem.SETTINGS)

        if (!rightsRepository.hasCrmRights()) list.remove(HamburgerMenuItem.CRM)
        // Read-only rights hide product management, while CRM appears only with explicit CRM
        // rights.
        if (rightsRepository.hasReadOnlyRights()) list.remove(HamburgerMenuItem.PRODUCT_MANAGEMENT)
        if (!securityService.userHasRole(SecurityRoleName.END_OF_DAY_PROCEDURE_WRITE)) {
            list.remove(HamburgerMenuItem.CASH_CLOSING)
        }
        if (!securityService.userHasRole(SecurityRoleName.JOURNAL_RECEIPT_READ)) {
            list.remove(HamburgerMenuItem.TRANSACTION_HISTORY)
        }

        // When cannabis selling is allowed, manual returns and manual transactions are both hidden
        // whatever the roles. For example, a user with MANUAL_RETURN_ALLOWED_WRITE still loses
        // MANUAL_RETURNS.
        val canSellClearedCannabis = IllicitProductPermission.get().canSellCannabis()
        if (!securityService.userHasRole(SecurityRoleName.MANUAL_RETURN_ALLOWED_WRITE) || canSellClearedCannabis) {
            list.remove(HamburgerMenuItem.MANUAL_RETURNS)
        }
        if (canSellClearedCannabis) {
            list.remove(HamburgerMenuItem.MANUAL_TRANSACTIONS)
        }
        return list
    }

    /**
     * The cashier name is the user's displayName, and the register name is passed through
     * unchanged.
     */
    fun headerViewState(user: User, store: Store, cashRegister: String): HamburgerMenuViewState {
        return HamburgerMenuViewState(user.displayName, store.storeName, cashRegister)
    }
}
