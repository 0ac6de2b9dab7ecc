/*
 * Adapts a SettingsViewModel into a callback passing each MollieConfiguration to
 * saveMollieSettings.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.mollie.MollieConfiguration
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SaveMollieSettingsReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "saveMollieSettings", "saveMollieSettings(Lcom/melreria/melreria/settings/mollie/MollieConfiguration;)V", 0),
    Function1<MollieConfiguration, Any?>
{
    // The receiver is cast on each call, so a wrong type fails here, not at construction.
    override fun invoke(
        configuration: MollieConfiguration
    ) = (receiver as SettingsViewModel).saveMollieSettings(
        configuration
    )
}
