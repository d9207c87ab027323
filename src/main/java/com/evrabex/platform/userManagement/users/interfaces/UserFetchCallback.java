/*
 * Reports a user fetch as a success, as a failure with a DashBoardFetchError, or as a fetch from
 * the database.
 */
package com.evrabex.platform.userManagement.users.interfaces;

import com.evrabex.platform.dashboardManagement.DashBoardFetchError;

public interface UserFetchCallback {


    void onFetchUsersFromDatabase();

    void onUserFetchFailed(DashBoardFetchError dashBoardFetchError);

    void onFetchUsersSuccess();
}
