/*
 * Describes a table of PIR timer entries for devices. It has an auto-incremented id, the device
 * long id and UUID as text, and a trigger time and status as integers.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TablePirTimerMapping extends BaseTable {

    public static final String TABLE_NAME = "PIR_TIMER_MAPPING";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 18;

    //list of fields for table
    public static final String ID = "id";
    public static final String DEVICE_LONG_ID = "device_long_id";
    public static final String DEVICE_UUID = "device_uuid";
    /**
     * The constant is TIME, but the column is "trigger_time", typed integer.
     */
    public static final String TIME = "trigger_time";
    public static final String STATUS = "status";


    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s (%s integer PRIMARY KEY AUTOINCREMENT, " +
                    "%s text, " +
                    "%s text, " +
                    "%s integer, " +
                    "%s integer)",
            TABLE_NAME,
            ID,
            DEVICE_LONG_ID,
            DEVICE_UUID,
            TIME,
            STATUS
    );

}
