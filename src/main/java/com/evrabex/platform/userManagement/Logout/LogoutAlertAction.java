package com.evrabex.platform.userManagement.Logout;

/**
 * Tags which logout alert LogoutInteractor asks LogoutView to show.
 */
public enum LogoutAlertAction {
    LOGOUT, OFFLINE_LOGOUT, OPERATION_PENDING_IN_QUEUE, FORCE_LOGOUT, OPERATION_SYNC_FAIL
}
