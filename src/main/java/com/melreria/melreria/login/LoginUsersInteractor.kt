/*
 * Chooses which active users are offered for login on this device. It starts from all active
 * users. It filters them only when three things hold: a retailer exists, that retailer has
 * store-based access enabled, and the config holds a numeric store_id. In that case it applies a
 * map from user id to match flag for the current store. In every other case it returns the full
 * list unchanged.
 */
package com.melreria.melreria.login

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.UserRepository
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.store.model.repository.StoreRepository
import com.melreria.melreria.user.database.UserToStoreRepository
import javax.inject.Inject

class LoginUsersInteractor @Inject constructor(private val configRepository: ConfigRepository) {

    fun forCurrentStore(): List<User> {
        val all = UserRepository.getActive()

        val retailer = StoreRepository.getRetailer()
        val currentStoreId = currentStoreId()

        // If any one of the three conditions fails, no filtering happens and every active user is
        // returned.
        if (retailer != null && retailer.isStoreBasedAccessEnabled && currentStoreId != null) {
            val match = UserToStoreRepository.getStoreMatchByLinkedUser(currentStoreId)
            return all.filter { user ->
                match[user.userId] ?: true // Users without a store match entry are shown by default.
            }
        }

        return all
    }

    private fun currentStoreId(): Long? {
        // A missing or non-numeric store_id gives null, and null turns off store filtering in
        // forCurrentStore.
        return configRepository.getString("store_id")?.toLongOrNull()
    }

}
