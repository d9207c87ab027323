package com.evrabex.platform.userManagement.users;

/**
 * One tile of the users' home: a user type's name and its counts of users, active users and
 * disabled users.
 */
public class UserTypes {

    private final String userTypeName;
    private final int userCount;
    private final int activeUserCount;
    private final int disableUserCount;

    public UserTypes(String userTypeName, int userCount, int activeUserCount, int disableUserCount) {
        this.userTypeName = userTypeName;
        this.userCount = userCount;
        this.activeUserCount = activeUserCount;
        this.disableUserCount = disableUserCount;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getActiveUserCount() {
        return activeUserCount;
    }

    public int getDisableUserCount() {
        return disableUserCount;
    }
}
