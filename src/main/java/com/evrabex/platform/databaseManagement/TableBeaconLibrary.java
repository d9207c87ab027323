/*
 * Holds the name, column names, content URI and create statement for the beacon library table, so
 * other code can use these constants instead of literal strings.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

/**
 * Column and table definitions for the beacon library table in the local database.
 */
public class TableBeaconLibrary {

    /**
     * TABLE_INDEX values in these table classes are 0, 1 and 2, one per table.
     */
    public final static int TABLE_INDEX = 0;
    public final static String TABLE_NAME = "Table_beacon_library";

    /**
     * Declared INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite makes it the rowid and fills
     * it in when an insert leaves it out.
     */
    public final static String TABLE_ID = "TableNonConnectableInfo_id";
    public final static String BEACON_MAJOR_ID = "major_id";
    public final static String BEACON_MINOR_ID = "minor_id";
    public final static String BEACON_TX_POWER = "tx_power";
    public final static String RSSI = "rssi";
    public final static String BEACON_UUID = "uuid";
    public final static String BEACON_PREFIX = "prefix";
    public final static String DEVICE_UUID = "device_uuid";
    public final static String BEACON_NAME = "device_beacon_name";
    public final static String BEACON_CLOUD_ID = "beacon_cloudId";
    public final static String DEVICE_DATE = "date";
    public final static String BEACON_DATA = "beacon_data";
    public final static String BEACON_MESH_ID = "beacon_mesh_Id";
    public final static String PRIORITY_TYPE = "priority_type";
    public final static String SYNC_WITH_SERVER = "is_synced_with_server";
    public final static String CREATD_TIME = "created_time";
    public final static String UPDATED_TIME = "updated_time";
    public final static String DEVICE_MESH_ID = "device_mesh_Id";

    public final static Uri CONTENT_URI = Uri
            .parse("content://com.aurotek.Home.DataBaseProvider/Table_beacon_library");

    /**
     * Fills 19 placeholders in order, the table name and then 18 columns, so adding a column means
     * adding a typed placeholder and an argument in the same position. Major and minor ids are
     * TEXT, tx power and rssi are INTEGER, and device_mesh_Id is TEXT.
     */
    public final static String SQL_CREATE_TABLE = String
            .format("CREATE TABLE %s(%s INTEGER PRIMARY KEY , %s TEXT , %s TEXT , %s INTEGER  , %s INTEGER ,"
                            + " %s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT, %s TEXT ,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s TEXT)",
                    TABLE_NAME, TABLE_ID, BEACON_MAJOR_ID, BEACON_MINOR_ID, BEACON_TX_POWER, RSSI,
                    BEACON_UUID, BEACON_PREFIX, DEVICE_UUID, BEACON_NAME, BEACON_CLOUD_ID, DEVICE_DATE, BEACON_DATA, BEACON_MESH_ID, PRIORITY_TYPE, SYNC_WITH_SERVER, CREATD_TIME, UPDATED_TIME, DEVICE_MESH_ID);
}
