/*
 * Describes a schedule table for PIR timers. It shares column names and slot order with the
 * schedule operation table for its first 13 columns, but it drops the recurrence type, operation
 * values and cloud id, so it ends after the priority column.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableScheduleOperationPIRTimer {

    /**
     * This table name differs from the schedule operation table's, so both can exist in one
     * database.
     */
    public static final String TABLE_NAME = "SCHEDULE_OPERATION_PIR_TIMER";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 19;

    //list of fields for table
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String SCHEDULE_DEVICE_LONG_ID = "schedule_device_long_id";
    public static final String SCHEDULE_DEVICE_SHORT_ID = "schedule_device_short_id";
    public static final String SCHEDULE_DEVICE_UUID = "schedule_device_uuid";
    public static final String SCHEDULE_START_HOUR = "schedule_start_hour";
    public static final String SCHEDULE_START_MIN = "schedule_start_min";
    public static final String SCHEDULE_END_HOUR = "schedule_end_hour";
    public static final String SCHEDULE_END_MIN = "schedule_end_min";
    public static final String SCHEDULE_OPERATION = "schedule_operation";
    public static final String SCHEDULE_REPEAT = "schedule_repeat";
    /**
     * The sync flag and priority are the last two integer columns.
     */
    public static final String SCHEDULE_SYNCED_WITH_SERVER = "schedule_server_sync";
    public static final String SCHEDULE_PRIORITY = "schedule_priority";
    /**
     * Placed sixth in the statement, right after the end minute, and typed integer.
     */
    public static final String SCHEDULE_STATUS = "schedule_status";

    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s (%s integer, %s " +
                    "integer, %s integer, %s integer, %s integer,%s integer,%s text, %s text, %s integer," +
                    " %s integer, %s integer, %s integer, %s integer" + ")",
            TABLE_NAME,
            SCHEDULE_ID,
            SCHEDULE_START_HOUR,
            SCHEDULE_START_MIN,
            SCHEDULE_END_HOUR,
            SCHEDULE_END_MIN,
            SCHEDULE_STATUS,
            SCHEDULE_DEVICE_UUID,
            SCHEDULE_DEVICE_LONG_ID,
            SCHEDULE_DEVICE_SHORT_ID,
            SCHEDULE_OPERATION,
            SCHEDULE_REPEAT,
            SCHEDULE_SYNCED_WITH_SERVER,
            SCHEDULE_PRIORITY
    );
}
