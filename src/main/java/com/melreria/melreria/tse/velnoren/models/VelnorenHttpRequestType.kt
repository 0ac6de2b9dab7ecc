package com.melreria.melreria.tse.velnoren.models

/**
 * HTTP methods for velnoren requests. Each name matches the HTTP method token.
 */
enum class VelnorenHttpRequestType {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
}
