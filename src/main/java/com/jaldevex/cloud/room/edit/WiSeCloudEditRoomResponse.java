/*
 * Adds nothing to the add-room response and passes the raw JSON straight up.
 */
package com.jaldevex.cloud.room.edit;

import com.jaldevex.cloud.room.add.WiSeCloudAddRoomResponse;

import org.json.JSONObject;

public class WiSeCloudEditRoomResponse extends WiSeCloudAddRoomResponse{

    public WiSeCloudEditRoomResponse(JSONObject rawData) {
        super(rawData);

    }
}
