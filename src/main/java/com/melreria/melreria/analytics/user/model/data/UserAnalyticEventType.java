/*
 * Names two user analytic event kinds: a login and a logout on Android.
 */
package com.melreria.melreria.analytics.user.model.data;

public enum UserAnalyticEventType {
    USER_LOGIN_ANDROID,
    USER_LOGOUT_ANDROID,
}
