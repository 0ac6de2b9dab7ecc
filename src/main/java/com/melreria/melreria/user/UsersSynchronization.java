/*
 * Mirrors the tenant's full user list from the backend into the local user and user-to-store
 * tables. Only users in an allowed PIN user group are kept, and each is created or updated with
 * its store links replaced. Any local user missing from that filtered set is then marked inactive
 * and loses all store links, so the active local users match the backend's PIN users.
 */
package com.melreria.melreria.user;

import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.db.UserRepository;
import com.melreria.melreria.db.entity.AssignedUserGroup;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.user.database.UserToStoreRepository;
import com.melreria.melreria.webservice.users.UserManagement;
import com.melreria.melreria.webservice.users.UsersJsonConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class UsersSynchronization extends BaseSynchronizationTask<List<User>> {
  private final UserManagement service;
  private final Long tenantId;

  public UsersSynchronization(long tenantId, OkHttpClient httpClient) throws IOException {
    super(String.valueOf(tenantId));
    this.tenantId = tenantId;
    service = getServiceFor(ServiceType.STANDARD, UserManagement.class, httpClient, List.class,
        new UsersJsonConverter());
  }

  @Override
  public void syncToBackend() throws IOException {

  }

  @Override
  public void syncFromBackend() throws IOException, TransactionException, SynchronizationException,
      InterruptedException {
    LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
    Call<List<User>> call = service.getUsers(tenantId);
    handleCall(call);
  }

  @Override
  protected void handleResponse(List<User> response) throws IOException, TransactionException {
    final Set<String> webUserIds = new HashSet<>();
    // Maps backend user id to every locally stored user.
    final Map<String, User> existingUsersById = loadExistingUsers();
    // An empty or fully filtered response leaves webUserIds empty, so the second loop deactivates
    // every local user.
    for (User webUser : filterPinUsers(response)) {
      if (!existingUsersById.containsKey(webUser.getUserId())) {
        //If it was not created yet -> create
        UserRepository.create(webUser);
      } else {
        User existing = Objects
            .requireNonNull(existingUsersById.get(webUser.getUserId()));
        // Copies the local primary key onto the backend object so that update targets the existing
        // local row.
        webUser.setId(existing.getId());
        UserRepository.update(webUser);
      }
      // Store links are replaced on every run, for new and updated users alike.
      UserToStoreRepository.updateStores(webUser.getUserId(), webUser.getAuthorizedStoreIds());
      webUserIds.add(webUser.getUserId());
    }

    // Example: with local users A, B and C and a response of A (allowed group) and B (no allowed
    // group), A is updated, while B and C are deactivated and their stores cleared.
    for (Map.Entry<String, User> entry : existingUsersById.entrySet()) {
      if (!webUserIds.contains(entry.getKey())) {
        //The user is no longer delivered as pin user, so set the user to inactive in the app
        User deleted = entry.getValue();
        deleted.setActive(false);
        UserRepository.update(deleted);
        UserToStoreRepository.updateStores(deleted.getUserId(), Collections.emptyList());
      }
    }
  }

  /**
   * A user is added only once even with several allowed groups, because of the break; users with a
   * null group list are dropped.
   */
  private static List<User> filterPinUsers(List<User> response) {
    List<User> filteredUsers = new ArrayList<>();

    for (User user : response) {
      if (user.getAssignedUserGroup() != null) {
        for (AssignedUserGroup userGroup : user.getAssignedUserGroup()) {
          if (AssignedUserGroup.Companion.getALLOWED_PIN_USER_GROUPS().contains(userGroup.userGroup())) {
            filteredUsers.add(user);
            break;
          }
        }
      }
    }

    return filteredUsers;
  }

  /**
   * A null result from getAll gives an empty map. If two local users share a backend id, the later
   * one in the list replaces the earlier.
   */
  private static Map<String, User> loadExistingUsers() {
    final Map<String, User> existingUsersById = new HashMap<>();
    List<User> allUsers = UserRepository.getAll();
    if (allUsers != null) {
      for (User user : allUsers) {
        existingUsersById.put(user.getUserId(), user);
      }
    }
    return existingUsersById;
  }

  @Override
  protected Call<List<User>> createNextCall(String nextUrl) {
    // Returning null means no follow-up request is made for a next URL.
    return null;
  }
}
