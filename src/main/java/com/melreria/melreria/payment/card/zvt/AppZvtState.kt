package com.melreria.melreria.payment.card.zvt

//These states are the permission check, then config check and then ready to pay
enum class AppZvtState {
    /**
     * The order follows the check sequence in the comment above.
     */
    NO_PERMISSIONS,
    NOT_CONFIGURED,
    DISCONNECTED,
    CONNECTED,

}
