/*
 * Declares the Retrofit calls that fetch one tenant's users, together with the JSON field names
 * and pin defaults that UsersJsonConverter reads.
 */
package com.melreria.melreria.webservice.users;

import com.melreria.melreria.db.entity.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The UserManagement interface defines all necessary methods to interact with the melreria UserManagement APIs on the server.
 */
public interface UserManagement {

    String USERS_PATH = "users";
    /**
     * Keys of the user JSON; the converter looks each field up by these names.
     */
    String USER_NAME = "userName";
    String USER_ID = "userId";
    String ACTIVE = "active";
    String PIN = "pin";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String EMAIL = "emailAddress";
    String LAST_CHANGED = "lastChanged";
    String STORE_IDS = "storeIds";
    String ASSIGNED_USER_GROUP = "assignedUserGroup";
    String HASHED_PIN = "hashedPin";
    String SALT = "salt";
    String ALGORITHM = "algorithm";
    String ITERATIONS = "iterations";
    /**
     * First path segment of both endpoints below.
     */
    String SERVICE_NAME = "UserManagement";
    String DEFAULT_ALGORITHM = "PBKDF2WithHmacSHA1";
    /**
     * Used by the converter when a pin's iteration count cannot be parsed.
     */
    int DEFAULT_ITERATION_COUNT = 2000;
    int DEFAULT_KEY_LENGTH = 512;


    /**
     * The loadLazyData query is fixed in the path; the tenant id fills the placeholder.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/users?loadLazyData=true")
    Call<List<User>> getUsers(@Path("tenant_id") Long tenantId);

    @GET(SERVICE_NAME + "/{tenant_id}/users/{user_id}")
    Call<User> getUser(@Path("tenant_id") Long tenantId, @Path("user_id") String userId);
}
