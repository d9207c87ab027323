/*
 * Reads and writes beacon data through the app's content provider: the beacon library, the beacons
 * configured on mesh devices, the beacons each device listens to, and lookups in the device table.
 * A few methods run raw SQL joins on a readable database from DataBaseProvider.DbHelper. Offline
 * work follows a fixed cycle. A local change sets is_synced_with_server to 0 and stores a
 * StaticValues.ApiPriorities code. The getAllNonSynced* methods collect those rows for upload. The
 * edit*LongId and offlineSync* methods then write the server ids, set the flag to 1 or delete the
 * rows. Any method that returns a Cursor leaves closing it to the caller.
 */
package com.evrabex.platform.beaconManagement.databaseManagement;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.beaconManagement.beaconLibrary.BeaconLibraryActivity;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ListenedBeaconInfoItem;
import com.evrabex.platform.databaseManagement.DataBaseProvider;
import com.evrabex.platform.databaseManagement.TableBeaconLibrary;
import com.evrabex.platform.databaseManagement.TableConfiguredBeaconInfo;
import com.evrabex.platform.databaseManagement.TableDevice;
import com.evrabex.platform.databaseManagement.TableListenedBeaconInfo;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no state besides the context and its resolver, so each call queries afresh and nothing is
 * cached between calls. The synchronized methods lock only this instance, so they do not serialize
 * against other BeaconDbManager or WiSeDeviceDbManager objects built elsewhere.
 */
public class BeaconDbManager {

    /**
     * Taken from mContext once in the constructor and used for every provider query, insert,
     * update and delete in this class. Some methods guard it with a null check and others call it
     * directly.
     */
    ContentResolver mContentResolver;
    /**
     * Besides supplying the resolver, it is passed to helper managers, to
     * DataBaseProvider.DbHelper and to WiSeSharePreferences. Its runtime class also decides
     * between update and insert in addBeaconInfoModel.
     */
    Context mContext;

    public BeaconDbManager(Context context) {
        this.mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Builds a new WiSeDeviceDbManager on the same context for each call and forwards the model
     * and operation code unchanged.
     */
    public void updateSequenceNumber(WiSeMeshDevice beaconModel, int operation) {
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(
                mContext);
        if (deviceDbManager != null)
            deviceDbManager.updateSequenceNumber(beaconModel, operation);
    }

    /**
     * Delegates the lookup by long id to a fresh WiSeDeviceDbManager and hands back its cursor,
     * which the caller must close.
     */
    public Cursor getDeviceInfo(long longId) {
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(
                mContext);
        if (deviceDbManager != null)
            return deviceDbManager.getDeviceInfo(longId);
        else
            return null;
    }


    /**
     * Selects configured-beacon rows whose long_id equals the device id, so 42 gives the clause
     * long_id=42. When the provider returns a null cursor, the initial empty list is returned.
     * Otherwise rows go through getConfigureBeaconsFromCursor, so beacons that fail
     * validateRequest are left out.
     */
    public ArrayList<WiseCloudBeacon> getAllConfiguredBeacons(long deviceCloudId) {
        ArrayList<WiseCloudBeacon> mExistingConfiguredBeacon = new ArrayList<>();
        String WHERE_CLAUSE = "long_id"
                + "=" + deviceCloudId;
        Cursor curs = mContentResolver.query(
                TableConfiguredBeaconInfo.CONTENT_URI, null, WHERE_CLAUSE,
                null, null, null);
        if (curs != null) {
            try {
                // The finally block closes the cursor even if mapping a row throws; the exception
                // itself still propagates to the caller.
                mExistingConfiguredBeacon = getConfigureBeaconsFromCursor(curs);
            } finally {
                curs.close();
            }
        }
        return mExistingConfiguredBeacon;
    }

    /**
     * Maps beacon_mesh_Id to device_beacon_name across every library row, including rows
     * soft-deleted by offlineDeleteBeacon, since no filter is applied. When two rows share a mesh
     * id, the row read later overwrites the earlier entry. Any exception is swallowed, and the
     * entries read so far are returned.
     */
    public HashMap<Long, String> getAllBeaconName() {
        HashMap<Long, String> beaconModelArray = new HashMap<>();
        Cursor curs = mContentResolver.query(
                TableBeaconLibrary.CONTENT_URI,
                null, null, null, null);
        try {
            // A null or empty cursor skips the loop, so the result is an empty map rather than
            // null.
            if (curs != null && (curs.getCount() > 0)) {
                curs.moveToFirst();
                do {
                    String beaconName = curs.getString(curs
                            .getColumnIndex("device_beacon_name"));
                    long beaconCloudID = curs.getLong(curs
                            .getColumnIndex("beacon_mesh_Id"));
                    beaconModelArray.put(beaconCloudID, beaconName);
                } while (curs.moveToNext());
                curs.close();
            } else if (curs != null)
                curs.close();
        } catch (Exception e) {
        } finally {
            // Closes the cursor on the exception path, which the closes inside the try block do
            // not reach.
            if (curs != null)
                curs.close();
        }
        return beaconModelArray;
    }

    /**
     * Reads device_uuid from the first device row whose device_short_id matches; shortID 7 gives
     * "device_short_id = 7". Returns null when there is no match or when an exception is
     * swallowed.
     */
    public String getWiSeDeviceUUID(int shortID) {
        String WHERE_CLAUSE = "device_short_id" + " = "
                + (shortID);
        Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null,
                WHERE_CLAUSE, null, null);
        try {
            if (curs != null && (curs.getCount() > 0)) {
                curs.moveToFirst();
                String uuid = curs.getString(curs
                        .getColumnIndex("device_uuid"));
                curs.close();
                return uuid;
            } else {
                curs.close();
            }
        } catch (Exception e) {
        } finally {
            if (curs != null)
                curs.close();
        }
        return null;
    }

