/*
 * Defines the name, content URI, index and column names of a table that pairs device cloud ids
 * with group cloud ids, plus the CREATE TABLE statement built from them. The statement has no key
 * or unique constraint, so the same device and group pair can be stored more than once.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

/**
 * This is database table which will store the association between devices and group.
 */

public class TableDeviceGroupAssociation {
    public static final String TABLE_NAME = "Table_Device_Group_Association";
    /**
     * The table name is the only path segment after the provider authority that every table class
     * here shares, so this URI ends in /Table_Device_Group_Association.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    /**
     * Kept distinct from the TABLE_INDEX values of the other table classes here.
     */
    public static final int TABLE_INDEX = 13;

    //list of fields for table
    public static final String DEVICE_CLOUD_ID = "device_cloud_id";
    /**
     * All six columns, including the times and the sync fields, are declared TEXT, so times and
     * priorities are stored as strings.
     */
    public static final String GROUP_CLOUD_ID = "group_cloud_id";
    public static final String CREATED_TIME = "created_time";
    public static final String UPDATED_TIME = "updated_time";
    public static final String CLOUD_SYNC_STATUS = "cloud_sync_status";
    public static final String CLOUD_SYNC_PRIORITY = "cloud_sync_priority";

    //create table query
    public static final String SQL_CREATE_TABLE = String.format("CREATE TABLE %s(" +
                    "%s TEXT , " +
                    "%s TEXT , " +
                    "%s TEXT , " +
                    "%s TEXT, " +
                    "%s TEXT , " +
                    "%s TEXT )",
            TABLE_NAME,
            DEVICE_CLOUD_ID,
            GROUP_CLOUD_ID,
            CREATED_TIME,
            UPDATED_TIME,
            CLOUD_SYNC_STATUS,
            CLOUD_SYNC_PRIORITY
    );

}
