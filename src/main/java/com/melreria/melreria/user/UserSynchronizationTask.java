/*
 * Syncs one user, fetched by tenant and user id, into the local user and user-to-store tables. The
 * user has rights when any assigned group is in ALLOWED_PIN_USER_GROUPS. A user not yet stored
 * locally is created only if it has rights. An existing user is always updated, and is marked
 * inactive with its stores cleared when rights are missing.
 */
package com.melreria.melreria.user;

import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.db.UserRepository;
import com.melreria.melreria.db.entity.AssignedUserGroup;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.user.database.UserToStoreRepository;
import com.melreria.melreria.webservice.users.UserManagement;
import com.melreria.melreria.webservice.users.UsersJsonConverter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class UserSynchronizationTask extends BaseSynchronizationTask<User> {
  private final UserManagement service;
  private final Long tenantId;
  private final String userId;
  private final Long timestamp;

  public UserSynchronizationTask(Long tenantId, String userId, Long timestamp,
      OkHttpClient httpClient) {
    // The base class receives the tenant id as text, while the Long field keeps it for the
    // request.
    super(String.valueOf(tenantId));
    this.tenantId = tenantId;
    this.userId = userId;
    this.timestamp = timestamp;
    service = getServiceFor(ServiceType.STANDARD, UserManagement.class, httpClient, List.class,
        new UsersJsonConverter());
  }

  @Override
  public void syncToBackend() throws IOException, SynchronizationException {

  }

  @Override
  public void syncFromBackend()
      throws IOException, TransactionException, SynchronizationException, InterruptedException,
      ReconciliationException {
    Call<User> call = service.getUser(tenantId, userId);
    handleCall(call);
  }

  @Override
  protected void handleResponse(User response) throws IOException, TransactionException {
    // The loop stops at the first allowed group; a null group list leaves the user without rights.
    boolean hasRights = false;
    if (response.getAssignedUserGroup() != null) {
      for (AssignedUserGroup userGroup : response.getAssignedUserGroup()) {
        if (AssignedUserGroup.Companion.getALLOWED_PIN_USER_GROUPS().contains(userGroup.userGroup())) {
          hasRights = true;
          break;
        }
      }
    }

    User user = UserRepository.getById(response.getUserId());

    if (user == null) {
      // don't create users without the needed permission
      if (hasRights) {
        UserRepository.create(response);
        List<Long> storeIds = response.getAuthorizedStoreIds();
        UserToStoreRepository.updateStores(response.getUserId(), storeIds);
      }
    } else {
      // Only existing users get this task's timestamp as their last change; a newly created user
      // keeps whatever value the response holds.
      response.setLastChange(timestamp);

      if (!hasRights) {
        response.setActive(false);
      }

      UserRepository.update(response);
      // Example: an existing user whose only group is not allowed is saved inactive, and its store
      // links are replaced with the empty list, so it is linked to no stores.
      List<Long> storeIds = hasRights ? response.getAuthorizedStoreIds() : Collections.emptyList();
      UserToStoreRepository.updateStores(response.getUserId(), storeIds);
    }
  }

  @Override
  protected Call<User> createNextCall(String nextUrl) {
    // Returning null means this task offers no follow-up request for a next URL.
    return null;
  }
}
