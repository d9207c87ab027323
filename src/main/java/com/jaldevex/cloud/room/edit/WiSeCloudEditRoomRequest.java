/*
 * Inherits everything from the add-room request, including default request id 206.
 */
package com.jaldevex.cloud.room.edit;

import com.jaldevex.cloud.room.add.WiSeCloudAddRoomRequest;

public class WiSeCloudEditRoomRequest extends WiSeCloudAddRoomRequest {

    private static final String TAG = "WiSeCloudEditRoomRequest";

}
