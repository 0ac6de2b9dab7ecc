/*
 * Reads a JSON array of users into User entities for Gson; writing is a no-op. Each element is
 * mapped field by field, with an optional pin, an optional last-change time, a required list of
 * numeric store ids and optional user groups. One malformed element throws and aborts the whole
 * read, so no partial list is returned.
 */
package com.melreria.melreria.webservice.users;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.entity.AssignedUserGroup;
import com.melreria.melreria.db.entity.Pin;
import com.melreria.melreria.db.entity.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UsersJsonConverter extends TypeAdapter<List<User>> {

    @Override
    public void write(JsonWriter out, List<User> value) throws IOException {
        // Not implemented
    }

    @Override
    public List<User> read(JsonReader in) throws IOException {
        List<User> users = new ArrayList<>();
        // The whole payload is parsed at once and must be an array.
        JsonArray jsonArray = new JsonParser().parse(in).getAsJsonArray();

        for (JsonElement element : jsonArray) {
            JsonObject userJsonObject = element.getAsJsonObject();
            User user = new User();
            // These fields are required: a missing key or a JSON null here throws.
            user.setUserId(userJsonObject.get(UserManagement.USER_ID).getAsString());
            user.setUserName(userJsonObject.get(UserManagement.USER_NAME).getAsString());
            user.setFirstName(userJsonObject.get(UserManagement.FIRST_NAME).getAsString());
            user.setLastName(userJsonObject.get(UserManagement.LAST_NAME).getAsString());
            user.setEmailAddress(userJsonObject.get(UserManagement.EMAIL).getAsString());
            user.setActive(userJsonObject.get(UserManagement.ACTIVE).getAsBoolean());

            // Pin is optional.
            JsonObject pin = (JsonObject) userJsonObject.get(UserManagement.PIN);
            // Only an absent key counts as no pin; any other non-object value fails the cast
            // above.
            if (pin != null) {
                Pin p = new Pin();
                p.setHashedPin(pin.get(UserManagement.HASHED_PIN).getAsString());
                p.setSalt(pin.get(UserManagement.SALT).getAsString());

                // Read as a string so both 2000 and "2000" parse; non-numeric text falls back to
                // DEFAULT_ITERATION_COUNT.
                String iterationString = pin.get(UserManagement.ITERATIONS).getAsString();
                int iterationsValue;
                try {
                    iterationsValue = Integer.parseInt(iterationString);
                } catch (NumberFormatException e) {
                    // Default value in case of NumberFormatException.
                    iterationsValue = UserManagement.DEFAULT_ITERATION_COUNT;
                }
                p.setIterations(iterationsValue);

                p.setAlgorithm(pin.get(UserManagement.ALGORITHM).getAsString());

                user.setPin(p);
            }

            // A JSON null leaves the last-change time unset; otherwise the ISO text becomes
            // milliseconds.
            if (!userJsonObject.get(UserManagement.LAST_CHANGED).isJsonNull()) {
                String lastChangedIso = userJsonObject.get(UserManagement.LAST_CHANGED).getAsString();
                user.setLastChange(DateUtils.getInstance().parseJsonApiIsoDateToMillis(lastChangedIso));
            }

            JsonElement storeIds = userJsonObject.get(UserManagement.STORE_IDS);
            // Store ids are required: an absent or non-array value throws, and so does any entry
            // that is not a number, e.g. [3, "a"]; an empty array gives an empty list.
            if (storeIds != null && storeIds.isJsonArray()) {
                List<Long> ids = new ArrayList<>();
                for (JsonElement entry : storeIds.getAsJsonArray()) {
                    if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isNumber()) {
                        ids.add(entry.getAsLong());
                    } else {
                        throw new IllegalArgumentException("Invalid store id for user " + user.getUserId() + ": " + entry);
                    }

                }

                user.setAuthorizedStoreIds(ids);
            } else {
                throw new IllegalArgumentException("Invalid storeIds for user " + user.getUserId() + ": " + storeIds);
            }

            // The user groups decide who may log in by PIN; without them the user is filtered out.
            JsonElement userGroups = userJsonObject.get(UserManagement.ASSIGNED_USER_GROUP);
            // Absent or non-array groups leave the field unset; an array is mapped by a fresh Gson
            // through the list type token.
            if (userGroups != null && userGroups.isJsonArray()) {
                user.setAssignedUserGroup(new Gson().fromJson(userGroups, new TypeToken<List<AssignedUserGroup>>() {}.getType()));
            }

            // Users keep the order of the JSON array.
            users.add(user);
        }

        return users;
    }

}
