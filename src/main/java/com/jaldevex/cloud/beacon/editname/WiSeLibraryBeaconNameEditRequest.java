package com.jaldevex.cloud.beacon.editname;

import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryRequest;

/**
 * Use this class to edit the beacon name or meta data of the single or multiple beacons
 */

public class WiSeLibraryBeaconNameEditRequest extends WiseCloudAddBeaconToLibraryRequest {
}
