/*
 * Describes a table of archived offline entries keyed by cloud id, with the device UUID, a group
 * or device flag, a name and a reason message and code. It has six columns and no key.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableOfflineArchiveData {
    public static final String TABLE_NAME = "OFFLINE_ARCHIVE_TABLE";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 12;
    public static final String CLOUD_ID = "cloud_id";
    /**
     * The column name is "device_UUID", and it is typed integer like the cloud id and group or
     * device columns.
     */
    public static final String DEVICE_UUID = "device_UUID";
    public static final String GROUP_OR_DEVICE = "group_or_device";
    public static final String NAME = "name";
    public static final String REASON_MESSAGE = "reason_message";
    /**
     * The reason code is stored as text, like the reason message.
     */
    public static final String REASON_CODE = "reason_code";

    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s integer, " +
                    "%s integer,%s integer,%s text," +
                    "%s text,%s text" + ")",
            TABLE_NAME,
            CLOUD_ID,
            DEVICE_UUID,
            GROUP_OR_DEVICE,
            NAME,
            REASON_MESSAGE,
            REASON_CODE
    );
}
