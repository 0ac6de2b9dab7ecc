/*
 * Adapts a SettingsViewModel into a callback that passes each new register name string to
 * registerNameChanged.
 */
package com.melreria.melreria.settings

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RegisterNameChangedReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "registerNameChanged", "registerNameChanged(Ljava/lang/String;)V", 0),
    Function1<String, Any?>
{
    // Throws ClassCastException for other receivers.
    override fun invoke(
        newName: String
    ) = (receiver as SettingsViewModel).registerNameChanged(
        newName
    )
}
