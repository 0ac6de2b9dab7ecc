package com.melreria.melreria.messaging;

/**
 * Request body for registering the cash register's Firebase token; FcmTokenJsonConverter writes
 * it as {"fcmToken": "..."}.
 */
public class FcmToken {

    private final String fcmToken;

    public FcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getFcmToken() {
        return fcmToken;
    }
}
