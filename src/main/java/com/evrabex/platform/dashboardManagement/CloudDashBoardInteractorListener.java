package com.evrabex.platform.dashboardManagement;

import com.evrabex.platform.groupManagement.WiSeGroup;

import java.util.ArrayList;

/**
 * Callbacks from CloudDashBoardInteractor to its presenter. In the shown interactor, failure comes
 * only from the group step, and schedule failures arrive as onDashBoardSyncCompleted.
 */
public interface CloudDashBoardInteractorListener {

    /**
     * This call back will be called to notify presenter when dash board syncing has started.
     * */
    void onDashBoardSyncStarted();

    /**
     * This call back will be called to notify presenter when dash board syncing has completed.
     * */
    void onDashBoardSyncCompleted();

    /**
     * This call back will be called to notify presenter when dash board syncing has failed.
     * */
    void onDashBoardSyncFailed(int errorCode, String errorMessage);

    /**
     * This call back will be called to notify presenter when dash board data is fetched from db.
     * */
    void onDashBoardDataFetchSuccess(ArrayList<WiSeGroup> groupArrayList);
}