    /**
     * Same lookup by device_short_id as getWiSeDeviceUUID but reads device_name; the local named
     * uuid holds that name. Returns null on no match or on a swallowed exception.
     */
    public String getWiSeDeviceName(int shortID) {
        String WHERE_CLAUSE = "device_short_id" + " = " + shortID;
        Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null,
                WHERE_CLAUSE, null, null);
        try {
            if (curs != null && (curs.getCount() > 0)) {
                curs.moveToFirst();
                String uuid = curs.getString(curs.getColumnIndex("device_name"));
                curs.close();
                return uuid;
            } else {
                curs.close();
            }
        } catch (Exception e) {
        } finally {
            if (curs != null)
                curs.close();
        }
        return null;
    }

    /**
     * Returns device_type from the first device row with the given short id, or the sentinel -1
     * when the cursor is null or empty. Exceptions are not caught here.
     */
    public int getDeviceType(int shortID) {
        int deviceType = -1;
        String WHERE_CLAUSE = "device_short_id" + " = " + shortID;
        Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null, WHERE_CLAUSE, null, null);
        if (curs != null && (curs.getCount() > 0)) {
            curs.moveToFirst();
            deviceType = curs.getInt(curs.getColumnIndex("device_type"));
        }
        if (curs != null)
            curs.close();
        return deviceType;
    }

    /**
     * Returns library rows whose priority_type differs from the delete-library code, so beacons
     * soft-deleted by offlineDeleteBeacon stay hidden while still stored. The caller must close
     * the cursor.
     */
    public Cursor getAllLiveLibraryBeacons() {

        // priority type 34 marks beacons deleted from the library
        String WHERE_CLAUSE = "priority_type"
                + "!= " + StaticValues.ApiPriorities.PRIORITY_DELETE_LIBRARY_BEACON;
        // Ascending order on TableNonConnectableInfo_id gives callers a stable listing order;
        // getAllBeacons uses the same ordering.
        String oderBy = "TableNonConnectableInfo_id" + " ASC";
        Cursor curs = mContentResolver
                .query(TableBeaconLibrary.CONTENT_URI, null, WHERE_CLAUSE, null, oderBy);
        return curs;

    }


    /**
     * Joins the DEVICE table with the listened-beacon table on device_long_id = long_id and
     * filters on beacon_cloud_Id. The query bypasses the content provider and uses a readable
     * database from a new DbHelper. The id is bound as a string argument, so 1001 is passed as
     * "1001". The caller owns and must close the returned cursor.
     */
    public Cursor getListeningBeaconInfoFromDB(long beaconCloudID) {

        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();
        String query = "SELECT * FROM " + "DEVICE"
                + "  JOIN " + "TablelListenedBeaconInfo"
                + " ON(" + "device_long_id" + "="
                + "long_id"
                + ") WHERE " + "beacon_cloud_Id" + "=?";
        return mSqldb.rawQuery(query, new String[]{beaconCloudID + ""});
    }

    /**
     * Expects a non-null cursor and rewinds it with moveToFirst, so the cursor's earlier position
     * does not matter. An empty cursor yields an empty list. Each row becomes a WiseCloudBeacon
     * filled from the configured-beacon columns.
     */
    private ArrayList<WiseCloudBeacon> getConfigureBeaconsFromCursor(Cursor curs) {
        ArrayList<WiseCloudBeacon> mExistingAssociatedBeacon = new ArrayList<>();
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            do {
                WiseCloudBeacon wiseBlueReceivedBeacon = new WiseCloudBeacon();
                wiseBlueReceivedBeacon.setBeaconCloudId(curs.getLong(curs.getColumnIndex(
                        "cloud_id")));
                wiseBlueReceivedBeacon.setDeviceCloudId(curs.getLong(curs.getColumnIndex(
                        "long_id")));
                wiseBlueReceivedBeacon.setBeaconMajor(curs.getInt(curs.getColumnIndex(
                        "major_id")));
                wiseBlueReceivedBeacon.setBeaconMinor(curs.getInt(curs.getColumnIndex(
                        "minor_id")));
                wiseBlueReceivedBeacon.setBeaconMeshId(curs.getInt(curs.getColumnIndex(
                        "mesh_id")));
                wiseBlueReceivedBeacon.setDeviceMeshId(curs.getInt(curs.getColumnIndex(
                        "mesh_device_id")));
                wiseBlueReceivedBeacon.setSlotNo(curs.getInt(curs.getColumnIndex(
                        "slots")));
                wiseBlueReceivedBeacon.setBeaconStatus(curs.getInt(curs.getColumnIndex(
                        "status")));
                wiseBlueReceivedBeacon.setTxPower(curs.getInt(curs.getColumnIndex(
                        "tx_power")));
                wiseBlueReceivedBeacon.setAdvInterval(curs.getInt(curs.getColumnIndex(
                        "adv_inetrval")));
                wiseBlueReceivedBeacon.setDeviceUuid(curs.getString(curs.getColumnIndex(
                        "device_uuid")));
                wiseBlueReceivedBeacon.setBeaconUuid(curs.getString(curs.getColumnIndex(
                        "beacon_uuid")));
                wiseBlueReceivedBeacon.setPrefix(curs.getString(curs.getColumnIndex(
                        "prefix")));
                wiseBlueReceivedBeacon.setRangeRssi(curs.getInt(curs.getColumnIndex(
                        "mRssi")));
                wiseBlueReceivedBeacon.setBeaconName(curs.getString(curs.getColumnIndex(
                        "beacon_name")));

                // Every mapped beacon gets capability 0 and beacon type 23, whatever the row
                // contains; neither value is read from the table.
                wiseBlueReceivedBeacon
                        .setCapability(0);
                wiseBlueReceivedBeacon.setBeaconType(23);

                new WiSeSharePreferences(
                        mContext).getBooleanPrefValue("is_skipped_log_in");
                // Only a validateRequest result of 0 keeps the beacon. Any other result drops the
                // row without logging, so the list can be shorter than the cursor.
                int alsoValidation = wiseBlueReceivedBeacon.validateRequest();
                if (alsoValidation == 0) {
                    mExistingAssociatedBeacon.add(wiseBlueReceivedBeacon);
                }
            } while (curs.moveToNext());
        }
        return mExistingAssociatedBeacon;
    }

    /**
     * Joins the library with the listened-beacon table on beacon_cloudId = beacon_cloud_Id,
     * keeping rows whose long_id matches the device. This gives library details for each beacon
     * the device listens to. It uses a raw query on a new DbHelper, and the caller closes the
     * cursor.
     */
    public Cursor getListenedBeaconInfoFromDB(long deviceCloudId) {

        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();
        String query = "SELECT * FROM " + "Table_beacon_library"
                + "  JOIN " + "TablelListenedBeaconInfo"
                + " ON(" + "beacon_cloudId" + "="
                + "beacon_cloud_Id"
                + ") WHERE " + "long_id" + "=?";
        return mSqldb.rawQuery(query, new String[]{deviceCloudId + ""});
    }

    /**
     * Like getAllLiveLibraryBeacons but without the priority filter, so soft-deleted library rows
     * are included.
     */
    public Cursor getAllBeacons() {
        String WHERE_CLAUSE = null;
        String oderBy = "TableNonConnectableInfo_id" + " ASC";
        Cursor curs = mContentResolver.query(TableBeaconLibrary.CONTENT_URI,
                null, WHERE_CLAUSE, null, oderBy);
        return curs;
    }

    /**
     * True when at least one library row has this beacon_cloudId. The cursor is used without a
     * null check. The int parameter limits the ids that can be tested to the int range.
     */
    public boolean checkBeaconCloudIdExistsForBeacon(int randomnumber) {
        String WHERE_CLAUSE = "beacon_cloudId"
                + "=" + randomnumber;
        Cursor curs = mContentResolver.query(
                TableBeaconLibrary.CONTENT_URI, null,
                WHERE_CLAUSE, null, null);
        boolean status = false;
        // Any matching row counts; duplicates still give true.
        if (curs.getCount() > 0)
            status = true;
        curs.close();
        return status;
    }

    /**
     * Returns the count from WiSeSensorDbManager.isSensorLinked, passing the fixed second argument
     * 1. It stays 0 if that call is skipped.
     */
    public int isSensorLinked(long deviceLongId) {
        int totalLinkedDevices = 0;
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        if (wiSeSensorDbManagement != null)
            totalLinkedDevices = wiSeSensorDbManagement.isSensorLinked(deviceLongId, 1);
        return totalLinkedDevices;
    }

    /**
     * Builds one of two clauses. A positive deviceLongId narrows the match to that device. A value
     * of 0 or below matches every device listening to the beacon, so (5, 0) gives
     * beacon_cloud_Id='5'. The caller closes the returned cursor.
     */
    public Cursor getBeaconInfoForDeleteListenedBeacon(long beaconCloudId,
                                                       long deviceLongId) {
        String WHERE_CLAUSE;
        if (deviceLongId > 0)
            WHERE_CLAUSE = "beacon_cloud_Id"
                    + "='" + beaconCloudId
                    + "' AND " + "long_id"
                    + "='" + deviceLongId + "'";
        else
            WHERE_CLAUSE = "beacon_cloud_Id"
                    + "='" + beaconCloudId + "'";
        Cursor curs = mContentResolver.query(
                TableListenedBeaconInfo.CONTENT_URI, null, WHERE_CLAUSE,
                null, null);
        return curs;
    }

    /**
     * The argument is passed to getListenedBeacons, which filters on long_id, and it is also
     * stored as each item's device cloud id. Each listened row triggers a separate library query
     * through getBeaconsDetailsFromLibrary, so n rows cost n extra queries. An item's beacon info
     * is null when the library has no matching row.
     */
    public ArrayList<ListenedBeaconInfoItem> getListenedBeaconInfo(long beaconLongId) {
        ArrayList<ListenedBeaconInfoItem> beaconListenModelArray = new ArrayList<>();
        Cursor curs = getListenedBeacons(beaconLongId);
        // A null cursor, returned when the resolver is missing, or an empty one gives an empty
        // list.
        if (curs != null && (curs.getCount() > 0)) {
            curs.moveToFirst();
            do {
                long beaconCloudId = curs.getLong(curs.getColumnIndex(
                        "beacon_cloud_Id"));
                int action = curs.getInt(curs.getColumnIndex(
                        "action"));

                ListenedBeaconInfoItem wiseBlueBeaconListenModel = new ListenedBeaconInfoItem();
                wiseBlueBeaconListenModel.setDeviceCloudId(beaconLongId);
                wiseBlueBeaconListenModel.setBeaconCloudId(beaconCloudId);
                // Runs a separate library query for this row's beacon cloud id; the lookup returns
                // null when no library row matches.
                wiseBlueBeaconListenModel.setBeaconInfo(getBeaconsDetailsFromLibrary(beaconCloudId));
                wiseBlueBeaconListenModel.setAction(action);
                beaconListenModelArray.add(wiseBlueBeaconListenModel);
            } while (curs.moveToNext());
        }
        if (curs != null)
            curs.close();
        return beaconListenModelArray;
    }

    /**
     * Builds a BeaconLibraryItem from the first library row with this beacon_cloudId. The
     * constructor receives the cloud id, mesh id, uuid, prefix, major, minor and name. Returns
     * null when the resolver is null, the cursor is null or no row matches.
     */
    public BeaconLibraryItem getBeaconsDetailsFromLibrary(long beaconCloudId) {
        String WHERE_CLAUSE = "beacon_cloudId" + "=" + beaconCloudId;
        if (mContentResolver != null) {
            Cursor cursor = mContentResolver.query(
                    TableBeaconLibrary.CONTENT_URI, null, WHERE_CLAUSE, null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BeaconLibraryItem beaconLibraryModel = null;

                String beaconName = cursor.getString(cursor
                        .getColumnIndex("device_beacon_name"));
                String beaconUUid = cursor.getString(cursor
                        .getColumnIndex("uuid"));
                String deviceUuid = cursor.getString(cursor
                        .getColumnIndex("device_uuid"));
                String prefix = cursor.getString(cursor
                        .getColumnIndex("prefix"));
                int major = cursor.getInt(cursor
                        .getColumnIndex("major_id"));
                int minor = cursor.getInt(cursor
                        .getColumnIndex("minor_id"));
                int txPower = cursor.getInt(cursor
                        .getColumnIndex("tx_power"));
                int beaconMeshId = cursor.getInt(cursor
                        .getColumnIndex("beacon_mesh_Id"));
                long cloudId = cursor.getLong(cursor
                        .getColumnIndex("beacon_cloudId"));
                // Closes the cursor before the early return so the success path does not leave it
                // open.
                cursor.close();
                beaconLibraryModel = new BeaconLibraryItem(cloudId, beaconMeshId,
                        beaconUUid, prefix, major, minor, beaconName);
                return beaconLibraryModel;
            }
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns all listened-beacon rows for the mesh device, or null when the resolver is null. The
     * caller must close the cursor.
     */
    public Cursor getListenedBeacons(long meshDeviceLongId) {
        Cursor cursor = null;
        if (mContentResolver != null) {
            String whereClause = "long_id" + "=" + meshDeviceLongId;
            cursor = mContentResolver.query(
                    TableListenedBeaconInfo.CONTENT_URI, null,
                    whereClause, null, null);

        }
        return cursor;
    }

    /**
     * Updates the name, priority and sync flag of the library row with this cloud id. When no row
     * matches, the update changes nothing and no row is inserted.
     */
    public void processSetLocalDb(BeaconLibraryItem beaconLibraryModel) {

        String WHERE_CLAUSE = "beacon_cloudId"
                + "='" + beaconLibraryModel.getBeaconCloudId() + "'";
        ContentValues cv = new ContentValues();
        cv.put("device_beacon_name",
                beaconLibraryModel.getBeaconName());
        cv.put("priority_type",
                beaconLibraryModel.getPriorityType());
        cv.put("is_synced_with_server",
                beaconLibraryModel.getIsSyncWithServer());
        mContentResolver.update(TableBeaconLibrary.CONTENT_URI, cv,
                WHERE_CLAUSE, null);

    }

    /**
     * Identifies a library beacon by uuid, prefix, major and minor. uuid and prefix are bound as
     * arguments, while major and minor are concatenated as quoted values. Returns the first
     * match's beacon_cloudId, or 0 when nothing matches, so callers cannot tell a stored cloud id
     * of 0 from no match.
     */
    public long getBeaconCloudIdFromDb(BeaconLibraryItem beaconLibraryModel) {
        String str_where = "uuid"
                + "=? AND "
                + "prefix" + "=? AND "
                + "major_id" + "='"
                + beaconLibraryModel.getMajor() + "' AND "
                + "minor_id" + "='"
                + beaconLibraryModel.getMinor() + "'";
        Cursor cursor = mContentResolver.query(TableBeaconLibrary.CONTENT_URI,
                null, str_where, new String[]{String.valueOf(beaconLibraryModel.getBeaconUuid()),
                        String.valueOf(beaconLibraryModel.getPrefix())}, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long meshDeviceCloudId = cursor
                    .getLong(cursor
                            .getColumnIndex("beacon_cloudId"));
            cursor.close();
            return meshDeviceCloudId;
        }
        if (cursor != null)
            cursor.close();
        return 0;
    }

    /**
     * Removes the library row outright, whatever its sync state, unlike offlineDeleteBeacon.
     */
    public void deleteBeacon(long cloudId) {
        String WHERE_CLAUSE = "beacon_cloudId"
                + "='" + cloudId + "'";

        mContentResolver.delete(TableBeaconLibrary.CONTENT_URI,
                WHERE_CLAUSE, null);
    }

    /**
     * A positive cloud id marks the row unsynced with the delete-library priority.
     * getAllNonSyncedDeletedLibraryBeacons then reports it for upload, and
     * getAllLiveLibraryBeacons hides it. A cloud id of 0 or below removes the matching row
     * instead; 0 gives the clause beacon_cloudId='0'.
     */
    public void offlineDeleteBeacon(long cloudId) {
        if (cloudId > 0) {
            String WHERE_CLAUSE = "beacon_cloudId"
                    + "='" + cloudId + "'";
            // Synced beacons are only marked as deleted until the server is updated
            ContentValues contentUpdateValues = new ContentValues();
            contentUpdateValues.put("is_synced_with_server",
                    0);
            contentUpdateValues.put("priority_type",
                    StaticValues.ApiPriorities.PRIORITY_DELETE_LIBRARY_BEACON);
            mContentResolver.update(TableBeaconLibrary.CONTENT_URI,
                    contentUpdateValues, WHERE_CLAUSE, null);
        } else {
            String WHERE_CLAUSE = "beacon_cloudId"
                    + "='" + cloudId + "'";
            mContentResolver.delete(TableBeaconLibrary.CONTENT_URI,
                    WHERE_CLAUSE, null);
        }
    }

    /**
     * Replaces rather than duplicates. It first deletes any row for the same beacon_cloud_Id and
     * long_id pair, then inserts the new one, so this path leaves one row per pair. Returns the
     * insert Uri, or null when the resolver is null.
     */
    public Uri addListenedBeaconAssociation(
            ListenedBeaconInfoItem beaconListenModel) {
        Uri uri = null;
        if (mContentResolver != null) {
            // Ids are concatenated unquoted; beacon 9 on device 42 gives beacon_cloud_Id=9 AND
            // long_id=42.
            String WHERE_CLAUSE = "beacon_cloud_Id"
                    + "=" + beaconListenModel.getBeaconCloudId()
                    + " AND " + "long_id"
                    + "=" + beaconListenModel.getDeviceCloudId();
            mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI,
                    WHERE_CLAUSE, null);

            ContentValues cv = new ContentValues();
            cv.put("long_id",
                    beaconListenModel.getDeviceCloudId());
            cv.put("beacon_cloud_Id",
                    beaconListenModel.getBeaconCloudId());
            cv.put("action",
                    beaconListenModel.getAction());
            cv.put("beacon_mesh_Id",
                    beaconListenModel.getBeaconMeshId());
            cv.put("priority_type",
                    beaconListenModel.getPriorityType());
            cv.put("is_synced_with_server",
                    beaconListenModel.getIsSyncWithServer());
            cv.put("created_time",
                    beaconListenModel.getBeaconCreatedTime());
            cv.put("updated_time",
                    beaconListenModel.getBeaconUpdatedTime());
            cv.put("device_uuid",
                    beaconListenModel.getDeviceUuid());
            cv.put("device_mesh_Id",
                    beaconListenModel.getDeviceMeshId());

            uri = mContentResolver.insert(TableListenedBeaconInfo.CONTENT_URI,
                    cv);

        }
        return uri;
    }

    /**
     * Returns the listened-beacon rows for this beacon and device pair, so the caller can read the
     * action column. The caller must close the cursor.
     */
    public Cursor getAction(long beaconCloudId, long deviceCloudId) {
        String whereClause = "beacon_cloud_Id" + "= '" + beaconCloudId + "' " +
                "AND " + "long_id" + " = '"
                + deviceCloudId + "'";
        return mContentResolver.query(TableListenedBeaconInfo.CONTENT_URI, null, whereClause, null, null);
    }

    /**
     * Removes the beacon and device pair outright, unlike offlineDeleteBeaconFromListenedTable,
     * which only marks it.
     */
    public void deleteBeaconFromListenedTable(long beaconCloudID,
                                              long deviceCloudId) {
        String WHERE_CLAUSE = "beacon_cloud_Id" + "='"
                + beaconCloudID + "' AND "
                + "long_id" + "='"
                + deviceCloudId + "'";
        mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI,
                WHERE_CLAUSE, null);
    }

    /**
     * Keeps the row but sets action 2, is_synced_with_server 0 and the edit-listen priority.
     * getAllNonSyncedBeaconListenAssociations picks up exactly these rows. The row also stays
     * visible to getListenedBeacons and getAction.
     */
    public void offlineDeleteBeaconFromListenedTable(long beaconCloudID,
                                                     long deviceCloudId) {
        String WHERE_CLAUSE = "beacon_cloud_Id" + "='"
                + beaconCloudID + "' AND "
                + "long_id" + "='"
                + deviceCloudId + "'";

        ContentValues contentUpdateValues = new ContentValues();
        contentUpdateValues.put("is_synced_with_server",
                0);
        contentUpdateValues.put("priority_type",
                StaticValues.ApiPriorities.PRIORITY_EDIT_LISTEN_BEACON);
        contentUpdateValues.put("action",
                2);

        mContentResolver.update(TableListenedBeaconInfo.CONTENT_URI,
                contentUpdateValues, WHERE_CLAUSE, null);
    }

    /**
     * Deletes then inserts a library row built from the configured beacon. The delete matches only
     * rows equal in all five fields, so a row with the same cloud id but, for example, a different
     * minor stays, and the insert adds a second row. Any exception is swallowed and null is
     * returned.
     */
    public Uri addConfiguredBeaconToLibrary(WiseCloudBeacon wiseBlueReceivedBeacon) {
        Uri uri = null;
        try {
            String WHERE_CLAUSE = "beacon_cloudId"
                    + "='" + wiseBlueReceivedBeacon.getBeaconCloudId() + "' AND "
                    + "major_id" + "='"
                    + wiseBlueReceivedBeacon.getBeaconMajor() + "' AND "
                    + "minor_id" + "='"
                    + wiseBlueReceivedBeacon.getBeaconMinor() + "' AND "
                    + "uuid" + "=? AND "
                    + "prefix" + "=?";

            // uuid and prefix are bound as arguments here, matching the two placeholders at the
            // end of the clause, in that order.
            mContentResolver.delete(TableBeaconLibrary.CONTENT_URI,
                    WHERE_CLAUSE, new String[]{String.valueOf(wiseBlueReceivedBeacon.getBeaconUuid()),
                            String.valueOf(wiseBlueReceivedBeacon.getPrefix())});

            ContentValues cv = new ContentValues();

            cv.put("device_beacon_name",
                    wiseBlueReceivedBeacon.getBeaconName());
            cv.put("major_id",
                    wiseBlueReceivedBeacon.getBeaconMajor());
            cv.put("minor_id",
                    wiseBlueReceivedBeacon.getBeaconMinor());
            cv.put("uuid",
                    wiseBlueReceivedBeacon.getBeaconUuid());
            cv.put("tx_power",
                    wiseBlueReceivedBeacon.getTxPower());
            cv.put("prefix",
                    wiseBlueReceivedBeacon.getPrefix());
            cv.put("beacon_cloudId",
                    wiseBlueReceivedBeacon.getBeaconCloudId());
            cv.put("beacon_mesh_Id",
                    wiseBlueReceivedBeacon.getBeaconMeshId());
            cv.put("priority_type",
                    wiseBlueReceivedBeacon.getPriorityType());
            cv.put("is_synced_with_server",
                    wiseBlueReceivedBeacon.getIsSyncWithServer());
            cv.put("created_time",
                    wiseBlueReceivedBeacon.getBeaconCreatedTime());
            cv.put("updated_time",
                    wiseBlueReceivedBeacon.getBeaconUpdatedTime());
            cv.put("device_uuid",
                    wiseBlueReceivedBeacon.getDeviceUuid());
            cv.put("device_mesh_Id",
                    wiseBlueReceivedBeacon.getDeviceMeshId());

            uri = mContentResolver.insert(TableBeaconLibrary.CONTENT_URI, cv);
        } catch (Exception error) {
        }

        return uri;
    }

    /**
     * Stores a configured beacon keyed by slot and device. The existing row for that slot is
     * deleted first, then the new row is inserted, so this path keeps one row per slot per device.
     * Exceptions are swallowed and null is returned.
     */
    public Uri addConfiguredBeacon(WiseCloudBeacon wiseBlueReceivedBeacon) {
        Uri uri = null;
        try {

            ContentValues cv = new ContentValues();
            cv.put("cloud_id", wiseBlueReceivedBeacon.getBeaconCloudId());
            cv.put("mesh_id", wiseBlueReceivedBeacon.getBeaconMeshId());
            cv.put("major_id", wiseBlueReceivedBeacon.getBeaconMajor());
            cv.put("minor_id", wiseBlueReceivedBeacon.getBeaconMinor());
            cv.put("beacon_uuid", wiseBlueReceivedBeacon.getBeaconUuid());
            cv.put("tx_power", wiseBlueReceivedBeacon.getTxPower());
            cv.put("adv_inetrval", wiseBlueReceivedBeacon.getAdvInterval());
            cv.put("prefix", wiseBlueReceivedBeacon.getPrefix());
            cv.put("long_id", wiseBlueReceivedBeacon.getDeviceCloudId());
            cv.put("mesh_device_id", wiseBlueReceivedBeacon.getDeviceMeshId());
            cv.put("device_uuid", wiseBlueReceivedBeacon.getDeviceUuid());
            cv.put("slots", wiseBlueReceivedBeacon.getSlotNo());
            cv.put("status", wiseBlueReceivedBeacon.getBeaconStatus());
            cv.put("mRssi", wiseBlueReceivedBeacon.getRangeRssi());
            cv.put("beacon_name", wiseBlueReceivedBeacon.getBeaconName());
            cv.put("priority_type", wiseBlueReceivedBeacon.getPriorityType());
            cv.put("is_synced_with_server", wiseBlueReceivedBeacon.getIsSyncWithServer());
            cv.put("created_time", wiseBlueReceivedBeacon.getBeaconCreatedTime());
            cv.put("updated_time", wiseBlueReceivedBeacon.getBeaconUpdatedTime());
            // Slot 2 on device 42 gives slots=2 AND long_id=42. The values are read from the same
            // beacon that fills the new row.
            String WhereClause = "slots"
                    + "=" + wiseBlueReceivedBeacon.getSlotNo()
                    + " AND "
                    + "long_id" + "="
                    + wiseBlueReceivedBeacon.getDeviceCloudId();
            mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, WhereClause, null);

            uri = mContentResolver.insert(TableConfiguredBeaconInfo.CONTENT_URI, cv);
        } catch (Exception error) {
        }
        return uri;
    }

    /**
     * Returns every library row with no filter or ordering; the local starts as null only to be
     * reassigned. The caller closes the cursor.
     */
    public Cursor getAllBeaconFromLibrary() {
        Cursor cursor = null;
        cursor = mContentResolver.query(TableBeaconLibrary.CONTENT_URI, null,
                null, null, null);

        return cursor;
    }

    /**
     * Selects library rows whose priority_type is 29 or whose is_synced_with_server is -1. Both
     * values are written as quoted literals in the clause. The caller closes the cursor.
     */
    public Cursor getAllBeaconFromLibrarywithDevice() {
        Cursor cursor = null;
        String whereClause = "priority_type='29' OR "
                + "is_synced_with_server" + "='-1'";
        cursor = mContentResolver.query(TableBeaconLibrary.CONTENT_URI, null,
                whereClause, null, null);
        return cursor;
    }


    /**
     * Looks up library rows by prefix, uuid, minor and major, with prefix and uuid bound as
     * arguments. String.valueOf turns a null String into the text "null", so a null prefix matches
     * only rows storing that text. The caller closes the cursor.
     */
    public Cursor getDeviceInfoForAvoidDuplicationListenedBeacon(String prefix, String UUID, int major,
                                                                 int minor) {
        String WHERE_CLAUSE = "prefix"
                + "=? AND "
                + "uuid" + "=? AND "
                + "minor_id" + "='"
                + minor + "' AND "
                + "major_id" + "='" + major + "'";
        Cursor curs = mContentResolver.query(
                TableBeaconLibrary.CONTENT_URI, null, WHERE_CLAUSE,
                new String[]{String.valueOf(prefix), String.valueOf(UUID)}, null);

        return curs;
    }

    /**
     * Case-insensitive name check: COLLATE NOCASE makes "Lobby" match a stored "lobby". The cursor
     * is used without a null check.
     */
    public boolean checkBeaconNameAlreadyExist(String beaconName) {
        String selection = "device_beacon_name" + "=? COLLATE NOCASE";
        Cursor curs = mContentResolver.query(
                TableBeaconLibrary.CONTENT_URI, null, selection,
                new String[]{String.valueOf(beaconName)}, null);
        boolean status = false;
        if (curs.getCount() > 0)
            status = true;
        curs.close();
        return status;
    }

    /**
     * Returns device_uuid of the first device row matching both the long id and the exact name, or
     * null when none matches.
     */
    public String getDeviceuuidForDeleteListening(String deviceName, long deviceLongId) {
        String whereClause = "device_long_id" + "='" + deviceLongId + "'"
                + " AND " + "device_name" + "=?";
        Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null, whereClause,
                new String[]{String.valueOf(deviceName)}, null);
        if(curs != null && curs.getCount()>0){
            curs.moveToFirst();
            String deviceUuid = curs.getString(curs.getColumnIndex("device_uuid"));
            curs.close();
            return deviceUuid;
        }
        if (curs != null)
            curs.close();
        return null;
    }

    /**
     * Returns the name of the first device with this device_long_id, or null when there is none.
     */
    public String getDeviceName(long longId){
        String deviceName = null;
        String whereClause = "device_long_id" + "='" + longId + "'";
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, whereClause, null, null);
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
        }
        if (cursor != null)
            cursor.close();
        return deviceName;
    }

    // Returns true when no configured beacon uses the given cloud id yet
    public boolean checkOfflineBeaconCloudIdAlreadyExist(long offlineBeaconCloudID) {

        // A cloud id of 77 gives the clause cloud_id='77' against the configured-beacon table.
        String selection = "cloud_id" + "='" + offlineBeaconCloudID + "'";
        Cursor cursor = mContentResolver.query(TableConfiguredBeaconInfo.CONTENT_URI, null, selection, null, null);
        boolean beaconCloudIdAlreadyExist = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            beaconCloudIdAlreadyExist = false;
        } else {
            // A null cursor takes this branch too, so a failed query reports the id as free.
            beaconCloudIdAlreadyExist = true;
        }
        if (cursor != null)
            cursor.close();

        return beaconCloudIdAlreadyExist;
    }

    // Returns true when no library beacon uses the given cloud id yet
    public boolean checkOfflineBeaconCloudIdAlreadyExistForAddNewBeacon(long offlineBeaconCloudID) {

        // Same check as the method above, but against beacon_cloudId in the library table.
        String selection = "beacon_cloudId" + "='" + offlineBeaconCloudID + "'";
        Cursor cursor = mContentResolver.query(TableBeaconLibrary.CONTENT_URI, null, selection, null, null);
        boolean beaconCloudIdAlreadyExist = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            beaconCloudIdAlreadyExist = false;
        } else {
            // A null cursor reports the id as free here too.
            beaconCloudIdAlreadyExist = true;
        }
        if (cursor != null)
            cursor.close();

        return beaconCloudIdAlreadyExist;
    }

    /**
     * Returns the library rows whose beacon_mesh_Id equals meshId; the caller reads the name and
     * closes the cursor.
     */
    public Cursor getBeaconName(int meshId) {
        String selection = "beacon_mesh_Id"
                + "='" + meshId + "'";
        return mContentResolver.query(TableBeaconLibrary.CONTENT_URI, null, selection, null, null);
    }

    /**
     * Writes a full library row, adding a date string formatted from the current time. The runtime
     * class of mContext picks the write. From BeaconLibraryActivity it updates the row with this
     * cloud id and adds nothing when none exists. From any other context it inserts with no
     * duplicate check.
     */
    public void addBeaconInfoModel(BeaconLibraryItem beaconLibraryModel) {
        String where = "beacon_cloudId" + "="
                + beaconLibraryModel.getBeaconCloudId();
        ContentValues cv = new ContentValues();
        cv.put("major_id",
                beaconLibraryModel.getMajor());
        cv.put("minor_id",
                beaconLibraryModel.getMinor());
        cv.put("uuid",
                beaconLibraryModel.getBeaconUuid());
        cv.put("prefix",
                beaconLibraryModel.getPrefix());
        cv.put("beacon_mesh_Id",
                beaconLibraryModel.getBeaconMeshId());
        cv.put("beacon_cloudId",
                beaconLibraryModel.getBeaconCloudId());
        long now = System.currentTimeMillis();
        // SimpleDateFormat built from a pattern alone uses the default locale, so month names
        // follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
        CharSequence dateString = sdf.format(now);
        cv.put("date", dateString.toString());
        cv.put("device_beacon_name",
                beaconLibraryModel.getBeaconName());
        cv.put("priority_type",
                beaconLibraryModel.getPriorityType());
        cv.put("is_synced_with_server",
                beaconLibraryModel.getIsSyncWithServer());
        cv.put("created_time",
                beaconLibraryModel.getBeaconCreatedTime());
        cv.put("updated_time",
                beaconLibraryModel.getBeaconUpdatedTime());
        // The choice depends on the object that created this manager, not on whether the row
        // already exists.
        if(mContext instanceof BeaconLibraryActivity) {
            mContentResolver.update(TableBeaconLibrary.CONTENT_URI, cv, where, null);
        }else {
            mContentResolver.insert(TableBeaconLibrary.CONTENT_URI, cv);
        }
    }

    /**
     * Returns the slots value of the first configured beacon on the device that matches uuid,
     * minor, major and prefix, or -1 when none matches. uuid and prefix are bound in the order the
     * placeholders appear. The cursor is used without a null check.
     */
    public int getDeviceInfoForAvoidDuplicationBeacon(long deviceLongId, String prefix, String UUID, int major,
                                                      int minor) {
        String WHERE_CLAUSE = "long_id" + "='" + deviceLongId
                + "' AND " + "beacon_uuid" + "=? AND " + "minor_id" + "='"
                + minor + "' AND " + "major_id" + "='" + major
                + "' AND " + "prefix" + "=?";

        Cursor curs = mContentResolver.query(TableConfiguredBeaconInfo.CONTENT_URI, null, WHERE_CLAUSE,
                new String[]{String.valueOf(UUID), String.valueOf(prefix)}, null);
        int slot = -1;

        if (curs.getCount() > 0) {
            curs.moveToFirst();
            slot = curs.getInt(curs.getColumnIndex("slots"));
        }
        curs.close();
        return slot;
    }

    /**
     * Runs the same beacon_cloudId query against the library as checkBeaconCloudIdExistsForBeacon
     * and gives the same answer.
     */
    public boolean checkDeviceIdExistsForBeacon(int randomnumber) {
        String WHERE_CLAUSE = "beacon_cloudId"
                + "=" + randomnumber;
        Cursor curs = mContentResolver.query(
                TableBeaconLibrary.CONTENT_URI, null,
                WHERE_CLAUSE, null, null);
        boolean status = false;
        if (curs.getCount() > 0)
            status = true;
        curs.close();
        return status;
    }

    /**
     * Marks the library row for upload: flag 0 with the add-library priority is exactly the pair
     * that getAllNonSyncedAddedLibraryBeacons selects.
     */
    public void updateBeaconLibraryTable(long cloudId) {
        String where = "beacon_cloudId"
                + "=" + cloudId;
        ContentValues deviceValues = new ContentValues();
        deviceValues.put("is_synced_with_server",
                0);
        deviceValues.put("priority_type",
                StaticValues.ApiPriorities.PRIORITY_ADD_LIBRARY_BEACON);
        mContentResolver.update(TableBeaconLibrary.CONTENT_URI, deviceValues, where,
                null);
    }

    /**
     * True when the device has at least one configured-beacon row. The cursor is used without a
     * null check.
     */
    public boolean isBeaconConfigured(long deviceLongId) {
        String whereClause = "long_id" + " = " + deviceLongId;
        Cursor curs = mContentResolver.query(TableConfiguredBeaconInfo.CONTENT_URI, null, whereClause, null, null);
        if (curs.getCount() > 0) {
            curs.close();
            return true;
        }
        curs.close();
        return false;
    }

    /**
     * Removes the device's listened-beacon rows first, then its configured-beacon rows, both
     * matched on long_id. Only the second count is logged.
     */
    public void deleteBeaconFromDb(long beaconLongId) {
        deleteListeningConfiguredBeacon(beaconLongId);
        Logger.d("FileUtility", " device long id for deletion >>>" + beaconLongId);
        String whereClause = "long_id" + "='"
                + beaconLongId + "'";
        int rows = mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, whereClause, null);
        Logger.i("FileUtility", "DELETE FEEDBACK ENABLED IN DB ::  " + rows);
    }

    /**
     * Returns the number of listened-beacon rows removed for this long_id; 0 means none matched.
     */
    public int deleteListeningConfiguredBeacon(long beaconLongId) {
        String whereClause = "long_id" + "='"
                + beaconLongId + "'";
        return mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI, whereClause, null);
    }

    /**
     * A null where clause deletes every row in each table. The three deletes are separate provider
     * calls with no transaction around them, so a failure in a later call leaves the earlier
     * tables already emptied.
     */
    public void deleteAllBeacons() {
        String whereClause = null;
        mContentResolver.delete(TableBeaconLibrary.CONTENT_URI, whereClause, null);
        mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI, whereClause, null);
        mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, whereClause, null);
    }

    /**
     * Deletes configured beacons by device_uuid bound as an argument; a null uuid is bound as the
     * text "null".
     */
    public int deleteConfiguredBeacon(String deviceUuid) {
        String whereClause = "device_uuid" + "=?";
        return mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, whereClause,
                new String[]{String.valueOf(deviceUuid)});
    }

    /**
     * Same uuid-based delete as deleteConfiguredBeacon, applied to the listened-beacon table.
     */
    public int deleteBeaconListeners(String deviceUUID) {
        String whereClause = "device_uuid" + "=?";
        return mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI, whereClause,
                new String[]{String.valueOf(deviceUUID)});
    }

    /**
     * Finds every device whose device_group_id matches and passes each device_long_id to
     * WiSeDeviceDbManager.deleteListeningConfiguredBeacon, building a new manager per row. The
     * cursor is used without a null check.
     */
    public void deleteListenedBeacon(long groupCloudId) {
        String whereClause = "device_group_id" + "='"
                + groupCloudId + "'";
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, whereClause, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long meshDeviceCloudId = cursor.getLong(cursor
                        .getColumnIndex("device_long_id"));
                WiSeDeviceDbManager dbMethods = new WiSeDeviceDbManager(mContext);
                dbMethods.deleteListeningConfiguredBeacon(meshDeviceCloudId);

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Lists cloud ids of library rows that are unsynced and carry the delete priority, which
     * offlineDeleteBeacon sets. Returns null, not an empty list, when nothing matches. An
     * exception is logged and the ids read so far are returned.
     */
    public ArrayList<Integer> getAllNonSyncedDeletedLibraryBeacons() {
        ArrayList<Integer> nonSyncedBeaconsDetails = null;
        String query = "is_synced_with_server" + "=" +
                0 + " AND " + "priority_type"
                + "=" + StaticValues.ApiPriorities.PRIORITY_DELETE_LIBRARY_BEACON;
        Cursor cursor = getNonSyncedBeaconDetailsByQuery(query);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    nonSyncedBeaconsDetails = new ArrayList<Integer>();
                    // The cursor arrives positioned before its first row, so moveToNext visits
                    // every row starting with the first.
                    while (cursor.moveToNext()) {
                        nonSyncedBeaconsDetails.add(Integer.valueOf(String.valueOf(cursor.getInt(cursor
                                .getColumnIndex("beacon_cloudId")))));
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    Logger.d("FileUtility", "Exception in getAllNonSyncedDeletedBeaconDetails function" + e.getStackTrace());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return nonSyncedBeaconsDetails;
    }


    /**
     * Runs a caller-built selection on the library table. A null or empty query logs an error and
     * returns null. Otherwise the cursor may be empty, and the caller closes it.
     */
    public synchronized Cursor getNonSyncedBeaconDetailsByQuery(String query) {
        Cursor curs = null;
        if (query != null && query.length() > 0) {
            Logger.d("FileUtility", "Group details query ===>" + query);
            curs = mContentResolver.query(TableBeaconLibrary.CONTENT_URI, null,
                    query, null, null);
        } else {
            Logger.e("FileUtility", "Invalid group query to content resolver");
        }
        return curs;
    }

    /**
     * Logs and delegates to offlineSyncDeleteBeacon, returning its status unchanged.
     */
    public ConstantsOffline.OfflineStatusCodes deleteBeaconForOfflineSync(
            long deviceLongId) {
        Logger.d("FileUtility", "Going to delete mesh device details in offline database");
        return offlineSyncDeleteBeacon(deviceLongId);
    }

    /**
     * The argument is matched against beacon_cloudId in the library table. The status is success
     * when at least one row was removed and failure when none matched.
     */
    public synchronized ConstantsOffline.OfflineStatusCodes offlineSyncDeleteBeacon(long deviceLongId) {

        String whereClause = "beacon_cloudId" + "='"
                + deviceLongId + "'";
        Logger.d("FileUtility", "Deleting mesh device details with query " + whereClause);
        int rows = mContentResolver.delete(TableBeaconLibrary.CONTENT_URI, whereClause, null);
        return rows > 0 ? ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_SUCCESS :
                ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_FAILURE;
    }

    /**
     * Delegates to offlineSyncDeleteConfiguredBeacon with the same long id.
     */
    public ConstantsOffline.BeaconOfflineDataSaveStatusCodes deleteConfiguredBeaconForOfflineSync(
            long deviceLongId) {
        return offlineSyncDeleteConfiguredBeacon(deviceLongId);

    }

    /**
     * Removes every configured beacon whose long_id matches. Success means at least one row was
     * deleted.
     */
    public synchronized ConstantsOffline.BeaconOfflineDataSaveStatusCodes offlineSyncDeleteConfiguredBeacon(
            long deviceLongId) {
        String whereClause = "long_id" + "='"
                + deviceLongId + "'";
        int rows = mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, whereClause, null);
        return rows > 0 ? ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED_BEACON_DELETE_SUCCESS :
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED__BEACON_DELETE_FAILURE;
    }

    /**
     * Overload keyed on device uuid instead of long id; it delegates to
     * offlineSyncDeleteConfiguredBeaconWithUUID.
     */
    public ConstantsOffline.BeaconOfflineDataSaveStatusCodes deleteConfiguredBeaconForOfflineSync(
            String deviceUuid) {
        return offlineSyncDeleteConfiguredBeaconWithUUID(deviceUuid);
    }

    /**
     * Deletes configured beacons by device_uuid bound as an argument. Success when at least one
     * row was removed.
     */
    public synchronized ConstantsOffline.BeaconOfflineDataSaveStatusCodes offlineSyncDeleteConfiguredBeaconWithUUID(
            String deviceUuid) {
        String whereClause = "device_uuid" + "=?";
        int rows = mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, whereClause,
                new String[]{String.valueOf(deviceUuid)});
        return rows > 0 ? ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED_BEACON_DELETE_SUCCESS :
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED__BEACON_DELETE_FAILURE;
    }

    /**
     * Returns the status from editLibraryBeaconLongIdFromListenedTable unchanged.
     */
    public ConstantsOffline.BeaconOfflineDataSaveStatusCodes editLibraryBeaconLongIdFromListenedTableForOfflineSync(
            long libraryBeaconNewLongId, long libraryBeaconShortId, String uuid, int action, int deleteAction) {
        ConstantsOffline.BeaconOfflineDataSaveStatusCodes editLibraryBeaconSaveStatus =
                editLibraryBeaconLongIdFromListenedTable(libraryBeaconNewLongId, libraryBeaconShortId, uuid, action, deleteAction);
        return editLibraryBeaconSaveStatus;
    }

    /**
     * Writes the server cloud id and the action into every listened-beacon row with the given
     * beacon_mesh_Id, across all devices. The uuid appears only in the log line. deleteAction 0
     * also sets the sync flag to 1; any other value leaves the flag as it was. Success means at
     * least one row changed.
     */
    public synchronized ConstantsOffline.BeaconOfflineDataSaveStatusCodes editLibraryBeaconLongIdFromListenedTable(long libraryBeaconNewLongId,
                                                                                                                   long libraryBeaconShortId,
                                                                                                                   String uuid, int action, int deleteAction) {
        Log.i("FileUtility", "Editing library beacon cloud id ==>" + libraryBeaconNewLongId + " for short id slot ==>" + libraryBeaconShortId + " with beacon uuid " + uuid);

        String whereClause = "beacon_mesh_Id" + "='"
                + libraryBeaconShortId + "'";
        ContentValues deviceValues = new ContentValues();
        if (deleteAction == 0) {
            deviceValues.put("is_synced_with_server", 1);
        }
        deviceValues.put("beacon_cloud_Id", libraryBeaconNewLongId);
        deviceValues.put("action", action);
        int rows = mContentResolver.update(TableListenedBeaconInfo.CONTENT_URI,
                deviceValues, whereClause, null);
        return rows > 0 ? ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_LIBRARY_BEACON_LONG_ID_EDIT_SUCCESS :
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_LIBRARY_BEACON_LONG_ID_EDIT_FAILURE;
    }

    /**
     * Returns the status from editLibraryBeaconLongId unchanged.
     */
    public ConstantsOffline.BeaconOfflineDataSaveStatusCodes editLibraryBeaconLongIdForOfflineSync(
            long libraryBeaconNewLongId, long libraryBeaconShortId, String uuid) {
        ConstantsOffline.BeaconOfflineDataSaveStatusCodes editLibraryBeaconSaveStatus =
                editLibraryBeaconLongId(libraryBeaconNewLongId, libraryBeaconShortId, uuid);
        return editLibraryBeaconSaveStatus;

    }

    /**
     * Matches the library row by mesh id and uuid, stores the server's cloud id and sets the flag
     * to 1. This drops the row out of the unsynced queries. Success needs at least one updated
     * row.
     */
    public synchronized ConstantsOffline.BeaconOfflineDataSaveStatusCodes editLibraryBeaconLongId(long libraryBeaconNewLongId,
                                                                                                  long libraryBeaconShortId, String uuid) {
        Log.i("FileUtility", "Editing library beacon cloud id ==>" + libraryBeaconNewLongId + " for short id slot ==>" + libraryBeaconShortId + " with beacon uuid " + uuid);

        String whereClause = "beacon_mesh_Id" + "="
                + libraryBeaconShortId + " AND " + "uuid"
                + "=?";
        ContentValues deviceValues = new ContentValues();
        deviceValues.put("beacon_cloudId", libraryBeaconNewLongId);
        deviceValues.put("is_synced_with_server", 1);
        int rows = mContentResolver.update(TableBeaconLibrary.CONTENT_URI,
                deviceValues, whereClause, new String[]{String.valueOf(uuid)});
        return rows > 0 ? ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_LIBRARY_BEACON_LONG_ID_EDIT_SUCCESS :
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_LIBRARY_BEACON_LONG_ID_EDIT_FAILURE;
    }

    /**
     * Collects listened rows that are unsynced with the edit-listen priority, such as rows marked
     * by offlineDeleteBeaconFromListenedTable. The action column becomes the listen status.
     * Returns null when nothing matches.
     */
    public ArrayList<WiseCloudBeacon> getAllNonSyncedBeaconListenAssociations() {
        ArrayList<WiseCloudBeacon> listenedBeaconsList = null;
        String query = "is_synced_with_server" + "=" +
                0 + " AND " + "priority_type"
                + "=" + StaticValues.ApiPriorities.PRIORITY_EDIT_LISTEN_BEACON;
        Cursor cursor = getAllNonSyncedListenAssociation(query);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    listenedBeaconsList = new ArrayList<WiseCloudBeacon>();
                    // getAllNonSyncedListenAssociation only counted rows, so the cursor still sits
                    // before the first row and moveToNext reads from the start.
                    while (cursor.moveToNext()) {
                        WiseCloudBeacon wiseBlueReceivedBeacon = new WiseCloudBeacon();
                        wiseBlueReceivedBeacon.setDeviceCloudId(cursor.getLong(cursor
                                .getColumnIndex("long_id")));
                        wiseBlueReceivedBeacon.setListenStatus(cursor.getInt(cursor
                                .getColumnIndex("action")));
                        wiseBlueReceivedBeacon.setBeaconMeshId(cursor.getInt(cursor
                                .getColumnIndex("beacon_mesh_Id")));
                        wiseBlueReceivedBeacon.setBeaconCloudId(cursor.getLong(cursor
                                .getColumnIndex("beacon_cloud_Id")));
                        wiseBlueReceivedBeacon.setDeviceUuid(cursor.getString(cursor
                                .getColumnIndex("device_uuid")));
                        wiseBlueReceivedBeacon.setDeviceMeshId(cursor.getInt(cursor
                                .getColumnIndex("device_mesh_Id")));

                        listenedBeaconsList.add(wiseBlueReceivedBeacon);
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    Logger.d("FileUtility", "Exception in getAllNonSyncedAddedLibraryBeacons function" + e.getStackTrace());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return listenedBeaconsList;
    }

    /**
     * Collects unsynced library rows with the add-library priority, for example rows marked by
     * updateBeaconLibraryTable. Only the name, uuid, mesh id, major, minor and prefix are filled;
     * the cloud id stays unset. Returns null when none match.
     */
    public ArrayList<WiseCloudBeacon> getAllNonSyncedAddedLibraryBeacons() {
        ArrayList<WiseCloudBeacon> libraryBeaconsList = null;
        String query = "is_synced_with_server" + "=" +
                0 + " AND " + "priority_type"
                + "=" + StaticValues.ApiPriorities.PRIORITY_ADD_LIBRARY_BEACON;

        Cursor cursor = getAllNonSyncedLibraryBeaconsByQuery(query);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    libraryBeaconsList = new ArrayList<WiseCloudBeacon>();
                    while (cursor.moveToNext()) {
                        WiseCloudBeacon wiseBlueReceivedBeacon = new WiseCloudBeacon();
                        wiseBlueReceivedBeacon.setBeaconName(cursor.getString(cursor
                                .getColumnIndex("device_beacon_name")));
                        wiseBlueReceivedBeacon.setBeaconUuid(cursor.getString(cursor
                                .getColumnIndex("uuid")));
                        wiseBlueReceivedBeacon.setBeaconMeshId(cursor.getInt(cursor
                                .getColumnIndex("beacon_mesh_Id")));
                        wiseBlueReceivedBeacon.setBeaconMajor(cursor.getInt(cursor
                                .getColumnIndex("major_id")));
                        wiseBlueReceivedBeacon.setBeaconMinor(cursor.getInt(cursor
                                .getColumnIndex("minor_id")));
                        wiseBlueReceivedBeacon.setPrefix(cursor.getString(cursor
                                .getColumnIndex("prefix")));

                        libraryBeaconsList.add(wiseBlueReceivedBeacon);
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    Logger.d("FileUtility", "Exception in getAllNonSyncedAddedLibraryBeacons function" + e.getStackTrace());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return libraryBeaconsList;
    }

    /**
     * Filters on priority_type alone, with no sync-flag condition. Each item carries only the name
     * and cloud id, and null is returned when no rows match.
     */
    public ArrayList<WiseCloudBeacon> getAllNonSyncedNameChangedBeacons() {
        ArrayList<WiseCloudBeacon> libraryBeaconsList = null;
        String query = "priority_type" + "='" + StaticValues.ApiPriorities.PRIORITY_EDIT_BEACON_NAME + "'";

        Cursor cursor = getAllNonSyncedLibraryBeaconsByQuery(query);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    libraryBeaconsList = new ArrayList<WiseCloudBeacon>();
                    while (cursor.moveToNext()) {
                        WiseCloudBeacon wiseBlueReceivedBeacon = new WiseCloudBeacon();
                        wiseBlueReceivedBeacon.setBeaconName(cursor.getString(cursor
                                .getColumnIndex("device_beacon_name")));
                        wiseBlueReceivedBeacon.setBeaconCloudId(cursor.getLong(cursor
                                .getColumnIndex("beacon_cloudId")));
                        libraryBeaconsList.add(wiseBlueReceivedBeacon);
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    Logger.d("FileUtility", "Exception in getAllNonSyncedAddedLibraryBeacons function" + e.getStackTrace());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return libraryBeaconsList;
    }


    /**
     * Returns null when no configured beacon is unsynced. It returns an empty list when rows exist
     * but every one fails validateRequest in getConfigureBeaconsFromCursor.
     */
    public ArrayList<WiseCloudBeacon> getAllNonSyncedConfiguredBeaconsForOfflineSync() {
        ArrayList<WiseCloudBeacon> meshDevicesList = null;
        Cursor meshDeviceCursor = getAllNonSyncedConfiguredBeacons();
        if (meshDeviceCursor != null) {
            try {
                if (meshDeviceCursor.getCount() > 0) {
                    meshDevicesList = getConfigureBeaconsFromCursor(meshDeviceCursor);
                }
            } catch (Exception e) {
                if (e != null) {
                    Logger.d("FileUtility", "Exception in getAllNonSyncedConfiguredBeacons function" + e.getStackTrace());
                }
            } finally {
                if (meshDeviceCursor != null) {
                    meshDeviceCursor.close();
                }
            }
        }
        return meshDevicesList;
    }

    /**
     * Delegates to editConfiguredBeaconMeshDeviceLongId and returns its status.
     */
    public ConstantsOffline.BeaconOfflineDataSaveStatusCodes editConfiguredBeaconMeshDeviceLongIdForOfflineSync(
            long meshDeviceNewLongId, long meshDeviceShortId) {
        return editConfiguredBeaconMeshDeviceLongId(meshDeviceNewLongId, meshDeviceShortId);

    }

    /**
     * Replaces long_id on every configured beacon whose mesh_device_id equals the short id; the
     * sync flag is left unchanged. Success needs at least one updated row.
     */
    public synchronized ConstantsOffline.BeaconOfflineDataSaveStatusCodes editConfiguredBeaconMeshDeviceLongId(long meshDeviceNewLongId,
                                                                                                               long meshDeviceShortId) {
        Log.i("FileUtility", "Updating mesh device cloud id " + meshDeviceNewLongId + " for existing mesh device short id " + meshDeviceShortId);
        String whereClause = "mesh_device_id" + "="
                + meshDeviceShortId;
        ContentValues deviceValues = new ContentValues();
        deviceValues.put("long_id", meshDeviceNewLongId);
        int rows = mContentResolver.update(TableConfiguredBeaconInfo.CONTENT_URI,
                deviceValues, whereClause, null);
        return rows > 0 ? ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED_BEACON_DEVICE_LONG_ID_EDIT_SUCCESS :
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED_BEACON_DEVICE_LONG_ID_EDIT_FAILURE;
    }

    /**
     * Delegates to editConfigureBeaconLongId and returns its status.
     */
    public ConstantsOffline.BeaconOfflineDataSaveStatusCodes editConfigureBeaconLongIdForOfflineSync(
            long configuredBeaconNewLongId, long meshDeviceCloudLongId, int slotNumber) {
        return editConfigureBeaconLongId(configuredBeaconNewLongId, meshDeviceCloudLongId, slotNumber);

    }

    /**
     * The configured beacon is identified by device long id and slot, the same pair
     * addConfiguredBeacon uses to replace rows. It receives the server cloud id and a sync flag of
     * 1.
     */
    public synchronized ConstantsOffline.BeaconOfflineDataSaveStatusCodes editConfigureBeaconLongId(long configuredBeaconNewLongId,
                                                                                                     long meshDeviceCloudLongId, int slotNumber) {
        Log.i("FileUtility", "Mesh device cloud id ==>" + meshDeviceCloudLongId + "Beacon slot ==>" + slotNumber);
        String whereClause = "long_id" + "="
                + meshDeviceCloudLongId + " AND " + "slots" + "="
                + slotNumber;
        ContentValues deviceValues = new ContentValues();
        deviceValues.put("cloud_id", configuredBeaconNewLongId);
        deviceValues.put("is_synced_with_server", 1);
        int rows = mContentResolver.update(TableConfiguredBeaconInfo.CONTENT_URI,
                deviceValues, whereClause, null);
        return rows > 0 ? ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED_BEACON_LONG_ID_EDIT_SUCCESS :
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes.OFFLINE_CONFIGURED_BEACON_LONG_ID_EDIT_FAILURE;
    }

    /**
     * Method to search the requested query
     * on the content resolver
     *
     * @param query
     * @return the cursor containing the result of the
     * query
     */
    public synchronized Cursor getAllNonSyncedListenAssociation(String query) {
        // Queries the listened-beacon table with the caller's selection; a null selection returns
        // every row.
        Cursor libBeaconCursor = mContentResolver.query(
                TableListenedBeaconInfo.CONTENT_URI, null,
                query, null, null, null);
        // A null or empty result is closed and turned into null. A non-null return therefore
        // always has at least one row.
        if (libBeaconCursor == null || libBeaconCursor.getCount() <= 0) {
            Logger.e("FileUtility", "Error while retrieving data from library beacon table");
            if (libBeaconCursor != null)
                libBeaconCursor.close();
            libBeaconCursor = null;
        }
        return libBeaconCursor;
    }

    public synchronized Cursor getAllNonSyncedLibraryBeaconsByQuery(String query) {
        // Library-table version of getAllNonSyncedListenAssociation: an empty result becomes null,
        // and a non-null cursor always has rows.
        Cursor libBeaconCursor = mContentResolver.query(
                TableBeaconLibrary.CONTENT_URI, null,
                query, null, null, null);
        if (libBeaconCursor == null || libBeaconCursor.getCount() <= 0) {
            Logger.e("FileUtility", "Error while retrieving data from library beacon table");
            if (libBeaconCursor != null)
                libBeaconCursor.close();
            libBeaconCursor = null;
        }
        return libBeaconCursor;
    }

    /**
     * Method to retrieve all the
     * non synchronized configured beacons
     *
     * @return cursor over the non synchronized configured beacons, or null if there are none
     */
    public synchronized Cursor getAllNonSyncedConfiguredBeacons() {
        // Selects all configured beacons with is_synced_with_server = 0, whatever their priority.
        Cursor libBeaconCursor = null;
        String query = "is_synced_with_server"
                + "=" + 0;
        libBeaconCursor = mContentResolver.query(
                TableConfiguredBeaconInfo.CONTENT_URI, null,
                query, null, null, null);
        // An empty result is closed and returned as null, so
        // getAllNonSyncedConfiguredBeaconsForOfflineSync receives either null or a cursor with
        // rows.
        if (libBeaconCursor == null || libBeaconCursor.getCount() <= 0) {
            Logger.e("FileUtility", "Error while retrieving data from library beacon table");
            if (libBeaconCursor != null)
                libBeaconCursor.close();
            libBeaconCursor = null;
        }
        return libBeaconCursor;
    }
}
