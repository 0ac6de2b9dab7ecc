/*
 * Decodes a JSON array of user entries into a SecurityUsersRoles list and supports reading only.
 * Each entry's user.id becomes a SecurityUser, and each role's id and type become a SecurityRole,
 * kept in array order. A missing user id or role field throws JsonParseException, which aborts the
 * whole response rather than skipping the entry.
 */
package com.melreria.melreria.security.sync

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.security.model.SecurityRole
import com.melreria.melreria.security.model.SecurityUser
import com.melreria.melreria.security.model.SecurityUserRoles
import com.melreria.melreria.security.model.SecurityUsersRoles

class SecurityUserPermissionsJsonDecoder : TypeAdapter<SecurityUsersRoles>(){

    override fun write(writer: JsonWriter?, value: SecurityUsersRoles?) {
        throw NotImplementedError("Not required")
    }

    override fun read(`in`: JsonReader?): SecurityUsersRoles? {
        val container = SecurityUsersRoles()
        // Reads the whole stream into a tree at once; if the top-level value is not an array,
        // asJsonArray throws IllegalStateException.
        val jsonArray = JsonParser.parseReader(`in`).asJsonArray
        jsonArray.iterator().forEach {
            val json: JsonObject = it.asJsonObject
            val userElement: JsonElement? = json.getAsJsonObject("user").get("id")
            userElement ?: throw JsonParseException("Malformed User")
            val user = SecurityUser(userElement.asString)
            val roles = json.getAsJsonArray("roles")
            val rolesList = mutableListOf<SecurityRole>()
            // An empty roles array still adds the user, with an empty role list.
            roles.iterator().forEach {
                val roleJson = it.asJsonObject
                val rawId = roleJson.get("id")
                val rawType = roleJson.get("type")
                if (rawId == null || rawType == null) {
                    throw JsonParseException("Malformed Role")
                }
                val role = SecurityRole(rawId.asString, rawType.asString)
                rolesList.add(role)
            }
            container.add(SecurityUserRoles(user, rolesList))
        }
        return container
    }
}
