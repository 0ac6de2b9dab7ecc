/*
 * Lists every notification kind together with the string code that identifies it.
 * LocalNotifications passes these constants to the notification builder, and fromString turns an
 * incoming code back into a constant. Each code is a distinct camel-case string.
 */
package com.melreria.melreria.notification_center

enum class NotificationType(val code: String) {
    INVENTORY_UPDATE_TYPE("inventoryUpdate"),
    VOUCHER_UPDATE_TYPE("voucherUpdate"),
    PRICE_UPDATE_TYPE("priceUpdate"),
    PRODUCT_UPDATE_TYPE("productUpdate"),
    CATEGORY_UPDATE_TYPE("categoryUpdate"),
    CUSTOMER_UPDATE_TYPE("customerUpdate"),
    CUSTOMERS_UPDATE_TO_BACKEND_PUSH("customerBackendUpdatePush"),
    USER_UPDATE_TYPE("userUpdate"),
    QUALITY_CHECK_TYPE("reconSyncData"),
    UPDATE_TSE_CASH_REGISTER_LINKING("updateTseCashRegisterLinking"),
    SECURITY_ROLES_UPDATE("userSecurityRoleChange"),
    PRODUCT_LABEL_UPDATE("productLabelUpdate"),
    FORCE_NEW_RELEASE("forceNewRelease"),
    NEW_RELEASE("newRelease"),
    MAINTENANCE("maintenance"),
    INFORMATION("information"),
    TSE_INSTALL("tseInstall"),
    TSE_EXPIRED("tseExpired"),
    TSE_EXPIRING("tseExpiring"),
    TSE_SIGNATURES_EXPIRED("tseSignaturesExpired"),
    TSE_SIGNATURES_EXPIRING("tseSignaturesExpiring"),
    CASH_REGISTER_UPDATE("cashRegisterUpdate"),
    SUMUP_REAUTH_NEEDED("sumupReauthNeeded"),
    PERMISSIONS_UPDATED("permissionsUpdated"),
    STORE_UPDATED("storeUpdated");

    companion object {
        /**
         * The match is exact and case-sensitive, so "NewRelease" or an unknown code returns null.
         * Entries are checked in declaration order.
         */
        fun fromString(value: String): NotificationType? {
            return entries.firstOrNull { it.code == value }
        }
    }
}
