/*
 * Callbacks through which CloudBeaconInteractor reports each fetch stage: one completion method
 * per beacon category, each given only the final page's list, plus a shared failure method
 * carrying the cloud error code and message. syncBeaconDetails uses one implementation of it to
 * chain the stages in order.
 */
package com.evrabex.platform.beaconManagement;

import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

public interface CloudBeaconInteractorListener
{
    // Beacon Archived
    public void onGetAllArchivedBeaconsCompleted(ArrayList<WiSeCloudArchiveBeacon> mList);

    // Beacon archived listen
    public void onGetAllArchivedListenedBeaconsCompleted(ArrayList<WiSeCloudArchiveBeacon> mList);

    // Fech Cloud Beacons
    public void onGetAllListenedBeaconCompleted(ArrayList<WiseCloudBeacon> listendBeacons);

    public void onGetAllLibraryBeaconCompleted(ArrayList<WiseCloudBeacon> libraryBeacons);

    public void onGetAllConfiguredBeaconCompleted(ArrayList<WiseCloudBeacon> configuredBeacons);

    public void onBeaconFetchFailure(int errorCode,
                                     String errorMsg);
}
