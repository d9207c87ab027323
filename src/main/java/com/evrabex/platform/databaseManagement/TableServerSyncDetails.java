package com.evrabex.platform.databaseManagement;

import android.net.Uri;

/**
 * Last server sync time per cloud API, one row per api_id (ServerSyncDbManager replaces the row on
 * each insert). The time is kept as the text the cloud sent.
 */
public class TableServerSyncDetails {

    public static final String TABLE_NAME = "SERVER_SYNC_DETAILS";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 11;
    //list of fields for table
    public static final String API_ID = "api_id";
    public static final String LAST_UPDATED_TIME = "last_updated_time";
    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s integer, %s text" + ")",
            TABLE_NAME,
            API_ID,
            LAST_UPDATED_TIME
    );
}
