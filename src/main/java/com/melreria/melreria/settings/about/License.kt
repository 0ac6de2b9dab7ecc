/*
 * Holds a display name plus a project URI and a license URI, and both URIs are mutable.
 */
package com.melreria.melreria.settings.about

data class License (
        val uiName: String,
        var projectUri: String,
        var licenseUri: String
)
