package com.melreria.melreria.db.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A cashier: one row of the users table (u_ columns), read from the backend's user management.
 * The assigned user groups and the authorized stores come from the backend only and are not kept
 * in the users table (store links live in user_to_store).
 */
public class User {

    /** Local row id (u_id); 0 until stored. */
    private long id = 0L;
    /** Backend user id (u_user_id). */
    private String userId = null;
    private String userName = null;
    private String firstName = null;
    private String lastName = null;
    private String emailAddress = null;
    private Boolean active = null;
    private Pin pin = null;
    /** Set once the cashier has logged in on this register (u_logged_in). */
    private boolean loggedIn = false;
    /** Time of the last change in millis; null if unknown. */
    private Long lastChange = null;
    @SerializedName("storeIds")
    private List<Long> authorizedStoreIds = new ArrayList<>();
    private List<AssignedUserGroup> assignedUserGroup = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Pin getPin() {
        return pin;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
    }

    public boolean hasLoggedIn() {
        return loggedIn;
    }

    public void hasLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Long getLastChange() {
        return lastChange;
    }

    public void setLastChange(Long lastChange) {
        this.lastChange = lastChange;
    }

    public List<Long> getAuthorizedStoreIds() {
        return authorizedStoreIds;
    }

    public void setAuthorizedStoreIds(List<Long> authorizedStoreIds) {
        this.authorizedStoreIds = authorizedStoreIds;
    }

    public List<AssignedUserGroup> getAssignedUserGroup() {
        return assignedUserGroup;
    }

    public void setAssignedUserGroup(List<AssignedUserGroup> assignedUserGroup) {
        this.assignedUserGroup = assignedUserGroup;
    }

    /**
     * First and last name separated by a space, or whichever of them is set; null if neither is.
     */
    public String getDisplayName() {
        StringBuilder name = new StringBuilder();
        if (firstName != null && !firstName.trim().isEmpty()) {
            name.append(firstName.trim());
        }
        if (lastName != null && !lastName.trim().isEmpty()) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName.trim());
        }
        return name.length() > 0 ? name.toString() : null;
    }
}
