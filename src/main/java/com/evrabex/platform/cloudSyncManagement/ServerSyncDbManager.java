/*
 * Stores one last-sync time string per API id in the server sync details table through the
 * ContentResolver. Reads fall back to "0" when no row exists. Updates insert a row when none
 * matched, so callers can update without checking first.
 */
package com.evrabex.platform.cloudSyncManagement;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.evrabex.platform.databaseManagement.TableServerSyncDetails;

public class ServerSyncDbManager {



    final String TAG = ServerSyncDbManager.class.getSimpleName();
    Context mContext;
    ContentResolver mContentResolver;

    public ServerSyncDbManager(Context context) {
        this.mContext = context;
        mContentResolver = mContext.getContentResolver();
    }


    public String getLastServerSyncTimeForAPICall(int api_id) {

        String lastUpdatedTime;

        // The id goes straight into the selection. If several rows share one id, only the first
        // one returned is read.
        String where = "api_id = " + api_id;

        Cursor cursor = mContentResolver.query(TableServerSyncDetails.CONTENT_URI, null, where, null, null);

        if (cursor != null && (cursor.getCount() > 0)) {

            cursor.moveToFirst();

            cursor.getInt(cursor.getColumnIndex("api_id"));


            lastUpdatedTime = cursor.getString(cursor.getColumnIndex("last_updated_time"));
            cursor.close();

        } else {
            if (cursor != null) {
                cursor.close();
            }
            // The fallback "0" is returned both when the cursor is null and when no row matches.
            lastUpdatedTime = "0";
        }
        return lastUpdatedTime;

    }

    public Uri insertLastServerSyncTimeForAPICall(int api_id, String lastUpdatedTime) {

        Uri nid = null;

        try {

            ContentValues cv = new ContentValues();
            cv.put("api_id", api_id);
            cv.put("last_updated_time", lastUpdatedTime);

            String where = "api_id=" + api_id;

            // Deleting any row for this id before inserting leaves at most one row per id from
            // this path.
            mContentResolver.delete(TableServerSyncDetails.CONTENT_URI, where, null);
            nid = mContentResolver.insert(TableServerSyncDetails.CONTENT_URI, cv);

        } catch (Exception e) {
            // Any exception is logged, and the method then returns null.
            Log.e(TAG, "Failed to store last sync time for api_id " + api_id, e);
        }

        return nid;
    }

    public void updateLastServerSyncTimeForAPICall(int api_id, String lastUpdatedTime) {

        ContentValues cv = new ContentValues();
        cv.put("last_updated_time", lastUpdatedTime);

        String where = "api_id = " + api_id;

        // Example: the first update for a given API id changes 0 rows, so the value is inserted.
        // Later calls update that row in place.
        int rows = mContentResolver.update(TableServerSyncDetails.CONTENT_URI, cv, where, null);

        // No existing row for this API, so insert one
        if (rows <= 0) {
            insertLastServerSyncTimeForAPICall(api_id, lastUpdatedTime);
        }

    }

    public void deleteAllServerSyncDetails() {
        // A null selection deletes every row, so every API id reads "0" afterwards.
        mContentResolver.delete(TableServerSyncDetails.CONTENT_URI, null, null);
    }


}
