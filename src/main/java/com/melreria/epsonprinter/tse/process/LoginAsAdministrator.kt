/*
 * Login variant with the client id fixed to "Administrator"; Login checks for this type to choose
 * admin authentication and printer set-up recovery.
 */
package com.melreria.epsonprinter.tse.process

import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse

class LoginAsAdministrator(
    pin: String,
    secret: String,
    listener: TseCommandListener<AuthenticationResponse>
) : Login("Administrator", pin, secret, listener) {
}
