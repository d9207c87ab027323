/*
 * Adds nothing to the add-room request, inheriting its rooms, ids and validation.
 */
package com.jaldevex.cloud.room.delete;

import com.jaldevex.cloud.room.add.WiSeCloudAddRoomRequest;

public class WiSeCloudDeleteRoomRequest extends WiSeCloudAddRoomRequest {

    private static final String TAG = "WiSeCloudDeleteRoomRequest";

}
