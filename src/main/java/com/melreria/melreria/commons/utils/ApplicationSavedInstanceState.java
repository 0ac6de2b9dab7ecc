/*
 * Saves the logged-in user into an Android Bundle as JSON and reads it back. The persist method
 * writes the user under a key built from the ApplicationState class name. readApplicationState
 * looks for that key and wraps the parsed user, or null, in an AppState.
 */
package com.melreria.melreria.commons.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.db.entity.User;

public class ApplicationSavedInstanceState {

    private static final String USER = ApplicationState.class.getName() + ".user";
    private final ApplicationState applicationState;
    private final Gson gson;

    public ApplicationSavedInstanceState(final ApplicationState applicationState) {
        this.applicationState = applicationState;
        this.gson = new GsonBuilder().create();
    }

    public void persistApplicationStateToSavedInstanceState(final Bundle bundle) {
        User user = applicationState.getLoggedInUser();
        // With no logged-in user nothing is written, so a later read finds no key and yields an
        // AppState whose user is null.
        if (user != null) {
            bundle.putString(USER, gson.toJson(user));
        }
    }

    public AppState readApplicationState(final Bundle bundle) {
        final User user = bundle.containsKey(USER) ? gson.fromJson(bundle.getString(USER), User.class) : null;
        return new AppState(user);
    }

    public static class AppState {

        public final User user;

        public AppState(final User user) {
            this.user = user;
        }

    }
}
