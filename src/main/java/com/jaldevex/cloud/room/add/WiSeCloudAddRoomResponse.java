/*
 * Carries the rooms of an add-room response next to the raw JSON given to the base response. The
 * edit and delete responses extend it unchanged.
 */
package com.jaldevex.cloud.room.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.room.WiSeCloudRoom;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAddRoomResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudRoom> rooms = new ArrayList<>();

    public WiSeCloudAddRoomResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudRoom> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<WiSeCloudRoom> rooms) {
        this.rooms = rooms;
    }
}
