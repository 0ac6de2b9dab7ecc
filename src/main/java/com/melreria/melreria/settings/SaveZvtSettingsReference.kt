/*
 * Adapts a SettingsViewModel into a one-argument callback that forwards each ZvtConfiguration to
 * saveZvtSettings.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.zvt.ZvtConfiguration
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SaveZvtSettingsReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "saveZvtSettings", "saveZvtSettings(Lcom/melreria/melreria/settings/zvt/ZvtConfiguration;)V", 0),
    Function1<ZvtConfiguration, Any?>
{
    // Casting fails with ClassCastException unless the receiver is a SettingsViewModel.
    override fun invoke(
        configuration: ZvtConfiguration
    ) = (receiver as SettingsViewModel).saveZvtSettings(
        configuration
    )
}
