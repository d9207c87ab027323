/*
 * Describes a table of scanned QR codes with an auto-incremented index, the code, scanned data,
 * status and date.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableQrScannedDevices {

    public static final String TABLE_NAME = "QR_DATA";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    public static final int TABLE_INDEX = 7;
    //list of fields for table
    public static final String QR_DATA_INDEX = "_index";
    /**
     * Columns typed "string" get SQLite's NUMERIC affinity, so text that looks like a number may
     * be stored as a number. The scanned data column comes second and the status third in the
     * statement.
     */
    public static final String QR_DATA_SCANNED_CODE = "qr_code";
    public static final String QR_DATA_STATUS = "qr_status";
    public static final String QR_DATA_SCANNED_GUID = "qr_data";
    public static final String QR_DATA_SCANNED_DATE = "qr_date";
    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s integer primary key autoincrement," +
                    " %s string,%s string,%s integer ,%s string" + ")",
            TABLE_NAME,
            QR_DATA_INDEX,
            QR_DATA_SCANNED_CODE,
            QR_DATA_SCANNED_GUID,
            QR_DATA_STATUS,
            QR_DATA_SCANNED_DATE
    );
}
