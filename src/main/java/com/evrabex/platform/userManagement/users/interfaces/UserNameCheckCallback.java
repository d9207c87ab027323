/*
 * Reports a username check: a boolean result on success, or a DashBoardFetchError on failure.
 */
package com.evrabex.platform.userManagement.users.interfaces;

import com.evrabex.platform.dashboardManagement.DashBoardFetchError;

public interface UserNameCheckCallback {
    void onUserNameCheckSuccess(boolean flag);

    void onUserNameCheckFailed(DashBoardFetchError dashBoardFetchError);
}
