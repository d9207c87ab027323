/*
 * Receives the outcome of a user creation: the cloud response on success, a DashBoardFetchError on
 * failure, or a call to fetch users from the database.
 */
package com.evrabex.platform.userManagement.users.interfaces;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;

public interface UserCreateCallBack {

    void onUserCreationSuccess(WiSeCloudResponse fabUserCreateModel);

    void onUserCreationFailed(DashBoardFetchError error);

    void onFetchUsersFromDatabase();
}
