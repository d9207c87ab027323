/*
 * Holds the table name, content URI, index and column names of a table that stores operation JSON
 * per device or group, and a create statement with five columns and no primary key.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableDeviceOperations {

    public static final String TABLE_NAME = "OPERATION_TABLE";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 3;

    //list of fields for table
    public static final String OPERATION_SEQUENCE_NUMBER = "OPERATION_id";
    public static final String OPERATION_JSON_DATA = "OPERATION_jsonype";
    /**
     * The column is named device_id and typed text, while the operation id, grp_device and
     * sub_org_id columns are integers.
     */
    public static final String OPERATION_SEQUENCE_DEVICE_GRP_ID = "device_id";
    public static final String OPERATION_GRP_OR_DEVICE = "grp_device";
    public static final String OPERATION_GRP_OR_DEVICE_SUB_ORG_ID = "sub_org_id";
    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s integer , %s text,%s text,%s integer,%s integer)",
            TABLE_NAME,
            OPERATION_SEQUENCE_NUMBER,
            OPERATION_JSON_DATA,
            OPERATION_SEQUENCE_DEVICE_GRP_ID,
            OPERATION_GRP_OR_DEVICE,
            OPERATION_GRP_OR_DEVICE_SUB_ORG_ID
    );

}
