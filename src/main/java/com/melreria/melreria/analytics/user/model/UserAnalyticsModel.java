/*
 * Records user login and logout events by building a UserAnalytics entry and inserting it through
 * the static UserAnalyticsRepository. The class keeps no state, so every call builds its entry
 * independently.
 */
package com.melreria.melreria.analytics.user.model;

import com.melreria.melreria.analytics.user.model.data.UserAnalyticEventType;
import com.melreria.melreria.analytics.user.model.data.UserAnalytics;
import com.melreria.melreria.analytics.user.model.repository.UserAnalyticRepository;

import java.util.UUID;

import javax.inject.Inject;

public class UserAnalyticsModel {


    @Inject
    public UserAnalyticsModel() {

    }

    /**
     * Both public methods only differ in the event type passed to createUser.
     */
    public void userLoggedIn(String username) {
        UserAnalytics user = createUser(username, UserAnalyticEventType.USER_LOGIN_ANDROID);
        saveUser(user);
    }

    public void userLoggedOut(String username) {
        UserAnalytics user = createUser(username, UserAnalyticEventType.USER_LOGOUT_ANDROID);
        saveUser(user);
    }

    /**
     * Storage goes through the static repository call, not through an injected dependency.
     */
    private void saveUser(UserAnalytics user) {
        UserAnalyticRepository.insert(user);
    }

    /**
     * Each event gets a random UUID and the current millis. The event type is stored as its
     * toString().
     */
    private UserAnalytics createUser(String username, UserAnalyticEventType eventType) {
        return new UserAnalytics.Builder()
                .id(UUID.randomUUID().toString())
                .timestamp(System.currentTimeMillis())
                .userName(username)
                .type(eventType.toString()).build();
    }

}
