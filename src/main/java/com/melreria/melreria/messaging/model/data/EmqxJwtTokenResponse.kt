package com.melreria.melreria.messaging.model.data

/**
 * Answer of EmqxService cash_register_jwt_token: the JWT the MQTT broker takes as password.
 */
data class EmqxJwtTokenResponse(val token: String)
