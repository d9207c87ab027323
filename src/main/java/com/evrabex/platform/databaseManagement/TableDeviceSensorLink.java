/*
 * Describes a table linking sensors to devices or groups through cloud ids and UUIDs. The create
 * statement takes the nine column names in argument order, so each column's SQL type comes from
 * its position in the format string and not from where its constant is declared.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableDeviceSensorLink {

    public static final String TABLE_NAME = "SENSOR_LINK";

    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 4;

    //list of fields for table

    public static final String SENSOR_CLOUD_ID = "sensor_id";
    public static final String DEVICE_UUID = "device_uuid";
    public static final String SENSOR_UUID = "sensor_uuid";
    public static final String ORG_ID = "org_id";
    public static final String DEVICE_CLOUD_ID = "device_cloud_id";
    public static final String GROUP_OR_DEVICE = "group_or_device";
    /**
     * This constant maps to the column "cloud_id". It is passed second to the format call, so it
     * becomes the second column and is typed integer, even though it is declared after
     * DEVICE_CLOUD_ID.
     */
    public static final String GROUP_CLOUD_ID = "cloud_id";
    public static final String PRIORITY_TYPE = "priority_type";
    public static final String SYNC_STATUS = "sync_status";

    //   create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s integer , %s integer, %s text, %s text, %s integer, %s integer,%s integer,%s integer,%s integer)", TABLE_NAME,
            SENSOR_CLOUD_ID,
            GROUP_CLOUD_ID,
            DEVICE_UUID,
            SENSOR_UUID,
            ORG_ID,
            DEVICE_CLOUD_ID,
            GROUP_OR_DEVICE,
            PRIORITY_TYPE,
            SYNC_STATUS

    );

}
