/*
 * Describes a queue table of operation JSON keyed by an integer id.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableRemoteOperation {

    public static final String TABLE_NAME = "OPERATION_Q_TABLE";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 8;

    //list of fields for table
    public static final String OPERATION_Q_ID = "OPERATION_Q_id";
    public static final String OPERATION_Q_JSON_DATA = "OPERATION_Q_jsonype";
    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s integer PRIMARY KEY  ," +
                    " %s text" + ")",
            TABLE_NAME,
            OPERATION_Q_ID,
            OPERATION_Q_JSON_DATA
    );
}
