/*
 * Describes a table that maps remotes to shutters with a slot number. It has three columns:
 * shutter long id, remote long id, and an integer slot.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableShutterRemoteOptions {

    public static final String TABLE_NAME = "SHUTTER_REMOTE_OPTIONS";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 9;
    public static final String REMOTE_LONG_ID = "remote_long_id";
    public static final String SHUTTER_LONG_ID = "shutter_long_id";
    public static final String SLOT_ID = "slot";

    /**
     * The shutter id is passed first, so "shutter_long_id" is the first column although
     * REMOTE_LONG_ID is declared first. Both ids are text and there is no key.
     */
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s text , %s text," +
                    "%s integer" + ")",
            TABLE_NAME,
            SHUTTER_LONG_ID,
            REMOTE_LONG_ID,
            SLOT_ID
    );

}
