/*
 * Lets a SettingsViewModel act as a RenbeZaConfiguration callback by casting the stored receiver
 * and calling saveRenbeZaSettings.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.renbeza.RenbeZaConfiguration
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to SettingsViewModel.saveRenbeZaSettings; the name and signature strings must
 * match that method.
 */
internal class SaveRenbeZaSettingsReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "saveRenbeZaSettings", "saveRenbeZaSettings(Lcom/melreria/melreria/settings/renbeza/RenbeZaConfiguration;)V", 0),
    Function1<RenbeZaConfiguration, Any?>
{
    // A receiver of another type fails with ClassCastException here, on the first call rather than
    // at construction.
    override fun invoke(
        configuration: RenbeZaConfiguration
    ) = (receiver as SettingsViewModel).saveRenbeZaSettings(
        configuration
    )
}
