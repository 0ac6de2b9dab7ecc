/*
 * Login variant for a caller-supplied client id; it authenticates as time admin and never takes
 * the printer set-up detour.
 */
package com.melreria.epsonprinter.tse.process

import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse

class LoginAsClientId(
    clientId: String,
    pin: String,
    secret: String,
    listener: TseCommandListener<AuthenticationResponse>
) : Login(clientId, pin, secret, listener) {
}
