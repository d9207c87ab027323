package com.jaldevex.cloud.room.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.room.WiSeCloudRoom;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rooms of a fetch (also of the room archive fetch). roomCount is the count the server sent, kept
 * apart from the list of rooms read.
 */
public class WiSeCloudGetAllRoomsResponse extends WiSeCloudResponse {

    int roomCount;
    ArrayList<WiSeCloudRoom> rooms = new ArrayList<>();

    public WiSeCloudGetAllRoomsResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public ArrayList<WiSeCloudRoom> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<WiSeCloudRoom> rooms) {
        this.rooms = rooms;
    }
}
