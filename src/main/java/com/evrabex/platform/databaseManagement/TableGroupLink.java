/*
 * Describes a table that lists group members, one row per group and device pair, using long ids,
 * short ids and the device UUID. Its group columns use the same column names as the group details
 * table, and all ten columns are text with no key, so duplicate pairs are kept.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableGroupLink {

    public static final String TABLE_NAME = "GROUPS_LINK";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 20;
    //list of fields for table
    public static final String GROUP_LONG_ID = "group_id";
    public static final String GROUP_SHORT_ID = "short_group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_CREATED_TIME = "group_created_time";
    public static final String GROUP_UPDATED_TIME = "group_updated_time";
    /**
     * Device columns sit in slots four to six, between the group name and the group created time.
     */
    public static final String DEVICE_LONG_ID = "device_long_id";
    public static final String DEVICE_SHORT_ID = "device_short_id";
    public static final String DEVICE_UUID = "device_uuid";
    public static final String GROUP_PRIORITY = "group_priority";
    public static final String GROUP_SYNC_WITH_SERVER = "group_server_sync";


    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text" + ")",
            TABLE_NAME,
            GROUP_LONG_ID,
            GROUP_SHORT_ID,
            GROUP_NAME,
            DEVICE_LONG_ID,
            DEVICE_SHORT_ID,
            DEVICE_UUID,
            GROUP_CREATED_TIME,
            GROUP_UPDATED_TIME,
            GROUP_PRIORITY,
            GROUP_SYNC_WITH_SERVER
    );

}
