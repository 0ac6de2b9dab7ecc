/*
 * Every formatter reads the tenant locale from the ConfigRepository singleton on each call, so a
 * changed setting applies to the next string, and every number passes through toBigDecimal first.
 * The same object also tells whether the tenant is Spanish, checks the device language, and builds
 * German or Spanish Resources regardless of the device's own locale.
 */
package com.melreria.melreria.commons.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.retailer.RetailerCountry
import com.melreria.melreria.retailer.RetailerLocale
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats money, percentages and quantities for the tenant's locale (German or Spanish, both in
 * euro), as synced into the configuration by the retailer locale sync.
 */
object LocaLocale {

    private val GERMAN = Locale("de", "DE")
    private val SPANISH = Locale("es", "ES")
    private val EURO = Currency.getInstance("EUR")

    /**
     * Anything that RetailerLocale.fromInt does not map to SPANISH yields German.
     */
    private fun tenantLocale(): Locale {
        val localeId = ConfigRepository.getInstance().getString(ConfigRepository.TENANT_LOCALE)?.toIntOrNull()
        return if (RetailerLocale.fromInt(localeId) == RetailerLocale.SPANISH) SPANISH else GERMAN
    }

    /**
     * An amount with two decimals and the euro sign, e.g. "1.234,50 €". Null gives "".
     */
    @JvmStatic
    fun moneyAsString(value: Number?): String {
        if (value == null) return ""
        val format = NumberFormat.getCurrencyInstance(tenantLocale())
        // Fixed to euro regardless of which currency the locale would pick.
        format.currency = EURO
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        // Half-up rather than the default half-even: 2.345 becomes "2,35 €", not "2,34 €".
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(toBigDecimal(value))
    }

    /**
     * A percentage without the sign, up to two decimals, e.g. "19" or "12,5". Null gives "".
     */
    @JvmStatic
    fun percentageAsString(value: Number?): String {
        if (value == null) return ""
        // At least one integer digit, grouping, and no trailing zeros: 0.5 gives "0,5", and
        // 1234.567 gives "1.234,57" in German.
        val format = DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(tenantLocale()))
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(toBigDecimal(value))
    }

    /**
     * Quantities (and tax rates in reports), up to three decimals.
     */
    @JvmStatic
    fun quantityFormat(): NumberFormat {
        // A new instance on every call, so a caller may change it without affecting others.
        val format = NumberFormat.getNumberInstance(tenantLocale())
        format.maximumFractionDigits = 3
        return format
    }

    @JvmStatic
    fun isSpanishTenant(): Boolean {
        val countryId = ConfigRepository.getInstance().getString(ConfigRepository.TENANT_COUNTRY)?.toIntOrNull()
        return RetailerCountry.fromInt(countryId) == RetailerCountry.SPAIN
    }

    /**
     * Only the language is compared, so any Spanish variant of the device locale counts.
     */
    @JvmStatic
    fun isDeviceOnSpanishLocale(): Boolean = Locale.getDefault().language == SPANISH.language

    @JvmStatic
    fun getGermanResource(context: Context): Resources? = localizedResources(context, GERMAN)

    @JvmStatic
    fun getSpanishResource(context: Context): Resources? = localizedResources(context, SPANISH)

    /**
     * Copies the current configuration and changes only the locale, so every other setting stays
     * as on the device.
     */
    private fun localizedResources(context: Context, locale: Locale): Resources? {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)?.resources
    }

    /**
     * Double and Float go through valueOf(double), which uses the shortest decimal string, so 0.1
     * stays 0.1 instead of its binary expansion; other types are taken as whole numbers.
     */
    private fun toBigDecimal(value: Number): BigDecimal = when (value) {
        is BigDecimal -> value
        is Double, is Float -> BigDecimal.valueOf(value.toDouble())
        else -> BigDecimal.valueOf(value.toLong())
    }
}
