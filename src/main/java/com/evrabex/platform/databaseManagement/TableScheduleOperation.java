/*
 * Describes a table of device schedules: start and end times, enable status, device ids,
 * operation, recurrence, sync state, priority, operation values and a cloud id. The create
 * statement has 16 columns whose types follow their slots, so the argument order must match the
 * type list.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableScheduleOperation {

    public static final String TABLE_NAME = "SCHEDULE_OPERATION";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 14;

    //list of fields for table
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String SCHEDULE_DEVICE_LONG_ID = "schedule_device_long_id";
    public static final String SCHEDULE_DEVICE_SHORT_ID = "schedule_device_short_id";
    public static final String SCHEDULE_DEVICE_UUID = "schedule_device_uuid";
    /**
     * Hours and minutes are stored as separate integers, for example 07:30 to 18:05 as start 7 and
     * 30 and end 18 and 5. The table adds no range check.
     */
    public static final String SCHEDULE_START_HOUR = "schedule_start_hour";
    public static final String SCHEDULE_START_MIN = "schedule_start_min";
    public static final String SCHEDULE_END_HOUR = "schedule_end_hour";
    public static final String SCHEDULE_END_MIN = "schedule_end_min";
    public static final String SCHEDULE_OPERATION = "schedule_operation";
    public static final String SCHEDULE_RECURRENCE = "schedule_repeat";
    /**
     * This column name is upper case, unlike the others, and is typed integer in the twelfth slot.
     */
    public static final String SCHEDULE_RECURRENCE_TYPE = "SCHEDULE_RECURRENCE_TYPE";
    public static final String SCHEDULE_SYNCED_WITH_SERVER = "schedule_server_sync";
    public static final String SCHEDULE_PRIORITY = "schedule_priority";
    public static final String SCHEDULE_CLOUD_ID = "schedule_cloud_id";
    /**
     * Operation values are text and sit second to last. The cloud id is the last column and is an
     * integer.
     */
    public static final String SCHEDULE_OPERATION_VALUES = "operation_values";
    /**
     * The enable status uses the same column name, "schedule_status", as the PIR timer schedule
     * table, and it is the sixth column here.
     */
    public static final String SCHEDULE_ENABLE_STATUS = "schedule_status";

    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s (%s integer, %s " +
                    "integer, %s integer, %s integer, %s integer,%s integer,%s text, %s text, %s integer," +
                    " %s integer, %s integer, %s integer,%s integer, %s integer, %s text,%s integer" + ")",
            TABLE_NAME,
            SCHEDULE_ID,
            SCHEDULE_START_HOUR,
            SCHEDULE_START_MIN,
            SCHEDULE_END_HOUR,
            SCHEDULE_END_MIN,
            SCHEDULE_ENABLE_STATUS,
            SCHEDULE_DEVICE_UUID,
            SCHEDULE_DEVICE_LONG_ID,
            SCHEDULE_DEVICE_SHORT_ID,
            SCHEDULE_OPERATION,
            SCHEDULE_RECURRENCE,
            SCHEDULE_RECURRENCE_TYPE,
            SCHEDULE_SYNCED_WITH_SERVER,
            SCHEDULE_PRIORITY,
            SCHEDULE_OPERATION_VALUES,
            SCHEDULE_CLOUD_ID
    );
}
