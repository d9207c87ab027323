/*
 * Defines one SQLite table through constants: its name, a content URI made by appending that name
 * to a fixed provider authority, its column names and its CREATE TABLE statement. The statement
 * gives an autoincrementing integer ROW_INDEX key and nine text columns: the five named constants
 * plus four sync and timestamp columns written as literals.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableSubOrganizations extends BaseTable {


    public static final String TABLE_NAME = "TABLE_SUB_ORGANIZATIONS";
    public static final int TABLE_INDEX = 15;

    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);

    public static final String SUB_ORGANIZATION_CLOUD_ID = "SUB_ORGANIZATION_CLOUD_ID";
    public static final String SUB_ORGANIZATION_NAME = "SUB_ORGANIZATION_NAME";
    public static final String SUB_ORGANIZATION_NETWORK_ID = "SUB_ORGANIZATION_NETWORK_ID";
    public static final String PRIORITY = "PRIORITY";
    public static final String SUB_ORGANIZATION_PARENT_CLOUD_ID = "SUB_ORGANIZATION_PARENT_CLOUD_ID";

    /**
     * Placeholders are filled in argument order, so the table's columns run in the order of the
     * list below: the key, the five named columns, then SYNC_TIME, SYNC_STATUS, UPDATED_TIME and
     * CREATED_TIME.
     */
    public static final String SQL_CREATE_TABLE = String.format("create table %s (" +
                    "%s integer PRIMARY KEY AUTOINCREMENT," +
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
            "ROW_INDEX",
            SUB_ORGANIZATION_CLOUD_ID,
            SUB_ORGANIZATION_NAME,
            SUB_ORGANIZATION_NETWORK_ID,
            PRIORITY,
            SUB_ORGANIZATION_PARENT_CLOUD_ID,
            "SYNC_TIME",
            "SYNC_STATUS",
            "UPDATED_TIME",
            "CREATED_TIME");
}
