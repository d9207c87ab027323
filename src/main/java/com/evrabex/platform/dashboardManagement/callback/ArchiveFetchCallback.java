/*
 * Callback for fetching archived data, with a success and a failure method for each of four kinds:
 * groups, devices, beacons and sensor associations. Groups and devices report their results as
 * plain object lists, while the beacon and sensor success calls carry no data.
 */
package com.evrabex.platform.dashboardManagement.callback;

import com.evrabex.platform.dashboardManagement.DashBoardFetchError;

import java.util.ArrayList;

public interface ArchiveFetchCallback {



    public void onFetchArchiveGroupsSuccess(ArrayList<Object> claimedDevices);

    public void onFetchArchiveGroupsFailed(DashBoardFetchError error);

    public void onFetchArchiveDevicesSuccess(ArrayList<Object> archivedDevices);

    public void onFetchArchiveDevicesFailed(DashBoardFetchError error);

    public void onFetchArchiveBeaconsSuccess();

    public void onFetchArchiveBeaconsFailed(DashBoardFetchError error);

    public void onFetchArchiveSensorAssociationsSuccess();

    public void onFetchArchiveSensorAssociationsFailed(DashBoardFetchError error);


}
