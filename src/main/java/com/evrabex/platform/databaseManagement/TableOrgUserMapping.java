/*
 * Describes a table mapping organizations to users, with parent, permission, user name and
 * priority columns. It also uses the row index, sync time, sync status and timestamp column names
 * inherited from BaseTable, so renaming those in BaseTable changes this table too.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

/**
 * ROW_INDEX, SYNC_TIME, SYNC_STATUS, UPDATED_TIME and CREATED_TIME in the create statement are not
 * declared here and come from BaseTable.
 */
public class TableOrgUserMapping extends BaseTable {

    public static final String TABLE_NAME = "TABLE_ORG_USER_MAPPING";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 17;

    //list of fields for table
    public static final String ORGANIZATION_CLOUD_ID = "ORGANIZATION_CLOUD_ID";
    public static final String PARENT_ID = "PARENT_ID";
    public static final String PERMISSION_ID = "PERMISSION_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String PRIORITY = "PRIORITY";

    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s (%s integer PRIMARY KEY AUTOINCREMENT," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text)",
            TABLE_NAME,
            ROW_INDEX,
            ORGANIZATION_CLOUD_ID,
            PARENT_ID,
            PERMISSION_ID,
            USER_NAME,
            PRIORITY,
            SYNC_TIME,
            SYNC_STATUS,
            UPDATED_TIME,
            CREATED_TIME
    );

}
