/*
 * Declares the room operations: list, add, edit, delete and list archived rooms. Each takes a
 * typed request and a callback and returns a WiSeCloudStatus. The declared
 * IllegalArgumentException and NullPointerException are unchecked, so callers are not forced to
 * catch them.
 */
package com.jaldevex.cloud.room;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.room.add.WiSeCloudAddRoomRequest;
import com.jaldevex.cloud.room.delete.WiSeCloudDeleteRoomRequest;
import com.jaldevex.cloud.room.edit.WiSeCloudEditRoomRequest;
import com.jaldevex.cloud.room.get.WiSeCloudGetAllRoomsRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudRoomInterface {

    WiSeCloudStatus getAllRooms(WiSeCloudGetAllRoomsRequest request,
                                WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * Edit and delete requests extend WiSeCloudAddRoomRequest, so these three calls share its room
     * list and validation.
     */
    WiSeCloudStatus addRoom(WiSeCloudAddRoomRequest request,
                            WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    WiSeCloudStatus editRoom(WiSeCloudEditRoomRequest request,
                             WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    WiSeCloudStatus deleteRoom(WiSeCloudDeleteRoomRequest request,
                               WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;
    /**
     * Reuses the get-all-rooms request, so archived rooms take the same start time, limit and
     * layer fields.
     */
    WiSeCloudStatus getArchivedRooms(WiSeCloudGetAllRoomsRequest request,
                                WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;
}
