package com.melreria.melreria.util

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.product.IllicitProductPermissionType
import com.melreria.melreria.product.model.data.IllicitType
import com.melreria.melreria.product.model.data.Product
import java.math.BigDecimal

/**
 * Decides whether cannabis (THC) products may be sold. Selling needs both the cannabis right from
 * the tenant's token and the cannabis mode switched on in the settings; in that mode only
 * cannabis products are sold. Both values are kept in the configuration.
 */
class IllicitProductPermission private constructor(private val logglyLogger: LogglyLogger) {

    private val config: ConfigRepository
        get() = ConfigRepository.getInstance()

    fun hasCannabisTokenPermission(): Boolean = config.getBoolean(ConfigRepository.CANNABIS_RIGHTS, false)

    fun setCannabisTokenPermission(hasPermission: Boolean) {
        config.setBoolean(ConfigRepository.CANNABIS_RIGHTS, hasPermission)
        config.saveConfig()
    }

    fun isCannabisModeEnabled(): Boolean = config.getBoolean(ConfigRepository.SETTINGS_CANNABIS_MODE_ENABLED, false)

    fun setCannabisModeEnabled(enabled: Boolean) {
        config.setBoolean(ConfigRepository.SETTINGS_CANNABIS_MODE_ENABLED, enabled)
        config.saveConfig()
    }

    /**
     * The mode only counts while the token still grants the right.
     */
    fun canSellCannabis(): Boolean = hasCannabisTokenPermission() && isCannabisModeEnabled()

    /**
     * Cannabis products are sold only in cannabis mode, and only without VAT (every variant's tax
     * rate zero); other products only outside it.
     */
    fun accessToProduct(product: Product): IllicitProductPermissionType {
        val isCannabis = product.illicitType == IllicitType.THC
        val result = when {
            isCannabis && !canSellCannabis() -> IllicitProductPermissionType.CANNABIS_PRODUCT_WITH_NO_MODE
            !isCannabis && canSellCannabis() -> IllicitProductPermissionType.NON_CANNABIS_PRODUCT_WITH_MODE
            isCannabis && product.variants.any { it.taxRate == null || it.taxRate.compareTo(BigDecimal.ZERO) != 0 } ->
                IllicitProductPermissionType.INVALID_TAX_RATE_ON_CANNABIS_PRODUCT
            else -> IllicitProductPermissionType.ALLOWED
        }
        if (result != IllicitProductPermissionType.ALLOWED) {
            logglyLogger.write(
                ApplicationState.getStaticApplicationState(),
                LogTag.Cannabis,
                "Product ${product.productId} refused: $result",
                null
            )
        }
        return result
    }

    companion object {
        private var instance: IllicitProductPermission? = null

        @JvmStatic
        fun initialize(logglyLogger: LogglyLogger) {
            instance = IllicitProductPermission(logglyLogger)
        }

        @JvmStatic
        fun get(): IllicitProductPermission =
            instance ?: throw IllegalStateException("IllicitProductPermission.initialize was not called")
    }
}
