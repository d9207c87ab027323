/*
 * Describes a table of beacons heard by a device, holding beacon identity (UUID, major, minor),
 * radio settings, status, action, sync data, times and mesh ids. The create statement maps 18
 * columns by position onto a fixed list of SQL types, so moving an argument changes that column's
 * type.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableListenedBeaconInfo {

    public static final String TABLE_NAME = "TablelListenedBeaconInfo";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 10;

    //Table keys/FIELDS
    public static final String LISTENED_BEACON_CLOUD_ID = "beacon_cloud_Id";
    public static final String LISTENED_DEVICE_CLOUD_ID = "long_id";
    public static final String LISTENED_BEACON_UUID = "uuid";
    public static final String LISTENED_BEACON_MAJOR_ID = "major_id";
    public static final String LISTENED_BEACON_MINOR_ID = "minor_id";
    public static final String LISTENED_BEACON_TX_POWER = "tx_power";
    public static final String LISTENED_BEACON_PREFIX = "prefix";
    /**
     * The advertising interval is stored in the column "baecon_uuid", and its eighth slot makes it
     * an integer column.
     */
    public static final String LISTENED_BEACON_ADVERTISING_INTERVAL = "baecon_uuid";
    public static final String LISTENED_BEACON_STATUS = "beacon_status";
    /**
     * The beacon id column "device_beacon_id" takes the tenth slot and is text.
     */
    public static final String LISTENBEACONID = "device_beacon_id";
    public static final String LISTENED_ACTION = "action";
    public static final String PRIORITY_TYPE = "priority_type";
    public static final String SYNC_WITH_SERVER = "is_synced_with_server";
    public static final String CREATD_TIME = "created_time";
    public static final String UPDATED_TIME = "updated_time";
    /**
     * The last three columns, the mesh ids and device UUID, are text. Their constants carry a
     * double underscore, but the column names do not.
     */
    public static final String LISTENED__BEACON_MESH_ID = "beacon_mesh_Id";
    public static final String LISTENED__DEVICE_UUID = "device_uuid";
    public static final String LISTENED__DEVICE_MESHID = "device_mesh_Id";


    /**
     * Types by slot: beacon cloud id, device cloud id, UUID and major id are text; minor id is
     * integer; tx power, prefix, status and beacon id are text; interval, action, priority, sync,
     * created and updated are integers.
     */
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s text  , %s text , %s text , %s text ," +
                    "%s integer  , %s text," +
                    "%s text , %s integer ," +
                    "%s text , %s text ," +
                    "%s integer,%s integer,%s integer,%s integer,%s integer," +
                    "%s text,%s text,%s text" + ")",
            TABLE_NAME,
            LISTENED_BEACON_CLOUD_ID,//Table Key for Beacon
            LISTENED_DEVICE_CLOUD_ID,//Table key to bracket the gateway on which this beacon was logged in.
            LISTENED_BEACON_UUID,
            LISTENED_BEACON_MAJOR_ID,
            LISTENED_BEACON_MINOR_ID,
            LISTENED_BEACON_TX_POWER,
            LISTENED_BEACON_PREFIX,
            LISTENED_BEACON_ADVERTISING_INTERVAL,
            LISTENED_BEACON_STATUS,
            LISTENBEACONID,
            LISTENED_ACTION,
            PRIORITY_TYPE,
            SYNC_WITH_SERVER,
            CREATD_TIME,
            UPDATED_TIME,
            LISTENED__BEACON_MESH_ID,
            LISTENED__DEVICE_UUID,
            LISTENED__DEVICE_MESHID
    );
}
