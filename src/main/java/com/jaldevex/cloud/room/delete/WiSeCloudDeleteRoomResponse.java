/*
 * Behaves exactly as an add-room response, with the same rooms list and raw JSON.
 */
package com.jaldevex.cloud.room.delete;

import com.jaldevex.cloud.room.add.WiSeCloudAddRoomResponse;

import org.json.JSONObject;

public class WiSeCloudDeleteRoomResponse extends WiSeCloudAddRoomResponse {

    public WiSeCloudDeleteRoomResponse(JSONObject rawData) {
        super(rawData);

    }

}
