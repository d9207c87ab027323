/*
 * Defines the users table through constants: its name, a content URI made by appending that name
 * to a fixed provider authority, the column names and the CREATE TABLE statement. The statement
 * gives an autoincrementing integer ROW_INDEX key followed by twenty-one text columns: the
 * seventeen named constants in declaration order, then SYNC_TIME, UPDATED_TIME, CREATED_TIME and
 * SYNC_STATUS as literals. Every column apart from the key is declared as text.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableUsers extends BaseTable {


    public static final String TABLE_NAME = "TABLE_USERS";
    public static final int TABLE_INDEX = 16;

    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);

    public static final String USER_CLOUD_ID = "USER_CLOUD_ID";
    public static final String USER_CUSTOMER_ID = "USER_CUSTOMER_ID";
    /**
     * The column this constant names is ORGANIZATION_NETWORK_ID, not USER_ORGANIZATION_ID, so code
     * must use the constant rather than build the column name from the field name.
     */
    public static final String USER_ORGANIZATION_ID = "ORGANIZATION_NETWORK_ID";
    public static final String USER_DISPLAY_NAME = "USER_DISPLAY_NAME";
    public static final String USER_EMAIL_ID = "USER_EMAIL_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PASSWORD = "USER_PASSWORD";
    public static final String USER_NETWORK_ID = "USER_NETWORK_ID";
    public static final String USER_NETWORK_KEY = "USER_NETWORK_KEY";
    public static final String USER_NAME_ORIG = "USER_NAME_ORIG";
    public static final String USER_PHONE_MESH_ID = "USER_PHONE_MESH_ID";
    public static final String USER_PHONE_CLOUD_ID = "USER_PHONE_CLOUD_ID";
    public static final String ORGANIZATION_NAME = "ORGANIZATION_NAME";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_STATUS = "USER_STATUS";
    public static final String PRIORITY = "PRIORITY";
    public static final String ERROR_FROM_CLOUD = "ERROR_FROM_CLOUD";


    /**
     * Twenty-three placeholders take the twenty-three arguments in order. Adding a column means
     * adding both a "%s text," line and its argument at the same position; otherwise String.format
     * throws for a missing argument or silently drops an extra one.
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
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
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
            USER_CLOUD_ID,
            USER_CUSTOMER_ID,
            USER_ORGANIZATION_ID,
            USER_DISPLAY_NAME,
            USER_EMAIL_ID,
            USER_NAME,
            USER_PASSWORD,
            USER_NETWORK_ID,
            USER_NETWORK_KEY,
            USER_NAME_ORIG,
            USER_PHONE_MESH_ID,
            USER_PHONE_CLOUD_ID,
            ORGANIZATION_NAME,
            USER_TYPE,
            USER_STATUS,
            PRIORITY,
            ERROR_FROM_CLOUD,
            "SYNC_TIME",
            "UPDATED_TIME",
            "CREATED_TIME",
            "SYNC_STATUS"
    );
}
