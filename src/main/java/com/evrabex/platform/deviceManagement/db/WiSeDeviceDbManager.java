/*
 * Reads and writes the app's local device store through a ContentResolver on the Table* provider
 * URIs, and opens DataBaseProvider.DbHelper directly for the SQL joins between DEVICE, GROUPS_LINK
 * and SENSOR_LINK. Device rows become WiSeDevice models in getDeviceFromCursor, which picks the
 * mesh subclass from device_type and then runs further link queries for each row; writes go the
 * other way through ContentValues built from a WiSeCloudDevice or a WiSeDevice. Besides devices it
 * keeps users and their organisation mappings, device-to-group associations, shutter-to-remote
 * slots, a queue of pending device operations and an offline archive. Offline sync is tracked by
 * the device_server_sync and device_priority columns and by negative device_long_id values for
 * devices that have no cloud id yet; the *ForOfflineSync wrappers and the getAllNonSynced* readers
 * write and read these. Device adds and deletes can send a manufactureIdChange broadcast so
 * listeners reload.
 */
package com.evrabex.platform.deviceManagement.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.WiSeCloudDeviceConfigurationSettings;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.model.WiSeOfflineArchiveModel;
import com.evrabex.platform.databaseManagement.DataBaseProvider;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.databaseManagement.ScheduleDAO;
import com.evrabex.platform.databaseManagement.TableConfiguredBeaconInfo;
import com.evrabex.platform.databaseManagement.TableDevice;
import com.evrabex.platform.databaseManagement.TableDeviceGroupAssociation;
import com.evrabex.platform.databaseManagement.TableDeviceOperations;
import com.evrabex.platform.databaseManagement.TableDeviceSensorLink;
import com.evrabex.platform.databaseManagement.TableGroupLink;
import com.evrabex.platform.databaseManagement.TableListenedBeaconInfo;
import com.evrabex.platform.databaseManagement.TableNotification;
import com.evrabex.platform.databaseManagement.TableOfflineArchiveData;
import com.evrabex.platform.databaseManagement.TableOrgUserMapping;
import com.evrabex.platform.databaseManagement.TableRemoteOperation;
import com.evrabex.platform.databaseManagement.TableScheduleOperation;
import com.evrabex.platform.databaseManagement.TableScheduleOperationPIRTimer;
import com.evrabex.platform.databaseManagement.TableShutterRemoteOptions;
import com.evrabex.platform.databaseManagement.TableUsers;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.scheduleOperation.ScheduleDbManager;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeGenericPWMDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiseDimmerSwitch;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the resolver, preferences and context captured at construction. Most methods use
 * mContentResolver directly, but many of the offline-sync methods fetch their own resolver from
 * WiSeApplication's singleton context instead, so those still work if this instance was built with
 * a null context.
 */
public class WiSeDeviceDbManager {

    private final String TAG = "DeviceDbHandler";
    /**
     * Resolver for every TableX.CONTENT_URI query in this class; it stays null when the
     * constructor receives a null context, and only some methods check for that.
     */
    private ContentResolver mContentResolver;
    /**
     * Preferences supply the stored network key in getContentValuesForDeviceInsertOrUpdate, the
     * short-id upper bound in getRandomDeviceId and the skip-login flag in
     * deleteDeviceFromNonSyncedGroup.
     */
    private WiSeSharePreferences mPref;
    /**
     * Used to open DbHelper for the raw SQL joins, to create the helper managers for beacons,
     * sensors and schedules, and to send the device-table broadcast.
     */
    private Context mContext;

    /**
     * A null context leaves all three fields null; after that only the methods that test
     * mContentResolver for null, or that use the application singleton context, can be called.
     */
    public WiSeDeviceDbManager(Context context)
    {
        if (context != null) {
            mContext = context;
            mContentResolver = context.getContentResolver();
            mPref = new WiSeSharePreferences(context);
        }
    }

    /**
     * This method will check the USER ID  EXIST or not in the sqlite database
     *
     * @param randomDeviceId random long value
     * @return boolean
     */
    public boolean checkDuplicateId(long randomDeviceId) {

        // Looks in the users table, not the device table: the result is true when at least one
        // user row has USER_CLOUD_ID equal to the argument, and a null cursor counts as not found.
        boolean status = false;

        // The long is concatenated into the selection, so it is always a plain number and needs no
        // quoting or binding.
        String where = "USER_CLOUD_ID" + "=" + randomDeviceId;
        Cursor cursor = mContentResolver.query(TableUsers.CONTENT_URI, null, where, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /*
    This method updates the sequence number and the current state values of a device
     */
    public void updateSequenceNumber(WiSeMeshDevice mDevice, int operation) {
        ContentValues cv = new ContentValues();

        // The sequence number is written for every call, so a call with operation -1 records only
        // the new sequence plus the multi-sensor fields further down.
        cv.put("device_op_seq_id", mDevice.getSequenceNumber());
        try {
            // -1 skips the state columns; any other value also writes power, feedback time and
            // whichever intensity, warm or color column the type has.
            if (operation != -1) {
                cv.put("device_power", mDevice.getStatus());
                cv.put("device_feedback_time", mDevice.getFeedBackTime());
                // Tube and fan types share the device_intensity column and both read it through
                // the WiSeMeshT5Tube cast.
                if (WiSeDeviceType.isT5Tube(mDevice.getDeviceTypeId()) || WiSeDeviceType.isFan(mDevice.getDeviceTypeId())) {
                    cv.put("device_intensity", ((WiSeMeshT5Tube) mDevice).getIntensity());
                }

                // Two-tone bulbs store brightness in device_intensity and the warm/cool level in
                // the separate warm column, matching what getDeviceFromCursor reads back.
                if (WiSeDeviceType.is2ToneBulb(mDevice.getDeviceTypeId())) {
                    cv.put("device_intensity", ((WiseMeshTwoToneBulb) mDevice).getIntensity());
                    cv.put("warm", ((WiseMeshTwoToneBulb) mDevice).getWarmCoolIntensity());
                    Logger.d(TAG, "Updating Intensity In local DB >>>>>>" + ((WiseMeshTwoToneBulb) mDevice).getIntensity()
                            + ":" + ((WiseMeshTwoToneBulb) mDevice).getWarmCoolIntensity() + ":" + mDevice.getSequenceNumber());
                }
                if (WiSeDeviceType.isRGB(mDevice.getDeviceTypeId())) {
                    cv.put("device_rgb_color", ((WiSeMeshRGB) mDevice).getColor());
                    Logger.v(TAG, "Updating Color In local DB >>>>>>" + ((WiSeMeshRGB) mDevice).getColor());

                }
            }
            // Timer and mode for a multi-sensor are written even when operation is -1, because
            // this check sits outside the operation branch.
            if (mDevice instanceof WiSeMeshMultiSensor) {
                cv.put("sensor_timer", ((WiSeMeshMultiSensor) mDevice).getPirTriggerTime());
                cv.put("device_multi_sensor_mode", ((WiSeMeshMultiSensor) mDevice).getCurrentMode());
                Logger.d(TAG, "Updating Current Mode and NameIn local DB >>>>>>" + ((WiSeMeshMultiSensor) mDevice).getCurrentMode()
                        + " Name " + ((WiSeMeshMultiSensor) mDevice).getDeviceName());
            }

        } catch (Exception ex) {
            Logger.e(TAG, "Error occurred in updateSequenceNumber() " + ex.getLocalizedMessage());
        }

        // The row is matched by UUID, not by long or short id; the logged count is the number of
        // rows changed, 0 when no row has this UUID.
        String where = "device_uuid" + "=?";
        int i = mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(mDevice.getDeviceUUID())});
        Logger.d(TAG, "UPDATED SEQUENCE NUMBER" + ">>>>>" + i);

    }

    /**
     * Looks up by device_long_id, comparing against the argument written as a quoted literal; the
     * caller owns the returned cursor and must close it, as getDeviceDetailsFromDb and
     * getDeviceDataItems do.
     */
    public Cursor getDeviceInfo(long type) {


        String where = "device_long_id" + "='" + type + "'";
        Cursor cursor = mContext.getContentResolver().query(TableDevice.CONTENT_URI, null, where, null, null);

        return cursor;
    }

    /**
     * Overload choice follows the static argument type: a long goes to the device_long_id lookup
     * here, while an int argument picks the short-id lookup below, so a cloud id held in an int
     * must be widened to long first.
     */
    public WiSeDevice getDevice(long deviceLongID) {
        return getDeviceDataItems(deviceLongID);
    }

    /**
     * Resolves by device_short_id through getDeviceModel; returns null when no row has this short
     * id.
     */
    public WiSeDevice getDevice(int deviceShortId) {
        return getDeviceModel(deviceShortId);
    }

    /**
     * @param device_id long type
     * @return WiSeDevice
     */
    public WiSeDevice getDeviceDataItem(long device_id) {


        // Same lookup as getDevice(long): the first DEVICE row with this device_long_id, or null.
        WiSeDevice deviceDataModel = getDeviceDataItems(device_id);

        return deviceDataModel;

    }




    /**
     * This method is used to get the device datamodel object of the given UUID
     * @param deviceUuid
     * @return
     */
    public WiSeDevice getDeviceDataItem(String deviceUuid) {

        // Looks up by UUID with a bound argument and returns null when the cursor is null or
        // empty; the cursor is always closed before returning.
        Cursor cursor = getDeviceDetails(deviceUuid);
        WiSeDevice deviceDataModel = null;

        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            deviceDataModel = getDeviceFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return deviceDataModel;
    }

    /*
    This method returns all the Sensors in all the groups available in local
     */
    public Cursor getAllSensors() {


        // Sensor rows are those whose device_type lies strictly between 2000 and 3000, i.e. 2001
        // to 2999; the caller closes the returned cursor.
        String where = "device_type>2000 AND device_type<3000";

        return mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);

    }




    public WiSeDevice getDeviceDetailsFromDb(long longId) {

        // Same result as getDeviceDataItems, except that the cursor from getDeviceInfo is used
        // without a null check.
        WiSeDevice deviceModel = null;

        Cursor devices = getDeviceInfo(longId);
        if (devices.getCount() > 0) {
            devices.moveToFirst();
            deviceModel = getDeviceFromCursor(devices);
        }
        devices.close();

        return deviceModel;
    }

    /**
     * Returns the devices linked to one group through GROUPS_LINK, one entry per matching link
     * row; an empty list when there are none.
     */
    public ArrayList<WiSeDevice> getDeviceArrayList(long groupID) {
        ArrayList<WiSeDevice> deviceDataModel = new ArrayList<WiSeDevice>();

        // A new helper and database handle are opened for each call and the database is closed at
        // the end, so the returned models must not depend on the cursor.
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();

         // Both tables contribute a device_long_id column; the join makes them equal, so whichever
         // one getColumnIndex picks in getDeviceFromCursor gives the same value.
         String query = "SELECT * FROM DEVICE JOIN GROUPS_LINK ON (DEVICE.device_long_id=GROUPS_LINK.device_long_id) WHERE GROUPS_LINK.group_id=" + groupID;

        Cursor devices = mSqldb.rawQuery(query, null);
        if (devices != null && devices.getCount() > 0) {
            devices.moveToFirst();
            // do-while after moveToFirst is safe only because getCount() > 0 was checked, so the
            // first row exists.
            do {

                WiSeDevice device = getDeviceFromCursor(devices);
                deviceDataModel.add(device);
            }while(devices.moveToNext());
            devices.close();
        }
        if (devices != null) {
            devices.close();
        }
        // Closes the database handle opened above; the models built from the rows stay usable.
        mSqldb.close();

        return deviceDataModel;
    }



    /**
     * Returns devices linked to the sensor directly as devices: only SENSOR_LINK rows whose
     * group_or_device is 0 count, matched on device_long_id = device_cloud_id.
     */
    public ArrayList<WiSeDevice> getDevicesLinkedWithSensor(long sensorClouId ) {
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();

        String query = "SELECT * FROM DEVICE  JOIN SENSOR_LINK ON(device_long_id=device_cloud_id) WHERE sensor_id=? AND group_or_device= 0 ";

        // The sensor id is bound as its decimal string; SQLite compares it with the stored value
        // under the column's affinity.
        Cursor devices = mSqldb.rawQuery(query, new String[]{sensorClouId + ""});
        ArrayList<WiSeDevice> deviceList = new ArrayList<>();
        // An empty result gives an empty list, not null.
        if (devices.getCount() > 0) {
            devices.moveToFirst();
            do {
                WiSeDevice dataItem = getDeviceFromCursor(devices);
                deviceList.add(dataItem);
            }while (devices.moveToNext());
            devices.close();
        }
        devices.close();
        mSqldb.close();
        return deviceList;
    }




    /*
    This method will get all devices that are linked to the sensor groupwise
     */
    public ArrayList<WiSeDevice> getDevicesLinkedWithSensor(long sensorClouId, long groupCloudId) {
        // Same join as the single-argument form, further restricted to link rows whose cloud_id is
        // the given group id.
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();

        String query = "SELECT * FROM DEVICE  JOIN SENSOR_LINK ON(device_long_id=device_cloud_id) WHERE sensor_id=? AND cloud_id=? AND group_or_device=?";

        // The group_or_device value 0 is bound as a third argument instead of being written into
        // the SQL.
        Cursor devices = mSqldb.rawQuery(query, new String[]{sensorClouId + "", groupCloudId + "", "0"});
        ArrayList<WiSeDevice> deviceList = new ArrayList<>();
        if (devices.getCount() > 0) {
            devices.moveToFirst();
            do {
                WiSeDevice dataItem = getDeviceFromCursor(devices);
                deviceList.add(dataItem);
            }while (devices.moveToNext());
            devices.close();
        }
        devices.close();
        mSqldb.close();
        return deviceList;
    }

    /**
     * Devices of one group, oldest first by device_created_time; the organisation filter is added
     * only when organizationCloudId is positive, so 0 or -1 means any organisation.
     */
    public Cursor getAllDevices(long groupId, long organizationCloudId) {

        String where = "device_group_id" + "=" + groupId;
        if (organizationCloudId > 0) {
            where += " AND " + "device_org_id" + " = " + organizationCloudId;
        }
        String sortOrder = "device_created_time" + " ASC";
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, sortOrder);

        return cursor;
    }

    /**
     * Every device row of one sub-organisation, with no defined sort order; the caller closes the
     * cursor.
     */
    public Cursor getAllDevicesForDeviceSync(long sub_org_id) {
        String where = "device_org_id" + "=" + sub_org_id;
        return mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null   );
    }

    public ArrayList<WiSeDevice> getDeviceArrayListinSubOrg(long sub_org_id) {

        // The constructed DbMethodsNew object is discarded at once.
        new DbMethodsNew(mContext);

        ArrayList<WiSeDevice> deviceDataModel = new ArrayList<WiSeDevice>();
        deviceDataModel.clear();
        // The cursor is used without a null check; an empty result returns an empty list.
        Cursor cursor = getAllDevicesForDeviceSync(sub_org_id);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                WiSeDevice data = getDeviceFromCursor(cursor);
                deviceDataModel.add(data);

            }while (cursor.moveToNext());
        }
        cursor.close();
        return deviceDataModel;
    }



    /**
     * This method will get the WiSeDevice data model from by shortID
     * @param shortId
     * @return
     */
    public WiSeDevice getDeviceModel(int shortId){
        // Returns the first row with this short id; if several rows share a short id, the
        // provider's row order decides which one is returned.
        WiSeDevice data = null;

            String where = "device_short_id" + "='" + shortId + "'";
            Cursor cursor = mContext.getContentResolver().query(TableDevice.CONTENT_URI, null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    data = getDeviceFromCursor(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }


        return data;
    }

    /**
     * This method will update the group id, name, versions and sync details of a device in local DB
     * @param model
     */
    public void updateDeviceInfo(WiSeDevice model) {
        // Does nothing when the resolver is null; otherwise the matching row by UUID gets group,
        // name, software version, priority, sync flag and threshold action from the model.
        if(mContentResolver !=null){
            ContentValues cv = new ContentValues();

            cv.put("device_group_id", model.getDeviceGroupId());
            cv.put("device_name", model.getMeshDevice().getDeviceName());
            // ContentValues keeps the last value put for a key, so device_updated_time ends up as
            // model.getUpdatedTime(), not the current clock, and device_sw is simply written with
            // the same value twice.
            cv.put("device_updated_time",System.currentTimeMillis());
            cv.put("device_sw",model.getMeshDevice().getDeviceSoftwareVersion());
            cv.put("device_priority",model.getOfflinePriority());
            cv.put("device_server_sync",model.getCloudSyncStatus());
            cv.put("device_updated_time",model.getUpdatedTime());
            cv.put("device_max_threshold_action",model.getMaxThresholdAction());
            cv.put("device_sw",model.getMeshDevice().getDeviceSoftwareVersion());




            // Matched by the mesh device's UUID; if no row has it, nothing is changed and no error
            // is reported.
            String where = "device_uuid" + "=?";
            mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(model.getMeshDevice().getDeviceUUID())});
        }
    }

    /**
     * Writes only the software version and the current time as updated time, matched by UUID; the
     * resolver null check makes it a no-op without a context.
     */
    public void updateDeviceSoftwareInfo(WiSeMeshDevice model){
        if(mContentResolver !=null){
            ContentValues cv = new ContentValues();

            cv.put("device_updated_time", System.currentTimeMillis());
            cv.put("device_sw",model.getDeviceSoftwareVersion());
            String where = "device_uuid" + "=?";
            mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(model.getDeviceUUID())});
        }
    }

    /**
     * This  method returns an ArrayList contains all the devices.
     *
     * @return ArrayList<WiSeDevice>
     */
    public ArrayList<WiSeDevice> getAllDeviceArrayList() {

        // Builds a model for every DEVICE row in the order getAllDevices gives; a null or empty
        // cursor yields an empty list.
        ArrayList<WiSeDevice> deviceDataModel = new ArrayList<WiSeDevice>();
        deviceDataModel.clear();
        Cursor cursor = getAllDevices();
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    WiSeDevice data = getDeviceFromCursor(cursor);
                    deviceDataModel.add(data);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        return deviceDataModel;

    }

    /**
     * This  method returns a cursor which contains all the devices.
     *
     * @return Cursor
     */
    public Cursor getAllDevices() {
        // lower() makes the name order case-insensitive, and device_uuid breaks ties so devices
        // with the same name keep a stable order.
        String sortOrder = "lower(device_name) ASC, device_uuid ASC";
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, null, null, sortOrder);

        return cursor;
    }


    /**
     * Builds a WiSeDevice from the current row of the cursor
     *
     * @param cursor
     * @return WiSeDevice
     */
    private WiSeDevice getDeviceFromCursor(Cursor cursor) {
        // The cursor must already be positioned on a row carrying the DEVICE columns; every value
        // is read by column name, which is why the SELECT * joins elsewhere can also be passed in.
        long deviceLongId = cursor.getLong(cursor.getColumnIndex("device_long_id"));
        long groupId = cursor.getLong(cursor.getColumnIndex("device_group_id"));
        String name = cursor.getString(cursor.getColumnIndex("device_name"));
        String uuid = cursor.getString(cursor.getColumnIndex("device_uuid"));
        int type = cursor.getInt(cursor.getColumnIndex("device_type"));
        int intensity = cursor.getInt(cursor.getColumnIndex("device_intensity"));
        int warm = cursor.getInt(cursor.getColumnIndex("warm"));
        int status = cursor.getInt(cursor.getColumnIndex("device_power"));
        Logger.i(TAG, "DEVICE STATUS || DEVICE STATUS || DEVICE STATUS " + status + " Device Name " + name);

        int shortId = cursor.getInt(cursor.getColumnIndex("device_short_id"));
        int isConnectible = cursor.getInt(cursor.getColumnIndex("isConnectable"));
        int isFeedBackEnabled = cursor.getInt(cursor.getColumnIndex("device_feedback"));
        long sequenceNo = cursor.getLong(cursor.getColumnIndex("device_op_seq_id"));
        String fw = cursor.getString(cursor.getColumnIndex("device_fw"));
        String sw = cursor.getString(cursor.getColumnIndex("device_sw"));
        String hw = cursor.getString(cursor.getColumnIndex("device_hw"));
        String sign = cursor.getString(cursor.getColumnIndex("device_pair_info"));
        String bas64NetworkKey = cursor.getString(cursor.getColumnIndex("device_network_key"));
        long networkID = cursor.getLong(cursor.getColumnIndex("device_network_id"));
        int multiSensorMode = cursor.getInt(cursor.getColumnIndex("device_multi_sensor_mode"));
        int rgbColor = cursor.getInt(cursor.getColumnIndex("device_rgb_color"));
        int deviceFeedbackTime = cursor.getInt(cursor.getColumnIndex("device_feedback_time"));


        // Signature and network key are stored as Base64 text; the decoded bytes go into the mesh
        // device and its WiseNetworkInfo.
        byte[] sign_b = Base64Utility.decodeFromBase64(sign);
        byte[] network_key_b = Base64Utility.decodeFromBase64(bas64NetworkKey);

        int isListenerEnabled = cursor.getInt(cursor.getColumnIndex("device_is_listener_enabled"));

        // The concrete mesh subclass comes from the stored type id, and every later instanceof
        // test and cast depends on that choice.
        WiSeMeshDevice mDevice = WiSeDeviceType.getWiSeDevice(type);

        mDevice.setSignature(sign_b);
        mDevice.setDeviceId(shortId);
        mDevice.setSequenceNumber(sequenceNo);
        mDevice.setDeviceName(name);
        mDevice.setDeviceUUID(uuid);
        mDevice.setDeviceFirmwareVersion(fw);
        mDevice.setDeviceHardwareVersion(hw);
        mDevice.setDeviceSoftwareVersion(sw);
        mDevice.setDeviceTypeId(type);
        mDevice.setFeedBackTime(deviceFeedbackTime);
        // The network info combines the stored network id and key with the source id currently
        // held by WiSeConnectUtils, not a value from this row.
        WiseNetworkInfo networkInfo = new WiseNetworkInfo(networkID, network_key_b, WiSeConnectUtils.getInstance(mContext).getSourceId());
        mDevice.setNetworkInfo(networkInfo);
        // Only the first matching branch runs: tubes and fans get intensity, two-tone bulbs get
        // intensity and warm, wind sensors intensity, dual-tone dimmers get intensity and warm as
        // pwm2 and pwm3 with negatives clamped to 0 (a stored -1 becomes 0), and plain dimmers
        // intensity.
        if (mDevice instanceof WiSeMeshT5Tube||WiSeDeviceType.isT5Tube(mDevice.getDeviceTypeId())||WiSeDeviceType.isFan(mDevice.getDeviceTypeId())) {
            (( WiSeMeshT5Tube) mDevice).setIntensity(intensity);
        } else if (mDevice instanceof WiseMeshTwoToneBulb) {
            ((WiseMeshTwoToneBulb) mDevice).setIntensity(intensity);
            ((WiseMeshTwoToneBulb) mDevice).setWarmCoolIntensity(warm);
        }else if(WiSeDeviceType.isWindSensorDevice(mDevice.getDeviceTypeId())){
            ((WiSeMeshWindSensor)mDevice).setIntensity(intensity);
        }else if(mDevice instanceof  DimmerSwitchDualTone) {
            ((DimmerSwitchDualTone) mDevice).setPwm2(intensity<0?0:intensity);
            ((DimmerSwitchDualTone) mDevice).setPwm3(warm<0?0:warm);
        }else if(mDevice instanceof WiseDimmerSwitch){
            ((WiseDimmerSwitch) mDevice).setIntensity(intensity);
        }

        // Multi-sensors and PIR timers both take their mode from device_multi_sensor_mode.
        if (WiSeDeviceType.isMultiSensor(mDevice.getDeviceTypeId())) {

            WiSeMeshMultiSensor multiSensor = ((WiSeMeshMultiSensor) mDevice);
            // The name stays as stored, since the save paths and the cloud calls write
            // getDeviceName() back; the dashboard shows the mode after it.
            multiSensor.setCurrentMode(multiSensorMode);
        }
        // PIR timers read the same mode column that getContentValuesForDeviceInsertOrUpdate fills
        // with the device status for this type.
        if(WiSeDeviceType.isPIRTimerSensor(mDevice.getDeviceTypeId())){
             WiSeMeshPIRTimer pirTimer = ((WiSeMeshPIRTimer) mDevice);
            pirTimer.setCurrentMode(multiSensorMode);
        }

        // RGBW is tested first so it also receives intensity and warm; for both color types a
        // stored -1 maps to white via Color.rgb(255, 255, 255), and any other stored int is used
        // as the color.
        if (WiSeDeviceType.isRGB(mDevice.getDeviceTypeId())||WiSeDeviceType.isRGBWLed(mDevice.getDeviceTypeId())||mDevice instanceof WiSeMeshRGB) {
            if (mDevice instanceof WiSeMeshRGBWLed) {
                if (rgbColor == -1) {
                    ((WiSeMeshRGBWLed) mDevice).setColor(Color.rgb(255, 255, 255));
                } else {
                    ((WiSeMeshRGBWLed) mDevice).setColor(rgbColor);
                }
                ((WiSeMeshRGBWLed) mDevice).setIntensity(intensity);
                ((WiSeMeshRGBWLed) mDevice).setWarmCool(warm);
            } else if (mDevice instanceof WiSeMeshRGB) {
                if (rgbColor == -1) {
                    ((WiSeMeshRGB) mDevice).setColor(Color.rgb(255, 255, 255));
                }else {
                    ((WiSeMeshRGB) mDevice).setColor(rgbColor);
                }
            }
        }
        // Power status is set last, after all type-specific fields.
        mDevice.setStatus(status);


        // Each row triggers more queries here: the link type through WiSeSensorDbManager and a
        // count of links, so list methods cost several queries per device.
        int isSensorLinked = 0;
        int sensorLinkType = 0;
        sensorLinkType = getSensorLinkType(deviceLongId);
        // Shutters count their remote slots in TableShutterRemoteOptions; all other devices count
        // sensor links with priority_type 35, and the count is passed to WiSeDevice as the linked
        // value.
        if(mDevice instanceof WiSeMeshShutter){
            isSensorLinked = isShutterLinked(deviceLongId);
        }else {
          isSensorLinked = isSensorLinked(deviceLongId);

        }

        long createdTime = cursor.getLong(cursor.getColumnIndex("device_created_time"));
        long updatedTime = cursor.getLong(cursor.getColumnIndex("device_updated_time"));
        int syncWithServer = cursor.getInt(cursor.getColumnIndex("device_server_sync"));
        int offlinePriority = cursor.getInt(cursor.getColumnIndex("device_priority"));

        int isIsListenerEnabled = cursor.getInt(cursor.getColumnIndex("device_is_listener_enabled"));
        int raduisMapId = cursor.getInt(cursor.getColumnIndex("device_max_threshold_action"));

        long organizationID = cursor.getInt(cursor.getColumnIndex("device_org_id"));

        // The group id is narrowed to int for the WiSeDevice constructor.
        WiSeDevice wiseDeviceDataModel = new WiSeDevice(mDevice, deviceLongId, (int) groupId, isConnectible, isFeedBackEnabled, isSensorLinked);
        wiseDeviceDataModel.setSensorLinkType(sensorLinkType);
        wiseDeviceDataModel.setCreatedTime(createdTime);
        wiseDeviceDataModel.setOfflinePriority(offlinePriority);
        wiseDeviceDataModel.setUpdatedTime(updatedTime);
        wiseDeviceDataModel.setCloudSyncStatus(syncWithServer);
        wiseDeviceDataModel.setIsListenerEnabled(isListenerEnabled);
        wiseDeviceDataModel.setSubOrgId(organizationID);
        wiseDeviceDataModel.setIsListenerEnabled(isIsListenerEnabled);
        wiseDeviceDataModel.setMaxThresholdAction(raduisMapId);
        return wiseDeviceDataModel;
    }

    /**
     * Delegates to a new WiSeSensorDbManager on each call, so it runs against the same provider
     * data as this class.
     */
    private int getSensorLinkType(long deviceLongId) {
        WiSeSensorDbManager dbManager = new WiSeSensorDbManager(mContext);
        return dbManager.getSensorLinkType(deviceLongId);
    }

    /**
     * This method will return the number of cloud synced devices in the group
     *
     * @param groupId
     * @return int
     */
    public int getSyncedDevicesCount(long groupId) {
        // Counts only devices with a positive device_long_id, i.e. ones that already have a cloud
        // id; offline-created devices carry negative ids and are left out. The DbMethodsNew object
        // built here is discarded.
        new DbMethodsNew(mContext);
        int numberOfDevices = 0;
        Cursor deviceCursor = getAllSyncedDevices(groupId);
        if (deviceCursor != null) {
            numberOfDevices = deviceCursor.getCount();
            deviceCursor.close();
        }
        return numberOfDevices;
    }

    /**
     * Upsert keyed by USER_NAME: the update runs first and the insert only when no row changed, so
     * a repeated call never creates a second user row. getOrganizationDetails() must not be null.
     */
    public void addOrUpdateUserData(WiSeCloudUser model) {
        int count = updateUserData(model);

        if (count <= 0) {
            addUserData(model);
        }

        // Each organisation entry is upserted separately under the same user name.
        for (int i = 0; i < model.getOrganizationDetails().size(); i++) {
            addOrUpdateUserOrganisationMapping(model.getUserName(), model.getOrganizationDetails().get(i));
        }
    }

    /**
     * Values shared by insert and update: SYNC_STATUS is always 1 and UPDATED_TIME the current
     * clock; CREATED_TIME is added only on insert, so an update keeps the original creation time.
     */
    private ContentValues getContentValuesOfOrganisation(String userName, WiSeCloudUser.OrganizationDetails model) {
        ContentValues values = new ContentValues();
        values.put("USER_NAME", userName);
        values.put("ORGANIZATION_CLOUD_ID", model.getOrganizationId());
        values.put("PERMISSION_ID", model.getPermissionId());
        values.put("PARENT_ID", model.getParentId());
        values.put("UPDATED_TIME", System.currentTimeMillis());
        values.put("SYNC_STATUS", 1);
        return values;
    }

    /**
     * Same update-then-insert pattern as users, keyed by the pair (USER_NAME,
     * ORGANIZATION_CLOUD_ID).
     */
    public void addOrUpdateUserOrganisationMapping(String userEmailId, WiSeCloudUser.OrganizationDetails model) {
        int count = updateOrganisationData(userEmailId, model);

        if (count <= 0) {
            addOrganisationData(userEmailId, model);
        }
    }

    /**********************************************************************************************************************
     * $LOCAL DATA BASE OPERATION$
     **********************************************************************************************************************/

    private int updateOrganisationData(String userName, WiSeCloudUser.OrganizationDetails model) {
        // Both keys are bound arguments, so names containing quotes cannot break the selection.
        String where = "USER_NAME" + "=? AND " + "ORGANIZATION_CLOUD_ID" + "=?";
        String[] whereArgs = new String[]{String.valueOf(userName), String.valueOf(model.getOrganizationId())};
        return mContentResolver.update(TableOrgUserMapping.CONTENT_URI, getContentValuesOfOrganisation(userName, model), where, whereArgs);
    }

    /**
     * Called only after the update matched no row; it adds CREATED_TIME to the shared values
     * before inserting.
     */
    private Uri addOrganisationData(String emailId, WiSeCloudUser.OrganizationDetails model) {
        ContentValues values = getContentValuesOfOrganisation(emailId, model);
        values.put("CREATED_TIME", System.currentTimeMillis());
        return mContentResolver.insert(TableOrgUserMapping.CONTENT_URI, values);
    }

    /**
     * Insert path for a new user: CREATED_TIME and SYNC_TIME are both set to the current clock on
     * top of the shared values.
     */
    private Uri addUserData(WiSeCloudUser model) {
        ContentValues values = getContentValuesOfUser(model);
        values.put("CREATED_TIME", System.currentTimeMillis());
        values.put("SYNC_TIME", System.currentTimeMillis());
        return mContentResolver.insert(TableUsers.CONTENT_URI, values);
    }

    /**
     * Rows are matched by USER_NAME only, so an update can also change the stored USER_CLOUD_ID.
     */
    private int updateUserData(WiSeCloudUser model) {
        String where = "USER_NAME" + "=?";
        return mContentResolver.update(TableUsers.CONTENT_URI, getContentValuesOfUser(model), where, new String[]{String.valueOf(model.getUserName())});
    }

    /**
     * USER_CLOUD_ID stored here is what checkDuplicateId looks up.
     */
    private ContentValues getContentValuesOfUser(WiSeCloudUser model) {
        ContentValues values = new ContentValues();

        values.put("USER_CLOUD_ID", model.getUserId());
        values.put("USER_NAME", model.getUserName());
        values.put("USER_DISPLAY_NAME", model.getUserDisplayName());
        values.put("USER_TYPE", model.getUserType());
        values.put("USER_STATUS", model.getUserStatus());
        values.put("USER_EMAIL_ID", model.getUserEmailId());
        values.put("UPDATED_TIME", System.currentTimeMillis());
        values.put("SYNC_STATUS", 1);
        return values;
    }

    /**
     * Returns null only when the resolver is null; otherwise a list, empty when the archive table
     * has no rows or the query returns null.
     */
    public ArrayList<WiSeOfflineArchiveModel> getOfflineArchiveData() {
        ArrayList<WiSeOfflineArchiveModel> archiveModelArrayList = null;
        ArrayList<WiSeOfflineArchiveModel> archiveModelArrayListTemp = new ArrayList<>();
        if (mContentResolver != null) {
            Cursor cursor = mContentResolver.query(TableOfflineArchiveData.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                // A fresh cursor starts before the first row, so moveToNext alone visits every
                // row.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String deviceUUID = cursor.getString(cursor.getColumnIndex("device_UUID"));
                    long cloudId = cursor.getLong(cursor.getColumnIndex("cloud_id"));
                    int isGroup = cursor.getInt(cursor.getColumnIndex("group_or_device"));
                    String reasonMessage = cursor.getString(cursor.getColumnIndex("reason_message"));
                    int reasonCode = cursor.getInt(cursor.getColumnIndex("reason_code"));

                    WiSeOfflineArchiveModel model = new WiSeOfflineArchiveModel(isGroup,name,reasonMessage,deviceUUID,cloudId,reasonCode);
                    archiveModelArrayListTemp.add(model);
                }
                cursor.close();
            }
            archiveModelArrayList = archiveModelArrayListTemp;
        }
        return archiveModelArrayList;
    }

    /**
     * Wipes the whole archive table; a null resolver makes it a no-op.
     */
    public void deleteAllOfflineArchives() {
        if (mContentResolver != null) {
            mContentResolver.delete(TableOfflineArchiveData.CONTENT_URI, null, null);
        }
    }

    /**
     * Number of association rows for the device; 0 when the cursor is null or empty.
     */
    public int getNumberOfGroupsAssociatedToDevice(long deviceCloudId) {
        Cursor cursor = getDeviceGroupAssociation(deviceCloudId);
        int numberOfGroups = 0;
        if (cursor != null) {
            numberOfGroups = cursor.getCount();
            cursor.close();
        }
        return numberOfGroups;
    }

    /**
     * Inserts a (device, group) pair only if it is not already stored, keeping at most one row per
     * pair when calls run one after another.
     */
    public void addDeviceGroupAssociation(long deviceCloudId, long groupCloudId) {
        if (mContentResolver != null && !isDeviceGroupAssociationAlreadyAdded(deviceCloudId, groupCloudId)) {
            ContentValues values = new ContentValues();
            values.put("device_cloud_id", deviceCloudId);
            values.put("group_cloud_id", groupCloudId);
            values.put("created_time", System.currentTimeMillis());
            mContentResolver.insert(TableDeviceGroupAssociation.CONTENT_URI, values);
        }
    }

    /**
     * Removes only the oldest association of the device; if it has none, -1 is passed as the group
     * and the delete removes rows only if a group id of -1 was stored.
     */
    public int deleteDeviceGroupAssociation(long deviceCloudId) {
        return deleteDeviceGroupAssociation(deviceCloudId, getFirstAssociatedGroup(deviceCloudId));
    }

    /**
     * True when the exact (device, group) pair exists; both ids are concatenated numbers.
     */
    public boolean isDeviceGroupAssociationAlreadyAdded(long deviceCloudId, long groupCloudId) {
        String where = "device_cloud_id" + " = " + deviceCloudId + " AND " + "group_cloud_id" + " = " + groupCloudId;
        Cursor cursor = mContentResolver.query(TableDeviceGroupAssociation.CONTENT_URI, null, where, null, null);
        boolean isAdded = false;
        if (cursor != null && cursor.getCount() > 0) {
            isAdded = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isAdded;
    }

    /**
     * Returns -1 without a resolver, otherwise the number of rows deleted, 0 when the pair was not
     * stored.
     */
    public int deleteDeviceGroupAssociation(long deviceCloudId, long groupCloudId) {
        int numberOfColumnDeleted = -1;
        if (mContentResolver == null) {
            return numberOfColumnDeleted;
        }
        String where = "device_cloud_id" + " = " + deviceCloudId + " AND " + "group_cloud_id" + " = " + groupCloudId;
        numberOfColumnDeleted = mContentResolver.delete(TableDeviceGroupAssociation.CONTENT_URI, where, null);
        return numberOfColumnDeleted;
    }

    /**
     * Removes every group association of one device; -1 without a resolver.
     */
    public int deleteAllDeviceAssociation(long deviceCloudId) {
        int numberOfColumnDeleted = -1;
        if (mContentResolver == null) {
            return numberOfColumnDeleted;
        }
        String where = "device_cloud_id" + " = " + deviceCloudId;
        numberOfColumnDeleted = mContentResolver.delete(TableDeviceGroupAssociation.CONTENT_URI, where, null);
        return numberOfColumnDeleted;
    }

    /**
     * Wipes the association table; -1 without a resolver, else the deleted row count.
     */
    public int deleteAllDeviceAssociationInTable() {
        int numberOfColumnDeleted = -1;
        if (mContentResolver != null) {
            numberOfColumnDeleted = mContentResolver.delete(TableDeviceGroupAssociation.CONTENT_URI, null, null);
        }
        return numberOfColumnDeleted;
    }

    /**
     * Caller owns and must close the returned cursor.
     */
    public Cursor getDeviceGroupAssociation(long deviceCloudId) {
        String where = "device_cloud_id" + " = " + deviceCloudId;
        return mContentResolver.query(TableDeviceGroupAssociation.CONTENT_URI, null, where, null, null);
    }

    /**
     * Each stored group id becomes a WiSeCloudGroupAssociationModel with 0L as the second
     * argument; a null or empty cursor gives an empty list.
     */
    public ArrayList<WiSeCloudGroupAssociationModel> getGroupAssociationMap(long deviceCloudId) {
        Cursor cursor = getDeviceGroupAssociation(deviceCloudId);
        ArrayList<WiSeCloudGroupAssociationModel> deviceGroupAssociationList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Walks exactly getCount() rows after moveToFirst, so it never reads past the last
                // row.
                for (int i = 0; i < cursor.getCount(); i++) {
                    Long groupCloudId = cursor.getLong(cursor.getColumnIndex("group_cloud_id"));
                    deviceGroupAssociationList.add(new WiSeCloudGroupAssociationModel(groupCloudId, 0L));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return deviceGroupAssociationList;
    }

    /**
     * Removes every association pointing at one group; -1 without a resolver.
     */
    public int deleteAllGroupAssociation(long groupCloudId) {
        int numberOfColumnDeleted = -1;
        if (mContentResolver == null) {
            return numberOfColumnDeleted;
        }
        String where = "group_cloud_id" + " = " + groupCloudId;
        numberOfColumnDeleted = mContentResolver.delete(TableDeviceGroupAssociation.CONTENT_URI, where, null);
        return numberOfColumnDeleted;
    }

    /**
     * Ordering by created_time ascending makes the first row the earliest association; -1 when
     * none or without a resolver.
     */
    public long getFirstAssociatedGroup(long deviceCloudId) {
        long groupCloudId = -1L;
        if (mContentResolver == null) {
            return groupCloudId;
        }
        String where = "device_cloud_id" + " = " + deviceCloudId;
        String sortOrder = "created_time" + " ASC ";
        Cursor cursor = mContentResolver.query(TableDeviceGroupAssociation.CONTENT_URI, null, where, null, sortOrder);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            groupCloudId = cursor.getLong(cursor.getColumnIndex("group_cloud_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return groupCloudId;
    }
    /**
     * Returns the number of link rows for the device with priority_type 35, so any value above 0
     * means linked; the cursor is used without a null check.
     */
    public int isSensorLinked(long deviceCloudID) {
        String where = "device_cloud_id" + "=" + deviceCloudID + " AND " + "priority_type" + " = " + 35;
        Cursor cursor = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI, null, where, null, null);
        int ret = cursor.getCount();
        cursor.close();
        return ret;
    }

    /**
     * Counts remote slots stored for this shutter; getDeviceFromCursor uses it as the linked value
     * for shutters.
     */
    public int isShutterLinked(long deviceCloudID) {
        String where = "shutter_long_id" + "=" + deviceCloudID;
        Cursor cursor = mContentResolver.query(TableShutterRemoteOptions.CONTENT_URI, null, where, null, null);
        int ret = cursor.getCount();
        cursor.close();
        return ret;
    }
    /**
     * Same 2001 to 2999 sensor range as getAllSensors, with an organisation filter only when
     * organizationID is positive.
     */
    public Cursor getAllSensorsFromDb(long organizationID) {

        String where = "device_type>2000 AND device_type<3000";

        if (organizationID > 0) {
            where += " AND " + "device_org_id" + "='" + organizationID+"'";
        }

        return mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
    }

    public ArrayList<WiSeDevice> getAllSensors(long sub_org_id) {

        // Unlike the other list methods this returns null, not an empty list, when no sensor
        // matches.
        Cursor cursor = getAllSensorsFromDb(sub_org_id);
        ArrayList<WiSeDevice> deviceDataModel=null;
        if (cursor.getCount() > 0) {
            deviceDataModel= new ArrayList<WiSeDevice>();
            cursor.moveToFirst();

            do {
                // Builds a lighter model than getDeviceFromCursor: no intensity or color, no link
                // queries, and connectible, feedback and link values all passed as 0.
                long deviceLongId = cursor.getLong(cursor.getColumnIndex("device_long_id"));
                long groupId = cursor.getLong(cursor.getColumnIndex("device_group_id"));
                String name = cursor.getString(cursor.getColumnIndex("device_name"));
                String uuid = cursor.getString(cursor.getColumnIndex("device_uuid"));
                int type = cursor.getInt(cursor.getColumnIndex("device_type"));
                int statues = cursor.getInt(cursor.getColumnIndex("device_power"));
                int deviceShortId = cursor.getInt(cursor.getColumnIndex("device_short_id"));
                int echoCurrentMode=cursor.getInt(cursor.getColumnIndex("device_multi_sensor_mode"));
                long sequanceNo = cursor.getLong(cursor.getColumnIndex("device_op_seq_id"));
                String firmWare = cursor.getString(cursor.getColumnIndex("device_fw"));
                String software = cursor.getString(cursor.getColumnIndex("device_sw"));
                String hardWare = cursor.getString(cursor.getColumnIndex("device_hw"));
                long netWorkId = cursor.getLong(cursor.getColumnIndex("device_network_id"));
                String sign = cursor.getString(cursor.getColumnIndex("device_pair_info"));
                String bas64NetworkKey = cursor.getString(cursor.getColumnIndex("device_network_key"));
                byte[] sign_b = Base64Utility.decodeFromBase64(sign);
                byte[] network_key_b = Base64Utility.decodeFromBase64(bas64NetworkKey);

                // The source id is fetched again for every row and combined with the stored
                // network id and decoded key.
                int sourceID=WiSeConnectUtils.getInstance(mContext).getSourceId();
                 WiseNetworkInfo networkInfo=new WiseNetworkInfo(netWorkId,network_key_b,sourceID);
                cursor.getInt(cursor.getColumnIndex("device_priority"));
                cursor.getInt(cursor.getColumnIndex("device_server_sync"));
                WiSeMeshDevice mDevice = WiSeDeviceType.getWiSeDevice(type);

                mDevice.setSignature(sign_b);
                mDevice.setDeviceId(deviceShortId);
                mDevice.setSequenceNumber(sequanceNo);
                mDevice.setDeviceName(name);
                mDevice.setDeviceUUID(uuid);
                mDevice.setDeviceFirmwareVersion(firmWare);
                mDevice.setDeviceHardwareVersion(hardWare);
                mDevice.setDeviceSoftwareVersion(software);
                mDevice.setStatus(statues);
                mDevice.setDeviceTypeId(type);
                mDevice.setNetworkInfo(networkInfo);
                // Only multi-sensors get the stored mode; PIR timers built here keep the mode
                // their class gives them.
                if (mDevice instanceof WiSeMeshMultiSensor) {
                    ((WiSeMeshMultiSensor) mDevice).setCurrentMode(echoCurrentMode);
                }
                WiSeDevice data = new WiSeDevice(mDevice, deviceLongId, (int) groupId,0,0,0);
                deviceDataModel.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deviceDataModel;


    }

    /**
     * Snapshot of every device's local state keyed by device_long_id, which addOrUpdateDevice
     * passes to getContentValuesForDeviceInsertOrUpdate to decide whether local state wins over
     * cloud state.
     */
    public Map<Long, JSONObject> getDeviceIdSequenceNoMap() {

        Map<Long, JSONObject> deviceIdSeqeunceNoMap = new HashMap<>();
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, null, null, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            do {
                JSONObject jObj = new JSONObject();

                Long deviceID = cursor.getLong(cursor.getColumnIndex("device_long_id"));
                // Sequence number, power, intensity, color and warm are read as int and stored in
                // a JSONObject under fixed keys that the later optInt calls read back.
                int sequenceNo = cursor.getInt(cursor.getColumnIndex("device_op_seq_id"));
                int status = cursor.getInt(cursor.getColumnIndex("device_power"));
                int intensity = cursor.getInt(cursor.getColumnIndex("device_intensity"));
                int rgb = cursor.getInt(cursor.getColumnIndex("device_rgb_color"));
                int warmCoolIntensity = cursor.getInt(cursor.getColumnIndex("warm"));

                try {
                    jObj.put("sequenceNo", sequenceNo);
                    jObj.put("status", status);
                    jObj.put("intensity", intensity);
                    jObj.put("warmCoolIntensity", warmCoolIntensity);
                    jObj.put("rgb", rgb);

                } catch (JSONException exception) {

                }

                deviceIdSeqeunceNoMap.put(deviceID, jObj);

            } while (cursor.moveToNext());

        }

        cursor.close();

        return deviceIdSeqeunceNoMap;
    }


    /**
     * Writes one device received from the cloud: update when a row with its cloud id already
     * exists, otherwise insert; in both cases the row is marked synced, the group link is
     * rewritten and a broadcast with action 1 is sent.
     */
    public void addOrUpdateDevice(WiSeCloudDevice cloudDevice, Map<Long, JSONObject> deviceIdSequenceNoMap) {

        long deviceCloudId = cloudDevice.getDeviceCloudId();
        WiSeDevice dataItem = getDevice(deviceCloudId);

        ContentValues cv = getContentValuesForDeviceInsertOrUpdate(cloudDevice,deviceIdSequenceNoMap);

        // Priority 0 and sync 1 mark the row as matching the cloud, so none of the
        // getAllNonSynced* readers pick it up.
        cv.put("device_updated_time", System.currentTimeMillis());
        cv.put("device_priority", 0);
        cv.put("device_server_sync", 1);

        // The existing-row test uses the cloud id, but the update itself is matched by UUID; a
        // device whose local row has a different long id is inserted rather than updated.
        if (dataItem != null && deviceCloudId == dataItem.getDeviceLongId()) {


            String where = "device_uuid" + "=?";

            mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(cloudDevice.getDeviceUUID())});
        } else {
            // Creation time is set only on insert, so an update keeps the original created time.
            cv.put("device_created_time", System.currentTimeMillis());
            mContentResolver.insert(TableDevice.CONTENT_URI, cv);
        }

        // The group link is replaced for this UUID and group every time, even when the device row
        // was only updated.
        addDeviceToGroupLink(cloudDevice, cloudDevice.getGroupId());

        notifyDeviceTableUpdated(1);
    }

    /**
     * Builds the DEVICE values for a cloud device and reconciles its state with the local
     * snapshot: when the stored sequence number is equal or higher, the local power, intensity,
     * warm, color and sequence are kept instead of the cloud ones.
     */
    private ContentValues getContentValuesForDeviceInsertOrUpdate(WiSeCloudDevice device,Map<Long, JSONObject> deviceIdSequenceNoMap) {



        String uuid = device.getDeviceUUID();
        long longId = device.getDeviceCloudId();
        int shortId = device.getShortId();
        int groupId = device.getGroupId();
        String name = device.getDeviceName();
        // The MAC column always receives this fixed text and beacon feedback always 0, whatever
        // the cloud sends.
        String macId = "Not available";
        String signature = device.getPairingInfo();
        long sequenceNumber = device.getSequenceNumber();
        int type = device.getDeviceType();
        int status = device.getStatus();
        int intensity = device.getIntensity();
        int warm = device.getCool();
        int isConnectable = device.getConnectibleOrNot();
        int isFeedBackEnabled = device.getFeedback();
        int isBeaconFeedBackEnable = 0;
        String fw = device.getFirmwareVersion();
        String sw = device.getSoftwareVersion();
        String hw = device.getHardwareVersion();
        int mode=0;
       // PIR timers keep their mode in the status value, so it is copied into the mode column;
       // other types use the cloud's multi-sensor mode.
       if ( WiSeDeviceType.isPIRTimerSensor(device.getDeviceType())){
            mode=status;
        }else {
            mode= device.getMultiSensorMode();
        }
        int color = device.getRgb();
        int localSequenceNumber = 0;
        boolean isLocalSequenceGreater = false;
        // Example: cloud sequence 10 with local 12 makes local win and 12 is stored; cloud 12 with
        // local 12 also keeps local because of >=; cloud 13 with local 12 keeps the cloud values.
        if (deviceIdSequenceNoMap != null && deviceIdSequenceNoMap.size() > 0 && deviceIdSequenceNoMap.containsKey(longId)) {
            localSequenceNumber = deviceIdSequenceNoMap.get(longId).optInt("sequenceNo");
        }

          // A device missing from the map, or a null map, never takes the local branch, so its
          // cloud state is used as received.
          if (deviceIdSequenceNoMap != null && deviceIdSequenceNoMap.containsKey(longId) && localSequenceNumber >= sequenceNumber) {
            isLocalSequenceGreater = true;
            sequenceNumber = localSequenceNumber;
        }


        Logger.d(TAG, "SEQUENCE NUMBER FOR DEVICE" + " >>> " + sequenceNumber + ":" + localSequenceNumber + ":" + sequenceNumber + ":" + isLocalSequenceGreater);


        ContentValues cv = new ContentValues();
        cv.put("device_uuid", uuid);
        cv.put("device_long_id", longId);
        cv.put("device_short_id", shortId);
        cv.put("device_group_id", groupId);
        cv.put("device_name", name);
        cv.put("device_mac_id", macId);
        cv.put("device_type", type);
        cv.put("device_pair_info", signature);
        cv.put("device_hw", hw);
        cv.put("device_fw", fw);
        cv.put("device_sw", sw);
        Logger.v(TAG, "LOCAL SEQUENCE IS GREATER ||" + isLocalSequenceGreater + ":" + sequenceNumber);
        cv.put("device_feedback", isFeedBackEnabled);
        cv.put("enableBeacon", isBeaconFeedBackEnable);
        cv.put("device_multi_sensor_mode", mode);
        cv.put("sensor_timer", device.getSensorTimer());
        cv.put("device_short_id", shortId);
        cv.put("device_group_id", groupId);
        cv.put("device_name", name);
        // The network key comes from the stored preference, not from the cloud device, so every
        // device written here gets the same key.
        cv.put("device_network_key", mPref.getStringPrefValue("network_key"));
        cv.put("device_network_id", device.getNetworkId());
        cv.put("device_org_id",device.getSubOrganizationId());

        WiSeCloudDeviceConfigurationSettings configSettings = device.getConfigurationSettings();

        // Without configuration settings the threshold column is left out: an update keeps its old
        // value and an insert gets the column default.
        if(configSettings!=null){
            cv.put("device_max_threshold_action",configSettings.getMaxThresholdShutterAction());
        }

        if (!isLocalSequenceGreater) {
            cv.put("device_op_seq_id", sequenceNumber);

            Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + intensity);
            // For two-tone bulbs, RGBW LEDs and tubes an intensity below 5 forces power off; for
            // example intensity 3 with cloud status 1 is stored as power 0, while intensity 5
            // keeps status 1.
            if (intensity < 5 && (WiSeDeviceType.is2ToneBulb(type) || WiSeDeviceType.isRGBWLed(type) || WiSeDeviceType.isT5Tube(type))) {
                status = 0;
            }
            cv.put("device_intensity", intensity);
            cv.put("device_power", status);
            cv.put("warm", warm);
            cv.put("isConnectable", isConnectable);
            cv.put("device_rgb_color",color);
        } else {
            // Map entry is present here, because isLocalSequenceGreater is only set when
            // containsKey succeeded.
            JSONObject jObj = deviceIdSequenceNoMap.get(longId);
            int localStatus = jObj.optInt("status");
            int localIntensity = jObj.optInt("intensity");
            int localWarmCool = jObj.optInt("warmCoolIntensity");
            int localSequenceNo = jObj.optInt("sequenceNo");
            int localRgb=jObj.optInt("rgb");

            // In the local branch the same below-5 rule applies to the same three types checked
            // above.
            if (localIntensity < 5 && (WiSeDeviceType.is2ToneBulb(type) || WiSeDeviceType.isRGBWLed(type) || WiSeDeviceType.isT5Tube(type))) {
                localStatus = 0;
            }

            cv.put("device_intensity", localIntensity);
            cv.put("device_power", localStatus);
            cv.put("warm", localWarmCool);
            cv.put("device_op_seq_id", localSequenceNo);
            cv.put("isConnectable", isConnectable);
            cv.put("device_rgb_color",localRgb);
        }
        // Overwritten again by addOrUpdateDevice with its own timestamp, so both paths end with
        // the current time.
        cv.put("device_updated_time", System.currentTimeMillis());
        // The cloud device capability value is stored as the listener-enabled flag.
        cv.put("device_is_listener_enabled", device.getDeviceCapability());

        return cv;
    }

    /**
     * This  method generates a random device short ID which is not reserved and not yet used.
     */
    private int getRandomDeviceId() {
        int randomDeviceId;
        Random random = new Random();

        // The upper bound comes from the twelve_bit_support preference; -1 means unset and falls
        // back to 254.
        int maxId = mPref.getIntegerPrefValue("twelve_bit_support");
        if (maxId == -1) {
            maxId = 254;
        }
        // nextInt(maxId) + 1 yields 1 to maxId inclusive, e.g. 1 to 254 with the default; a stored
        // value of 0 or below other than -1 makes nextInt throw IllegalArgumentException.
        randomDeviceId = random.nextInt(maxId) + 1;

        // The existence check queries DEVICE by short id before the reserved-value test, so every
        // candidate costs one query.
        boolean assigned = checkDeviceIdExists(randomDeviceId);
        // The id is split into two bytes so the byte at index 1 can be checked against the same
        // reserved values as the whole id.
        byte[] deviceID = ByteUtility.convertLongToByteArray(randomDeviceId, 2);
        //If the value is reserved or already assigned, a new random device ID is generated
        if (deviceID[1] == 127 || deviceID[1] == -1 || deviceID[1] == -128 || deviceID[1] == 0 || randomDeviceId == 127 || randomDeviceId == 255 || randomDeviceId == 128 || randomDeviceId == 0 || assigned) {
            // Each rejection retries through a new recursive call, so the call depth grows with
            // the number of rejected candidates.
            randomDeviceId = getRandomDeviceId();
        }
        return randomDeviceId;
    }

    /**
     * This  method checks whether the device short ID exists or not.
     */
    public boolean checkDeviceIdExists(int deviceId) {
        // True when at least one DEVICE row already uses this short id.
        boolean exist = false;

        String where = "device_short_id" + "=" + deviceId;
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
        if (cursor.getCount() > 0) {
            exist = true;
        }

        cursor.close();
        return exist;
    }

    private long generateDeviceIDForOfflineMode() {
        // Offline ids are the negated short id, e.g. short id 42 gives -42; negative long ids are
        // what getAllSyncedDevices excludes and what addArchiveMeshDevice accepts.
        int id = getRandomDeviceId() * -1;
        Logger.v(TAG, "OFFLINE DEVICE LONG ID " + id);
        return id;
    }

    /**
     * Stores a WiSeDevice as a fresh row: any row with the same UUID is deleted first, so the call
     * acts as a replace, and a broadcast with action 1 follows.
     */
    public void addDevice(WiSeDevice deviceDataModel) {
        WiSeMeshDevice mDevice = deviceDataModel.getMeshDevice();
        String where = "device_uuid" + "=?";
        String[] whereArgs = new String[]{String.valueOf(mDevice.getDeviceUUID())};

        ContentValues cv = new ContentValues();
        cv.put("device_uuid", mDevice.getDeviceUUID());
        // The long id is stored as an int value.
        cv.put("device_long_id", (int) deviceDataModel.getDeviceLongId());
        cv.put("device_short_id", mDevice.getDeviceId());
        cv.put("device_group_id", deviceDataModel.getDeviceGroupId());
        cv.put("device_name", mDevice.getDeviceName());
        cv.put("device_mac_id", 0);
        cv.put("device_type", mDevice.getDeviceTypeId());

        cv.put("device_pair_info", Base64Utility.encodeToBase64(mDevice.getSignature()));

        cv.put("device_hw", mDevice.getDeviceHardwareVersion());
        cv.put("device_fw", mDevice.getDeviceFirmwareVersion());
        cv.put("device_sw", mDevice.getDeviceSoftwareVersion());
        cv.put("device_feedback", deviceDataModel.getFeedBackEnabled());
        cv.put("device_created_time", deviceDataModel.getCreatedTime());
        cv.put("device_updated_time", deviceDataModel.getUpdatedTime());
        cv.put("device_server_sync", deviceDataModel.getCloudSyncStatus());
        cv.put("device_priority", deviceDataModel.getOfflinePriority());
        WiseNetworkInfo mNetworkInfo = mDevice.getNetworkInfo();
        cv.put("device_network_key", Base64Utility.encodeToBase64(mNetworkInfo.getNetworkKey()));
        cv.put("device_network_id", mNetworkInfo.getNetworkId());
        cv.put("device_org_id",deviceDataModel.getSubOrgId());
        // Every row written here starts with sequence number 1, regardless of the sequence held by
        // the mesh device.
        cv.put("device_op_seq_id", 1);
        cv.put("device_power", mDevice.getStatus());
        cv.put("isConnectable", deviceDataModel.getConnectibleMode());
        if (deviceDataModel.getMeshDevice() instanceof WiSeMeshMultiSensor) {
            cv.put("device_multi_sensor_mode", ((WiSeMeshMultiSensor) deviceDataModel.getMeshDevice()).getCurrentMode());
        }
        // These type checks are independent ifs, not else-if, so when a device matches several the
        // last put for device_intensity or warm is the one stored.
        if (deviceDataModel.getMeshDevice() instanceof WiSeMeshT5Tube) {
            cv.put("device_intensity", ((WiSeMeshT5Tube) deviceDataModel.getMeshDevice()).getIntensity());
            Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + ((WiSeMeshT5Tube) deviceDataModel.getMeshDevice()).getIntensity());

        }
        if (deviceDataModel.getMeshDevice() instanceof WiSeMeshRGBWLed) {
            cv.put("device_intensity", ((WiSeMeshRGBWLed) deviceDataModel.getMeshDevice()).getIntensity());
            cv.put("warm", ((WiSeMeshRGBWLed) deviceDataModel.getMeshDevice()).getWarmCool());
        }
        if (deviceDataModel.getMeshDevice() instanceof WiSeMeshRGB) {
            cv.put("device_rgb_color", ((WiSeMeshRGB) deviceDataModel.getMeshDevice()).getColor());
        }

        if(deviceDataModel.getMeshDevice() instanceof WiSeMeshWindSensor){
            cv.put("device_intensity", ((WiSeMeshWindSensor)deviceDataModel.getMeshDevice()).getIntensity());
        }else if( deviceDataModel.getMeshDevice() instanceof WiseMeshFan){
            cv.put("device_intensity", ((WiseMeshFan)deviceDataModel.getMeshDevice()).getIntensity());
        }

        if (deviceDataModel.getMeshDevice() instanceof WiseMeshTwoToneBulb) {
            cv.put("device_intensity", ((WiseMeshTwoToneBulb) deviceDataModel.getMeshDevice()).getIntensity());
            Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + ((WiseMeshTwoToneBulb) deviceDataModel.getMeshDevice()).getIntensity());


            cv.put("warm", ((WiseMeshTwoToneBulb) deviceDataModel.getMeshDevice()).getWarmCoolIntensity());
            Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + ((WiseMeshTwoToneBulb) deviceDataModel.getMeshDevice()).getWarmCoolIntensity());
        }
        // Generic PWM devices store pwm2 in device_intensity and pwm3 in warm, the same columns
        // getDeviceFromCursor reads back for dual-tone dimmers.
        if(deviceDataModel.getMeshDevice() instanceof  WiSeGenericPWMDevice){
            cv.put("device_intensity", ((WiSeGenericPWMDevice) deviceDataModel.getMeshDevice()).getPwm2());
            cv.put("warm", ((WiSeGenericPWMDevice) deviceDataModel.getMeshDevice()).getPwm3());
        }
        // Delete then insert are two separate provider calls, so a reader between them can briefly
        // see no row for this UUID.
        mContentResolver.delete(TableDevice.CONTENT_URI, where, whereArgs);
        mContentResolver.insert(TableDevice.CONTENT_URI, cv);

        notifyDeviceTableUpdated(1);

    }

    /**
     * Sends the manufactureIdChange broadcast with the task as the action extra: 1 after adds and
     * cloud updates, 0 after deleteDevice(String) removed a row.
     */
    private void notifyDeviceTableUpdated(int task) {


       Intent intent = new Intent("manufactureIdChange");
        intent.putExtra("manufactureIdChange", true);
        intent.putExtra("action", task);
        mContext.sendBroadcast(intent);


    }
    /**
     * Removes configured-beacon rows whose long_id matches; returns the deleted count.
     */
    public int deleteConfiguredBeacon(long deviceCloudId) {
        String where = "long_id" + "='" + deviceCloudId + "'";
        return mContentResolver.delete(TableConfiguredBeaconInfo.CONTENT_URI, where, null);
    }

    /**
     * Removes listened-beacon rows for the device; returns the deleted count.
     */
    public int deleteListeningConfiguredBeacon(long deviceLongID) {
        String where = "long_id" + "='" + deviceLongID + "'";
        return mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI, where, null);
    }

    /**
     * Deletes by cloud id: configured beacons and the device row only, without touching schedules,
     * sensor links or sending the broadcast that deleteDevice(String) sends.
     */
    public int deleteDevice(long deviceCloudId) {
        deleteConfiguredBeacon(deviceCloudId);

        String where = "device_long_id" + "='" + deviceCloudId + "'";
        return mContentResolver.delete(TableDevice.CONTENT_URI, where, null);
    }

    /**
     * This  method checks whether a device with the given UUID exists in the local database.
     */
               
    public boolean isDeviceExist(String uuid) {
        // True when any DEVICE row has this UUID; the cursor is used without a null check.
        boolean value = false;

        String where = "device_uuid" + "=?";

        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, new String[]{String.valueOf(uuid)}, null);
        if (cursor.getCount() > 0) {
            value = true;
        }
        cursor.close();
        return value;
    }

    /**
     * Checks the group link table, not DEVICE, for the (device, group) pair.
     */
    public boolean isExistDevice(long group_id, long device_id) {
        boolean value = false;

        String where = "device_long_id" + " = " + device_id + " AND " + "group_id" + " = " + group_id;

        Cursor cursor = mContentResolver.query(TableGroupLink.CONTENT_URI, null, where, null, null);
        if (cursor.getCount() > 0) {
            value = true;
        }
        cursor.close();
        return value;
    }



    public void updateDeviceStatus(WiSeMeshDevice mDevice) {
        ContentValues cv = new ContentValues();
        // Only device_power is written; intensity and other state columns keep their stored
        // values.
        cv.put("device_power", mDevice.getStatus());
        // Only the row with this device's UUID is updated.
        String where = "device_uuid" + "=?";
        mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(mDevice.getDeviceUUID())});
    }

    public boolean checkUserNameExist(String name) {
        // True when a user row with this USER_NAME exists; a null cursor counts as absent.
        boolean status = false;

        String where = "USER_NAME" + "=?";
        Cursor cursor = mContentResolver.query(TableUsers.CONTENT_URI, null, where, new String[]{String.valueOf(name)}, null);

        if (cursor != null && cursor.getCount() > 0) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Stores the value plus one, e.g. 7 becomes 8, for every row with this short id; returns the
     * number of rows changed.
     */
    public int updateSequenceNumber(int sqnNumber, int shortId) {
        ContentValues cv = new ContentValues();
        String where = "device_short_id" + "=" + shortId;

        cv.put("device_op_seq_id", sqnNumber + 1);
        return mContentResolver.update(TableDevice.CONTENT_URI, cv, where, null);
    }

    /**
     * Increments the sequence of every device in the group in one SQL statement, so devices with
     * different stored sequences each move up by exactly one.
     */
    public void updateSequenceNumber(long groupId) {
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();
        String sql = "UPDATE DEVICE SET device_op_seq_id=device_op_seq_id+1 WHERE device_group_id=?";
        mSqldb.execSQL(sql, new String[]{String.valueOf(groupId)});
        mSqldb.close();
    }

    /**
     * Updates listener state by long id; when the change is not yet synced, priority 26 is set,
     * which is what getAllNonSyncedEditedDeviceDetails selects.
     */
    public void updateDeviceAsListenerStatus(String deviceID, int enabled, int syncWithServerStatus) {
        String where = "device_long_id" + "=?";

        ContentValues cv = new ContentValues();
        cv.put("device_is_listener_enabled", enabled);
        cv.put("device_server_sync", syncWithServerStatus);
        if (syncWithServerStatus == 0) {
            cv.put("device_priority", 26);
        }

        mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(deviceID)});
    }

    public void updateDeviceSequenceNumber(WiSeMeshDevice meshDevice, int operation) {
        // A null device is ignored without any update.
        if(meshDevice!=null) {
            ContentValues cv = new ContentValues();

            // As in updateSequenceNumber, the sequence is always written and operation -1 skips
            // the state columns.
            cv.put("device_op_seq_id", meshDevice.getSequenceNumber());
            try {
                if (operation != -1) {
                    cv.put("device_power", meshDevice.getStatus());

                    Logger.i(TAG, "STATUS UPDATION >>." + meshDevice.getStatus());

                    // Dimmers, tubes, fans and wind sensors all read intensity through the
                    // WiSeMeshT5Tube cast; a failing cast ends the try block, and the update below
                    // still runs with the columns put so far.
                    if (meshDevice instanceof WiseDimmerSwitch ||
                            WiSeDeviceType.isT5Tube(meshDevice.getDeviceTypeId()) ||
                            WiSeDeviceType.isFan(meshDevice.getDeviceTypeId()) ||
                            WiSeDeviceType.isWindSensorDevice(meshDevice.getDeviceTypeId())) {
                        cv.put("device_intensity", ((WiSeMeshT5Tube) meshDevice).getIntensity());
                        Logger.d(TAG, "Updating Intensity In local DB >>>>>>" + ((WiSeMeshT5Tube) meshDevice).getIntensity()
                                + ":" + meshDevice.getSequenceNumber());
                    }

                    if (meshDevice instanceof WiseMeshTwoToneBulb) {
                        cv.put("device_intensity", ((WiseMeshTwoToneBulb) meshDevice).getIntensity());
                        cv.put("warm", ((WiseMeshTwoToneBulb) meshDevice).getWarmCoolIntensity());
                        Logger.d(TAG, "Updating Intensity In local DB >>>>>>" + ((WiseMeshTwoToneBulb) meshDevice).getIntensity()
                                + ":" + ((WiseMeshTwoToneBulb) meshDevice).getWarmCoolIntensity() + ":" + meshDevice.getSequenceNumber());
                    }

                    // RGBW LEDs write color, intensity and warm; plain RGB devices write only the
                    // color.
                    if (meshDevice instanceof WiSeMeshRGB || meshDevice instanceof WiSeMeshRGBWLed) {
                        if (meshDevice instanceof WiSeMeshRGBWLed) {
                            cv.put("device_rgb_color", ((WiSeMeshRGBWLed) meshDevice).getColor());
                            cv.put("device_intensity", ((WiSeMeshRGBWLed) meshDevice).getIntensity());
                            cv.put("warm", ((WiSeMeshRGBWLed) meshDevice).getWarmCool());
                            Logger.v(TAG, "Updating RGB Color In local DB >>>>>>" + ((WiSeMeshRGBWLed) meshDevice).getColor());
                            Logger.i(TAG, "Updating RGB Color In local DB >>>>>>" + ((WiSeMeshRGBWLed) meshDevice).getWarmCool());
                            Logger.d(TAG, "Updating RGB Color In local DB >>>>>>" + ((WiSeMeshRGBWLed) meshDevice).getIntensity());
                        } else if (meshDevice instanceof WiSeMeshRGB) {
                            cv.put("device_rgb_color", ((WiSeMeshRGB) meshDevice).getColor());
                            Logger.v(TAG, "Updating Color In local DB >>>>>>" + ((WiSeMeshRGB) meshDevice).getColor());
                        }
                    }


                    // Dual-tone dimmers keep pwm2 in device_intensity and pwm3 in warm, the
                    // inverse of the mapping in getDeviceFromCursor.
                    if (meshDevice instanceof DimmerSwitchDualTone) {
                        cv.put("device_intensity", ((DimmerSwitchDualTone) meshDevice).getPwm2());
                        cv.put("warm", ((DimmerSwitchDualTone) meshDevice).getPwm3());
                        Logger.v(TAG, "Updating DimmerSwitchDualTone pwm values >>> PWM 2:>>>" + ((DimmerSwitchDualTone) meshDevice).getPwm2() + " PWM 3:>>>" + ((DimmerSwitchDualTone) meshDevice).getPwm3());

                    }
                }
                // Multi-sensor and wind-sensor fields are written even for operation -1, because
                // these checks sit outside the operation branch.
                if (meshDevice instanceof WiSeMeshMultiSensor) {
                    cv.put("sensor_timer", ((WiSeMeshMultiSensor) meshDevice).getPirTriggerTime());
                    cv.put("device_multi_sensor_mode", ((WiSeMeshMultiSensor) meshDevice).getCurrentMode());
                    Logger.d(TAG, "Updating Current Mode and NameIn local DB >>>>>>" + ((WiSeMeshMultiSensor) meshDevice).getCurrentMode()
                            + " Name " + ((WiSeMeshMultiSensor) meshDevice).getDeviceName());
                }

                if(meshDevice instanceof  WiSeMeshWindSensor){
                    cv.put("device_intensity", ((WiSeMeshWindSensor)meshDevice).getIntensity());
                    Logger.d(TAG, "Updating Current Mode and NameIn local DB >>>>>>");
                }

            } catch (Exception ex) {
                Logger.e(TAG, "Error occurred in updateSequenceNumber() " + ex.getLocalizedMessage());
            }

            String where = "device_uuid" + "=?";
            int i = mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(meshDevice.getDeviceUUID())});
            Logger.d(TAG, "UPDATED SEQUENCE NUMBER" + ">>>>>" + i);

        }
    }

    public void updateFeedBackSettings(long deviceLongId, int isFeedBackEnabled) {


        // Sets the feedback flag on the row with this long id only.
        String where = "device_long_id" + "=" + deviceLongId;
        ContentValues cv = new ContentValues();
        cv.put("device_feedback", isFeedBackEnabled);
        mContentResolver.update(TableDevice.CONTENT_URI, cv, where, null);

    }


    public byte[] getSignature(int deiceID) {

        // Returns the decoded signature of the first row with this short id, ordered by
        // device_pair_info, or null when no row matches.
        byte[] value = null;
        String where = "device_short_id" + "=" + deiceID;
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, "device_pair_info", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String sign = cursor.getString(cursor.getColumnIndex("device_pair_info"));
            value = Base64Utility.decodeFromBase64(sign);
        }
        cursor.close();
        return value;

    }

    public void updateFeedback(int feedbackStatus) {
        ContentValues cv = new ContentValues();
        // LIKE compares the text form of device_type, so every type starting with 20 or 60 is
        // skipped: 2005 and 6001 keep their flag, 1005 is updated.
        String where = "device_type NOT LIKE '20%' AND device_type NOT LIKE '60%'";

        cv.put("device_feedback", feedbackStatus);
        mContentResolver.update(TableDevice.CONTENT_URI, cv, where, null);
        Logger.i(TAG, "FEEDBACK ENABLED IN DB :: where clause " + where);
    }

    public void updateConnectibleMode(String longId, int isEnabled) {

        // The long id arrives as a string and is bound as an argument.
        String where = "device_long_id" + "=?";
        ContentValues cv = new ContentValues();
        cv.put("isConnectable", isEnabled);
        mContentResolver.update(TableDevice.CONTENT_URI, cv, where, new String[]{String.valueOf(longId)});

    }

    /**
     * This method will get the details of  a single device specified by long ID
     *
     * @param id
     * @return
     */

    public Cursor getDeviceDetails(long id) {
        Cursor cursor;
        // Caller owns and must close the returned cursor.
        String where = "device_long_id" + "='" + id + "'";
        cursor = mContext.getContentResolver().query(TableDevice.CONTENT_URI, null, where, null, null);
        return cursor;
    }

    /**
     * This method will get the details of  a single device specified UUID
     *
     * @param uuid
     * @return
     */
    public Cursor getDeviceDetails(String uuid) {
        Cursor cursor;
        // The UUID is bound as an argument, and the caller must close the returned cursor.
        String where = "device_uuid" + "=?";
        cursor = mContext.getContentResolver().query(TableDevice.CONTENT_URI, null, where, new String[]{String.valueOf(uuid)}, null);
        return cursor;
    }

    /**
     * This method will get  a mesh device from local database using longID
     *
     * @param id
     * @return
     */
    public WiSeDevice getDeviceDataItems(long id) {

        // Returns null when the cursor is null or empty, and always closes the cursor.
        WiSeDevice deviceModel = null;
        Cursor cursor = getDeviceInfo(id);
        if (cursor!=null && cursor.getCount()>0) {
            cursor.moveToFirst();
            deviceModel = getDeviceFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return deviceModel;

    }

    /**
     * Same lookup as getDeviceDataItem(String): the first row with this UUID, or null.
     */
    public WiSeDevice getDevice(String unit_key){
        WiSeDevice deviceModel = null;
        Cursor cursor = getDeviceDetails(unit_key);
        if (cursor!=null && cursor.getCount()>0) {
            cursor.moveToFirst();
            deviceModel = getDeviceFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return deviceModel;
    }

    public boolean groupHasOperableDevices(long group_id) {
        new DataBaseProvider.DbHelper(mContext);
        boolean hasOperableDevice = false;
        Cursor cursor;
        // The group filter is ANDed with the whole parenthesised OR list, so it applies to all
        // three type ranges.
        String where = "device_group_id" + "=" + group_id +
                " AND ";

        // BETWEEN is inclusive: types 1000 to 2000, 3000 to 4000 and 4000 to 5000 count, so a type
        // of exactly 4000 matches two clauses but is still counted once.
        String clauseNormalDevice = "device_type  BETWEEN 1000 AND 2000";

        String clauseDeviceNormalCombo = "device_type  BETWEEN 3000 AND 4000";

        String clauseDeviceSensorCombo = "device_type  BETWEEN 4000 AND 5000";

        String wherePartial = "(" + clauseNormalDevice + ") OR (" + clauseDeviceNormalCombo + ") OR (" +
                clauseDeviceSensorCombo + ")";

        where += "(" + wherePartial + ")";

        cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
        int total = cursor.getCount();
        cursor.close();

        // True when at least one device in the group falls in one of the three ranges.
        if (total > 0) {
            hasOperableDevice = true;
        } else {
            hasOperableDevice = false;
        }
        return hasOperableDevice;
    }

    public Cursor getAllRemote() {
        // Remote devices are the rows with type 5001 or 5002; the caller closes the cursor.
        String where = "device_type=5001 OR device_type=5002";
        Cursor cursor;
        cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
        return cursor;
    }

    public int getMultiSensorCurrentMode(String deviceLongID) {
        // Returns -1 when no row has this long id, otherwise the stored mode.
        int mode = -1;
        String where = "device_long_id" + " = ?";
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, new String[]{String.valueOf(deviceLongID)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mode = cursor.getInt(cursor.getColumnIndex("device_multi_sensor_mode"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mode;
    }

    /*
    This method is for changing the timer to PIR or None for multi sensor
     */

    public int changePIRTimerOperationMode(long device_id, int currentMode) {
        // Writes the mode column for the row with this long id and returns the number of rows
        // changed.
        ContentValues cv = new ContentValues();
        cv.put("device_multi_sensor_mode", currentMode);

        String where = "device_long_id" + "='" + device_id + "'";
        int i = mContentResolver.update(TableDevice.CONTENT_URI, cv, where, null);

        return i;
    }

    public Cursor getAllDevicesinSubOrg(long networkId) {
        // Filters on device_network_id and sorts oldest first; the caller closes the cursor.
        String where = "device_network_id" + "=" + networkId;
        String sortOrder = "device_created_time" + " ASC";
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, sortOrder);

        return cursor;
    }

    public Cursor getAllSyncedDevices(long groupId) {
        // A positive device_long_id marks a device that has a cloud id; oldest first.
        String where = "device_group_id" + "=" + groupId + " AND " + "device_long_id" + " > 0";
        String sortOrder = "device_created_time" + " ASC";
        return mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, sortOrder);
    }

    /**
     * Queues one operation record for later sync; removeDeviceOperations later deletes records up
     * to a given sequence number.
     */
    public void insertToDeviceOperations(long deviceId, int sequnceNumber, String operationData, int Op_for_device_or_grp, long subOrgId) {
        ContentValues cv = new ContentValues();
        cv.put("OPERATION_id", sequnceNumber);
        cv.put("OPERATION_jsonype", operationData);
        cv.put("device_id", deviceId);
        cv.put("grp_device", Op_for_device_or_grp);
        cv.put("sub_org_id", subOrgId);
        mContentResolver.insert(TableDeviceOperations.CONTENT_URI, cv);
    }

    public void removeDeviceOperations(long seq_num, long object_id, int op_type) {
        // A sequence of 0 or below deletes nothing; otherwise every record for this object and
        // type with OPERATION_id up to it is removed, e.g. 5 removes 1 to 5 and keeps 6.
        if (seq_num > 0) {
            String where = "OPERATION_id" + "<=" + seq_num + " AND " + "device_id" + "=" + object_id + " AND " + "grp_device" + "=" + op_type;
            mContentResolver.delete(TableDeviceOperations.CONTENT_URI, where, null);
        }
    }

    public Cursor getAllDeviceOperations() {

        // Ascending OPERATION_id returns queued operations oldest first.
        String sortOrder = "OPERATION_id" + " ASC";

        return mContentResolver.query(TableDeviceOperations.CONTENT_URI, null, null, null, sortOrder);
    }

    /**
     * This  method insert a  remote channel associated with shutter and the  slot number.
     *
     * @param shutterLongId
     * @param remoteLongId
     */

    public void insertRemoteAssociatedWithShutter(long shutterLongId, long remoteLongId, int slot) {
        // One row per remote slot assigned to a shutter; isShutterLinked and
        // getAvailableChannelsSlotForTheShutter count these rows.
        ContentValues cv = new ContentValues();
        cv.put("shutter_long_id", shutterLongId);
        cv.put("remote_long_id", remoteLongId);
        cv.put("slot", slot);
        mContext.getContentResolver().insert(TableShutterRemoteOptions.CONTENT_URI, cv);
    }

    public void removeAllShutterRemoteChannels() {
        // A null selection deletes every shutter-remote row.
        String where = null;
        mContentResolver.delete(TableShutterRemoteOptions.CONTENT_URI, where, null);
    }

    /**
     * This  method remove a remote channel associated with shutter.
     *
     * @param shutterLongId
     * @param remoteLongId
     */
    public void removeAllShutterRemoteChannels(long shutterLongId, long remoteLongId) {
        // Removes all slots between one shutter and one remote.
        String where = null;
        where = "shutter_long_id" + " = " + shutterLongId + " AND " + "remote_long_id" + " = " + remoteLongId;
        mContentResolver.delete(TableShutterRemoteOptions.CONTENT_URI, where, null);
    }

    /**
     * This  method returns cursor which contains the list  of remote options associated with  shutter.
     *
     * @param shutterLongId
     * @param remoteLongId
     */
    public Cursor getAllRemoteAssociatedWithShutter(long shutterLongId, long remoteLongId) {
        // Caller owns and must close the returned cursor.
        String where = null;
        where = "shutter_long_id" + " = " + shutterLongId + " AND " + "remote_long_id" + " = " + remoteLongId;
        return mContentResolver.query(TableShutterRemoteOptions.CONTENT_URI, null, where, null, null);
    }

    /**
     * This  method returns the number of remote options associated with the shutter.
     * returns 0 if there is no remote associated with the shutter.
     *
     * @param shutterLongId
     */
    public int isShutterAssociatedWithRemote(long shutterLongId) {
        // Returns the number of slot rows for the shutter, 0 when none; the initial -1 is always
        // replaced by the count.
        String where = null;
        int allocated = -1;
        where = "shutter_long_id" + " = " + shutterLongId;
        Cursor cursor = mContentResolver.query(TableShutterRemoteOptions.CONTENT_URI, null, where, null, null);
        allocated = cursor.getCount();
        cursor.close();
        return allocated;

    }

    public int isRemoteAssociatedWithShutter(long remoteLongId) {
        // Returns how many slot rows reference this remote, 0 when none.
        String where = null;
        int allocated = -1;
        where = "remote_long_id" + " = " + remoteLongId;
        Cursor cursor = mContentResolver.query(TableShutterRemoteOptions.CONTENT_URI, null, where, null, null);
        allocated = cursor.getCount();
        cursor.close();
        return allocated;

    }

    /**
     * This  method returns the number of channels still available for the shutter on the remote,
     * i.e. 5 minus the channels already allocated.
     *
     * @param shutterLongId
     * @param remoteLongId
     */
    public int getAvailableChannelsSlotForTheShutter(long shutterLongId, long remoteLongId) {
        // Five slots per shutter-remote pair: with 2 rows allocated the result is 3, and more than
        // five rows would give a negative number.
        String where = null;
        int allocated = -1;
        where = "shutter_long_id" + " = " + shutterLongId + " AND " + "remote_long_id" + " = " + remoteLongId;
        Cursor cursor = mContentResolver.query(TableShutterRemoteOptions.CONTENT_URI, null, where, null, null);
        allocated = cursor.getCount();
        cursor.close();
        return 5 - allocated;

    }

    public void updateNotificationRead() {
        // Marks every notification row as seen, with no filter.
        ContentValues cv = new ContentValues();
        cv.put("notification_seen_unseen", 1);
        mContentResolver.update(TableNotification.CONTENT_URI, cv, null, null);
    }

    /**
     * Removes the device's schedules from both the normal and the PIR timer schedule tables,
     * matched by UUID.
     */
    public void deleteDeviceSchedule(String uuid) {
        String where;
        String[] whereArgs = new String[]{String.valueOf(uuid)};
        where = "schedule_device_uuid" + " = ?";
        mContentResolver.delete(TableScheduleOperation.CONTENT_URI, where, whereArgs);

        where = "schedule_device_uuid" + " = ?";
        mContentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, where, whereArgs);
    }


    /**
     * This  method remove the device along with the schedule details
     *
     * @param uuid
     * @return number of columns deleted from the device table
     */


    public int deleteDevice(String uuid) {
        // Cascade order: configured beacons, sensor associations, beacon listeners, normal
        // schedules and PIR schedules are removed before the device row itself.
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);

        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);

        ScheduleDAO scheduleDAO = new ScheduleDAO();
        ScheduleDbManager scheduleDbManager = new ScheduleDbManager(mContext);

        //Deleting configured beacon
        beaconDbManager.deleteConfiguredBeacon(uuid);
        //Deleting sensor association
        wiSeSensorDbManagement.deleteSensorAssociation(uuid);
        //Deleting listening beacon
        beaconDbManager.deleteBeaconListeners(uuid);
        //Deleting schedule operation
        scheduleDAO.deleteAllScheduleForDevice(uuid);
        //Deleting PIR timer schedules
        scheduleDbManager.deleteAllScheduleForPirTimer(uuid);

        String where = "device_uuid" + "=?";

        int deviceTableColDeleted = mContentResolver.delete(TableDevice.CONTENT_URI, where, new String[]{String.valueOf(uuid)});

        // The broadcast with action 0 goes out only when a device row was actually removed.
        if (0 < deviceTableColDeleted) {
            notifyDeviceTableUpdated(0);
        }
        return deviceTableColDeleted;
    }

    /**
     * This  method removes all the remote operations
     */
    public void deleteRemoteOperations() {


        // A null selection removes every remote operation row.
        String where = null;

        int operationRowsDeleted = mContentResolver.delete(TableRemoteOperation.CONTENT_URI, where, null);
        Logger.i(TAG, "Number of rows deleted" + " after successfull remote operation " + operationRowsDeleted);
    }

    public void deleteOperationUpadtes() {
        // Clears the whole pending-operation queue, whatever the sequence numbers.
        mContentResolver.delete(TableDeviceOperations.CONTENT_URI, null, null);
    }

    public void deleteAllShutterRemoteAssociation() {
        // Clears every shutter-remote slot.
        mContentResolver.delete(TableShutterRemoteOptions.CONTENT_URI, null, null);
    }

    public void deleteAllScheduleDetails() {
        // Clears the normal schedule table; PIR schedules are cleared separately by
        // deletePirTimerSchedule.
        mContentResolver.delete(TableScheduleOperation.CONTENT_URI, null, null);
    }

    public void deleteAllDeviceGroupAssociation() {
        // Same effect as deleteAllDeviceAssociationInTable but without the resolver check or the
        // count.
        mContentResolver.delete(TableDeviceGroupAssociation.CONTENT_URI, null, null);
    }

    public void deletePirTimerSchedule() {
        // Clears the PIR timer schedule table.
        mContentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, null, null);
    }

    public ConstantsOffline.OfflineStatusCodes addArchiveMeshDeviceForOfflineSync(String deviceUuid, String deviceName, String reasonMessage,int code) {
        // Thin wrapper so offline-sync code calls addArchiveMeshDevice with the same arguments.
        return addArchiveMeshDevice(deviceUuid, deviceName, reasonMessage,code);
    }

    public ArrayList<WiSeDevice> getAllNonSyncedEditedDeviceDetails() {
        ArrayList<WiSeDevice> wiSeDeviceDataModelArrayList = null;
        // Rows with sync 0 and priority 26 are the ones updateDeviceAsListenerStatus marks; the
        // result is null when none match.
        String where = "device_server_sync=0 AND device_priority=26";
        Cursor cursor = getNonSyncedDeviceDetailsByQuery(where);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    wiSeDeviceDataModelArrayList = new ArrayList<>();
                    // getNonSyncedDeviceDetailsByQuery returns an unmoved cursor, so moveToNext
                    // starts at the first row.
                    while (cursor.moveToNext()) {
                        WiSeDevice wiSeDevice = getDeviceFromCursor(cursor);
                        wiSeDeviceDataModelArrayList.add(wiSeDevice);
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedDeletedDeviceDetails function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wiSeDeviceDataModelArrayList;
    }

    public ArrayList<WiSeCloudDevice> getAllNonSyncedDeletedDeviceDetails() {
        ArrayList<WiSeCloudDevice> deviceModels = null;
        // Rows with sync 0 and priority 27 are those marked for deletion by
        // editDeleteDeviceDetails or deleteDeviceFromNonSyncedGroup.
        String where = "device_server_sync=0 AND device_priority=27";
        Cursor cursor = getNonSyncedDeviceDetailsByQuery(where);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    deviceModels = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // Only the sub-organisation and the cloud id are filled, which is all a
                        // delete needs to identify the device.
                        WiSeCloudDevice device = new WiSeCloudDevice();
                        device.setSubOrganizationId(cursor.getLong(cursor.getColumnIndex("device_org_id")));
                        device.setDeviceCloudId(cursor.getLong(cursor.getColumnIndex("device_long_id")));
                        deviceModels.add(device);
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedDeletedDeviceDetails function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceModels;
    }

    public ArrayList<WiSeDevice> getAllNonSyncedAddedDeviceDetails() {
        ArrayList<WiSeDevice> wiSeDeviceDataModelArrayList = null;
        // Selects rows with sync 0 and priority 25 and builds full models; null when none match.
        String where = "device_server_sync=0 AND device_priority=25";
        Cursor cursor = getNonSyncedDeviceDetailsByQuery(where);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    wiSeDeviceDataModelArrayList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        WiSeDevice wiSeDevice = getDeviceFromCursor(cursor);
                        wiSeDeviceDataModelArrayList.add(wiSeDevice);
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedDeletedDeviceDetails function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wiSeDeviceDataModelArrayList;
    }



    /**
     * Archives a device that has no cloud id and then deletes it; a device with a positive cloud
     * id is refused, and a null resolver gives the invalid-resolver code.
     */
    public ConstantsOffline.OfflineStatusCodes addArchiveMeshDevice(String deviceUUID, String name, String reasonMessage,int code) {
        ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            Cursor cursor = getDeviceLongIdByUuid(deviceUUID);
            long cloudId = -1;
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the UUID, the last one's long id is kept, read as an int.
                while (cursor.moveToNext()) {
                    cloudId = cursor.getInt(cursor.getColumnIndex("device_long_id"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            //Devices already synced with cloud (positive cloud id) cannot be archived
            if (cloudId > 0) {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_FAILURE;
            } else {
                // An unknown UUID leaves cloudId at -1, so it is archived and the following delete
                // simply finds no device row.
                contentValues.put("cloud_id", cloudId);
                contentValues.put("device_UUID", deviceUUID);
                contentValues.put("name", name);
                contentValues.put("reason_message", reasonMessage);
                contentValues.put("reason_code", code);

                // The device is deleted only after the archive insert returned a URI; the returned
                // code reflects the insert, not the delete.
                if (resolver.insert(TableOfflineArchiveData.CONTENT_URI, contentValues) != null) {
                    deleteMeshDevice(deviceUUID);
                    offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_SUCCESS;
                } else {
                    offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_FAILURE;
                }
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return offlineStatusCodes;
    }


    public synchronized Cursor getDeviceLongIdByUuid(String meshDeviceUuid) {
        // Returns null when the resolver or the UUID is null; the UUID is trimmed, only
        // device_long_id is projected, and the caller must close the cursor.
        Cursor cursor = null;
        ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (resolver != null) {
            if(meshDeviceUuid != null) {
                String deviceQuery = "device_uuid" + "=?";
                Log.i(TAG, "Getting device long id query ===>" + deviceQuery);
                cursor = resolver.query(TableDevice.CONTENT_URI, new String[]{"device_long_id"}, deviceQuery, new String[]{meshDeviceUuid.trim()}, null);
            }
        }
        return cursor;
    }


    public synchronized ConstantsOffline.OfflineStatusCodes deleteMeshDevice(String deviceUuid) {
        // Sensor associations and offline-synced configured beacons are removed before the device
        // row, and normal schedules are deleted before it too.
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        wiSeSensorDbManagement.deleteSensorAssociation(deviceUuid);
        beaconDbManager.deleteConfiguredBeaconForOfflineSync(deviceUuid);

        String where = "device_uuid" + "=?";
        String[] whereArgs = new String[]{String.valueOf(deviceUuid)};
        Logger.d(TAG, "Deleting mesh device details with query " + where);
        ConstantsOffline.OfflineStatusCodes statusCodes;
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {

            String scheduleWhere = "schedule_device_uuid" + "=?";
            contentResolver.delete(TableScheduleOperation.CONTENT_URI, scheduleWhere, whereArgs);

            // Success means at least one device row with this UUID was deleted; the PIR timer
            // schedule table is not touched here.
            int count = contentResolver.delete(TableDevice.CONTENT_URI, where, whereArgs);
            if (count > 0) {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_SUCCESS;
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_FAILURE;
            }
        } else {
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return statusCodes;
    }


    public ConstantsOffline.OfflineStatusCodes editMeshDeviceLongIdForOfflineSync(int longId, String deviceUuid) {
        // Wrapper that logs and delegates to editMeshDeviceLongId.
        Logger.d(TAG, "Going to update device long id in local database");
        return editMeshDeviceLongId(longId, deviceUuid);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes editMeshDeviceLongId(int longId, String deviceUuid) {
        ConstantsOffline.OfflineStatusCodes statusCodes;
        // Only positive ids are accepted, since negative ids mark devices without a cloud id; the
        // row also gets priority 0 and sync 1 so it counts as synced.
        if (longId > 0) {
            ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (resolver != null) {
                String where = "device_uuid" + "=?";
                ContentValues contentValues = new ContentValues();
                contentValues.put("device_long_id", longId);
                contentValues.put("device_updated_time", System.currentTimeMillis());
                contentValues.put("device_priority", 0);
                contentValues.put("device_server_sync", 1);

                int count = resolver.update(TableDevice.CONTENT_URI, contentValues, where, new String[]{String.valueOf(deviceUuid)});
                if (count > 0) {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_SUCCESS;
                } else {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_FAILURE;
                }
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            Logger.e(TAG, "Either invalid device long id or short id passed");
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_INVALID_LONG_ID;
        }
        return statusCodes;
    }


    public synchronized ConstantsOffline.OfflineStatusCodes editGroupLongIdWithNewLongIdForOfflineSync(int newGrouLongId, Long oldGroupLongId) {
        // Wrapper that logs and delegates to editGroupLongIdWithNewLongId.
        Logger.d(TAG, "Going to update new group long id with old group long id");
        return editGroupLongIdWithNewLongId(newGrouLongId, oldGroupLongId);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes editGroupLongIdWithNewLongId(int newGrouLongId, Long oldGroupLongId) {
        ConstantsOffline.OfflineStatusCodes statusCodes;
        // Only the new id is checked; every device whose device_group_id equals the old id,
        // compared as quoted text, is moved to the new group.
        if (newGrouLongId > 0) {
            ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (resolver != null) {
                String where = "device_group_id" + "='" + oldGroupLongId + "'";
                ContentValues contentValues = new ContentValues();
                contentValues.put("device_group_id", newGrouLongId);
                contentValues.put("device_updated_time", System.currentTimeMillis());

                int count = resolver.update(TableDevice.CONTENT_URI, contentValues, where, null);
                if (count > 0) {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_GROUP_LONG_ID_EDIT_SUCCESS;
                } else {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_GROUP_LONG_ID_EDIT_FAILURE;
                }
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            Logger.e(TAG, "Either invalid old or new long id");
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_INVALID_NEW_OR_OLD_GROUP_LONG_ID;
        }
        return statusCodes;
    }


    public ConstantsOffline.OfflineStatusCodes updateDeviceSyncStatusForOfflineSync(String deviceUuid) {
        // Wrapper that logs and delegates to updateDeviceSyncStatus.
        Logger.d(TAG, "Going to update device long id in local database");
        return updateDeviceSyncStatus(deviceUuid);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes updateDeviceSyncStatus(String deviceUuid) {
        ConstantsOffline.OfflineStatusCodes statusCodes;
        ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (resolver != null) {
            // Marks the row synced with priority 0 and sync 1; the result reuses the long-id edit
            // status codes.
            String where = "device_uuid" + "=?";
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_updated_time", System.currentTimeMillis());
            contentValues.put("device_priority", 0);
            contentValues.put("device_server_sync", 1);

            int count = resolver.update(TableDevice.CONTENT_URI, contentValues, where, new String[]{String.valueOf(deviceUuid)});
            if (count > 0) {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_SUCCESS;
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_FAILURE;
            }
        } else {
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return statusCodes;
    }

    public ConstantsOffline.OfflineStatusCodes editDeleteDeviceDetailsForOfflineSync(String meshDeviceUuid) {
        // Sensor associations are removed first; the device row itself is only marked for
        // deletion.
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        Logger.d(TAG, "Going to edit mesh device delete details in offline database");
        wiSeSensorDbManagement.deleteSensorAssociation(meshDeviceUuid);
        return editDeleteDeviceDetails(meshDeviceUuid);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes editDeleteDeviceDetails(String meshDeviceUuid) {
        ConstantsOffline.OfflineStatusCodes statusCodes;
        // The row is kept with priority 27 and sync 0, so getAllNonSyncedDeletedDeviceDetails can
        // still send the delete to the cloud; a null UUID returns the invalid-UUID code.
        if (meshDeviceUuid != null) {
            ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (resolver != null) {
                String where = "device_uuid" + "=?";
                ContentValues contentValues = new ContentValues();
                contentValues.put("device_updated_time", System.currentTimeMillis());
                contentValues.put("device_priority", 27);
                contentValues.put("device_server_sync", 0);

                int count = resolver.update(TableDevice.CONTENT_URI, contentValues, where, new String[]{meshDeviceUuid});
                if (count > 0) {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_EDIT_SUCCESS;
                } else {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_EDIT_FAILURE;
                }
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_INVALID_DEVICE_UUID;
        }
        return statusCodes;
    }

    public ConstantsOffline.OfflineStatusCodes deleteMeshDeviceForOfflineSync(long cloudId) {
        // Removes sensor associations, normal and PIR schedules for the cloud id, then deletes the
        // row through deleteMeshDevice(long), which removes the sensor associations again along
        // with beacons.
        Logger.d(TAG, "Going to delete mesh device details in offline database");
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);
        wiSeSensorDbManagement.deleteSensorAssociation(cloudId);
        wiSeScheduleDbManagement.deleteScheduleForDeviceForOfflineSync(cloudId);
        wiSeScheduleDbManagement.deleteScheduleForDeviceForOfflineSyncForPIR(cloudId);
        return deleteMeshDevice(cloudId);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes deleteMeshDevice(long cloudId) {
        // The beacon manager is built from the application singleton context, the sensor manager
        // from this instance's context.
        BeaconDbManager beaconDbManager = new BeaconDbManager(WiSeApplication.getWiseAppSingletonContext());
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        wiSeSensorDbManagement.deleteSensorAssociation(cloudId);
        beaconDbManager.deleteConfiguredBeaconForOfflineSync(cloudId);
        // The cloud id is compared as quoted text; success means at least one device row was
        // removed.
        String where = "device_long_id" + "='" + cloudId + "'";
        Logger.d(TAG, "Deleting mesh device details with query " + where);
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        ConstantsOffline.OfflineStatusCodes statusCodes;
        if (contentResolver != null) {
            int count = contentResolver.delete(TableDevice.CONTENT_URI, where, null);
            if (count > 0) {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_SUCCESS;
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_DELETE_FAILURE;
            }
        } else {
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return statusCodes;
    }

    public ConstantsOffline.OfflineStatusCodes editMeshDevice(WiSeDevice wiSeDeviceDataModel,int offlinePriority,int syncStatus) {
        // Wrapper that logs and delegates to editMeshDeviceDetails without a group id.
        Logger.d(TAG, "Going to edit mesh device details in offline database");
        return editMeshDeviceDetails(wiSeDeviceDataModel, offlinePriority,syncStatus);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes editMeshDeviceDetails(WiSeDevice wiSeDeviceDataModel, int offlinePriority,int syncStatus) {
        ContentValues contentValues = new ContentValues();

        // Writes name, connectible flag, feedback, power, priority and sync flag; intensity, color
        // and group are left as stored.
        WiSeMeshDevice wiSeDevice = wiSeDeviceDataModel.getMeshDevice();

        contentValues.put("device_name", wiSeDevice.getDeviceName());
        contentValues.put("isConnectable", wiSeDeviceDataModel.getConnectibleMode());
        contentValues.put("device_feedback", wiSeDeviceDataModel.getFeedBackEnabled());
        contentValues.put("device_priority", offlinePriority);
        contentValues.put("device_server_sync", syncStatus);
        contentValues.put("device_updated_time", System.currentTimeMillis());
        contentValues.put("device_power", wiSeDevice.getStatus());
        // For PIR timer sensors the mode column receives the same status value as device_power, as
        // getContentValuesForDeviceInsertOrUpdate does.
        if (WiSeDeviceType.isPIRTimerSensor(wiSeDevice.getDeviceTypeId())) {
            contentValues.put("device_multi_sensor_mode", wiSeDevice.getStatus());
        }

        String where = "device_uuid" + "=?";

        // The resolver is used without a null check; success means a row with the mesh device's
        // UUID existed.
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return contentResolver.update(TableDevice.CONTENT_URI, contentValues, where, new String[]{String.valueOf(wiSeDevice.getDeviceUUID())}) >0? ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_EDIT_SUCCESS:
                ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_EDIT_FAILURE;
    }
    public ConstantsOffline.OfflineStatusCodes editMeshDevice(WiSeDevice wiSeDeviceDataModel,long groupId, int offlinePriority,int syncStatus) {
        // Wrapper that logs and delegates to the editMeshDeviceDetails form that also moves the
        // device to groupId.
        Logger.d(TAG, "Going to edit mesh device details in offline database");
        return editMeshDeviceDetails(wiSeDeviceDataModel, groupId,offlinePriority,syncStatus);
    }

    /**
     *
     * @param wiSeDeviceDataModel  WiseDevice object with device group id and the updated data.
     * @return
     */
    public synchronized ConstantsOffline.OfflineStatusCodes editMeshDeviceDetails(WiSeDevice wiSeDeviceDataModel, long groupId, int offlinePriority,int syncStatus) {
        // Unlike the form without a group, this writes the group id and threshold action but not
        // the power status.
        ContentValues contentValues = new ContentValues();

        WiSeMeshDevice wiSeDevice = wiSeDeviceDataModel.getMeshDevice();

        contentValues.put("device_group_id", groupId);
        contentValues.put("device_name", wiSeDevice.getDeviceName());
        contentValues.put("isConnectable", wiSeDeviceDataModel.getConnectibleMode());
        contentValues.put("device_feedback", wiSeDeviceDataModel.getFeedBackEnabled());
        contentValues.put("device_max_threshold_action",wiSeDeviceDataModel.getMaxThresholdAction());
        contentValues.put("device_priority", offlinePriority);
        contentValues.put("device_server_sync", syncStatus);
        contentValues.put("device_updated_time", System.currentTimeMillis());

        String where = "device_uuid" + "=?";

        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return contentResolver.update(TableDevice.CONTENT_URI, contentValues, where, new String[]{String.valueOf(wiSeDevice.getDeviceUUID())}) >0? ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_EDIT_SUCCESS:
                ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_EDIT_FAILURE;
    }



    public ConstantsOffline.OfflineStatusCodes addNewMeshDevice(WiSeDevice deviceDataModel){
        // Wrapper that logs and delegates to insertDevice.
        Logger.d(TAG, "Going to save mesh device details in offline database");

        return insertDevice(deviceDataModel);
    }

    public synchronized ConstantsOffline.OfflineStatusCodes insertDevice(WiSeDevice wiSeMeshDevice) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if(wiSeMeshDevice!= null) {
            String where = "device_uuid" + "=?";
            String[] whereArgs = new String[]{String.valueOf(wiSeMeshDevice.getMeshDevice().getDeviceUUID())};

            // The local sequence is fixed at 0, so the local-greater branch runs only when the
            // device's sequence is negative; e.g. -3 becomes 0 and the state columns below are
            // skipped.
            long sequenceNumber = 0;
            boolean isLocalSequenceGreater = false;

            if (sequenceNumber > wiSeMeshDevice.getMeshDevice().getSequenceNumber()) {
                isLocalSequenceGreater = true;
                wiSeMeshDevice.getMeshDevice().setSequenceNumber(sequenceNumber);
            }
            Logger.d(TAG, "SEQUENCE NUMBER FOR DEVICE" + " >>> " + wiSeMeshDevice.getMeshDevice().getSequenceNumber() + ":" + sequenceNumber + ":" + wiSeMeshDevice.getMeshDevice().getSequenceNumber() + ":" + isLocalSequenceGreater);

            ContentValues cv = new ContentValues();
            cv.put("device_uuid", wiSeMeshDevice.getMeshDevice().getDeviceUUID());
            cv.put("device_long_id", wiSeMeshDevice.getDeviceLongId());
            cv.put("device_short_id", wiSeMeshDevice.getMeshDevice().getDeviceId());
            cv.put("device_group_id", wiSeMeshDevice.getDeviceGroupId());
            cv.put("device_name", wiSeMeshDevice.getMeshDevice().getDeviceName());
            cv.put("device_type", wiSeMeshDevice.getMeshDevice().getDeviceTypeId());
            cv.put("device_pair_info", Base64Utility.encodeToBase64(wiSeMeshDevice.getMeshDevice().getSignature()));
            cv.put("device_hw", wiSeMeshDevice.getMeshDevice().getDeviceHardwareVersion());
            cv.put("device_fw", wiSeMeshDevice.getMeshDevice().getDeviceFirmwareVersion());
            cv.put("device_sw", wiSeMeshDevice.getMeshDevice().getDeviceSoftwareVersion());
            Logger.v(TAG, "LOCAL SEQUENCE IS GREATER ||" + isLocalSequenceGreater + ":" + wiSeMeshDevice.getMeshDevice().getSequenceNumber());
            cv.put("device_feedback", wiSeMeshDevice.getFeedBackEnabled());

            if (wiSeMeshDevice.getMeshDevice() instanceof WiSeMeshMultiSensor) {
                cv.put("device_multi_sensor_mode", ((WiSeMeshMultiSensor) wiSeMeshDevice.getMeshDevice()).getCurrentMode());
            }

            cv.put("device_network_key", Base64Utility.encodeToBase64(wiSeMeshDevice.getMeshDevice().getNetworkInfo().getNetworkKey()));
            cv.put("device_network_id", wiSeMeshDevice.getMeshDevice().getNetworkInfo().getNetworkId());
            cv.put("device_org_id", wiSeMeshDevice.getSubOrgId());

            if (!isLocalSequenceGreater) {
                cv.put("device_op_seq_id", wiSeMeshDevice.getMeshDevice().getSequenceNumber());
                // The feedback column was already put above, so clearing the flag here changes the
                // model object but not the stored value.
                wiSeMeshDevice.setFeedBackEnabled(0);

                if (wiSeMeshDevice.getMeshDevice() instanceof WiSeMeshT5Tube) {
                    cv.put("device_intensity", ((WiSeMeshT5Tube) wiSeMeshDevice.getMeshDevice()).getIntensity());
                    Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + ((WiSeMeshT5Tube) wiSeMeshDevice.getMeshDevice()).getIntensity());

                }

                if (wiSeMeshDevice.getMeshDevice() instanceof WiSeMeshRGB) {
                    cv.put("device_rgb_color", ((WiSeMeshRGB) wiSeMeshDevice.getMeshDevice()).getColor());
                }

                // Two-tone bulbs have their intensity set to 50 on the model before it is stored,
                // whatever value they carried.
                if (wiSeMeshDevice.getMeshDevice() instanceof WiseMeshTwoToneBulb) {
                    ((WiseMeshTwoToneBulb) wiSeMeshDevice.getMeshDevice()).setIntensity(50);
                    cv.put("device_intensity", ((WiseMeshTwoToneBulb) wiSeMeshDevice.getMeshDevice()).getIntensity());
                    Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + ((WiseMeshTwoToneBulb) wiSeMeshDevice.getMeshDevice()).getIntensity());


                    cv.put("warm", ((WiseMeshTwoToneBulb) wiSeMeshDevice.getMeshDevice()).getWarmCoolIntensity());
                    Logger.i(TAG, "DEVICE INTENSITY INSERTING TO LOCAL DB>>>>" + ((WiseMeshTwoToneBulb) wiSeMeshDevice.getMeshDevice()).getWarmCoolIntensity());
                }

                cv.put("device_power", wiSeMeshDevice.getMeshDevice().getStatus());
                cv.put("isConnectable", wiSeMeshDevice.getConnectibleMode());
            }
            // Timestamps, priority and sync flag come from the model, so the caller decides
            // whether the row counts as synced.
            cv.put("device_created_time", wiSeMeshDevice.getCreatedTime());
            cv.put("device_updated_time", wiSeMeshDevice.getUpdatedTime());
            cv.put("device_priority", wiSeMeshDevice.getOfflinePriority());
            cv.put("device_server_sync", wiSeMeshDevice.getCloudSyncStatus());

            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // Delete then insert by UUID makes this a replace; success is reported whatever
                // the insert returns.
                contentResolver.delete(TableDevice.CONTENT_URI, where, whereArgs);
                contentResolver.insert(TableDevice.CONTENT_URI, cv);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_ADD_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        }else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_ADD_INVALID_MESH_DEVICE;
        }
        return offlineStatusCodes;
    }

    /**
     * Returns the sequence of the last matching row read as an int, or -1 when the device is
     * unknown or the query fails.
     */
    public long getSequenceNumberForOfflineSync(long longId) {
        Cursor cursor = getSequenceNumber(longId);
        long sequenceNumber = -1;
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        sequenceNumber = cursor.getInt(cursor.getColumnIndex("device_op_seq_id"));
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getSequenceNumber function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sequenceNumber;
    }

    /**
     * Projects only device_op_seq_id for the given long id; returns null without a resolver, and
     * the caller closes the cursor.
     */
    public synchronized Cursor getSequenceNumber(long longId) {
        Cursor cursor = null;
        ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (resolver != null) {
            String deviceQuery = "device_long_id" + "=" + longId;
            Log.i(TAG, "Getting sequence of mesh query ===>" + deviceQuery);
            cursor = resolver.query(TableDevice.CONTENT_URI, new String[]{"device_op_seq_id"}, deviceQuery, null, null);
        }
        return cursor;
    }

    /**
     * Returns 0 when no row has the UUID, so 0 cannot be told apart from a stored long id of 0.
     */
    public long getMeshDeviceLongId(String deviceUuid) {
        Cursor cursor = getDeviceLongIdByUuid(deviceUuid);
        long longId = 0;
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        longId = cursor.getInt(cursor.getColumnIndex("device_long_id"));
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getMeshDeviceLongId function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return longId;
    }


    /**
     * An empty or null result is turned into null after closing the cursor, so callers only need a
     * null check and get an unmoved cursor otherwise.
     */
    public synchronized Cursor getNonSyncedDeviceDetailsByQuery(String where) {
        Cursor cursor = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            Logger.d(TAG, "Device details query ===>" + where);
        } else {
            Logger.e(TAG, "Invalid device query to content resolver");
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return cursor;
    }

    /**
     * Counts link rows for the sensor whose linked device is in the given group; each link row
     * counts once.
     */
    public int checkAnyDeviceWithMaximumAssociation(long sensorCloudId, long groupCloudId) {
        DataBaseProvider.DbHelper dbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        int numberOfDevicesAssociatedAndFound = 0;
        String query = "SELECT * FROM SENSOR_LINK  JOIN DEVICE ON(device_long_id=device_cloud_id) WHERE sensor_id=? AND device_group_id=?";
        Cursor cursor = database.rawQuery(query, new String[]{sensorCloudId + "", groupCloudId + ""});
        ArrayList<WiSeDevice> data = new ArrayList<>();
        if (cursor != null) {
            numberOfDevicesAssociatedAndFound = cursor.getCount();
            cursor.close();
        }
        database.close();
        return numberOfDevicesAssociatedAndFound;
    }

    public int checkAnyDeviceWithMaximumAssociation(long deviceCloudId) {
        DataBaseProvider.DbHelper dbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        int numberOfDevicesAssociatedAndFound = 0;
        // COUNT(*) always yields one row, so the result is the number of SENSOR_LINK rows for the
        // device, 0 when none.
        String query = "SELECT COUNT(*) FROM SENSOR_LINK WHERE device_cloud_id=?";
        Cursor cursor = database.rawQuery(query, new String[]{deviceCloudId + ""});
        ArrayList<WiSeDevice> data = new ArrayList<>();
        if (cursor != null) {
            // The query returns a single row holding the count
            if (cursor.moveToFirst()) {
                numberOfDevicesAssociatedAndFound = cursor.getInt(0);
            }
            cursor.close();
        }
        database.close();
        return numberOfDevicesAssociatedAndFound;
    }

    public ArrayList<WiSeDevice> getAllDevicesAssociatedSensor(long sensorId) {
        DataBaseProvider.DbHelper dbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // GROUP BY device_long_id collapses several links from the same sensor to one device into
        // a single row, so each device appears once.
        String query = "SELECT * FROM DEVICE  JOIN SENSOR_LINK ON(device_long_id=device_cloud_id) WHERE sensor_id=?  GROUP BY device_long_id";
        Cursor cursor = database.rawQuery(query, new String[]{sensorId + ""});
        ArrayList<WiSeDevice> dataModelArrayList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    dataModelArrayList.add(getDeviceFromCursor(cursor));
                }
            }
            cursor.close();
        }
        database.close();
        return dataModelArrayList;
    }


    public ConstantsOffline.OfflineStatusCodes editMeshDeviceLongIdForGroupLink(int longId, String deviceUuid) {
        ConstantsOffline.OfflineStatusCodes statusCodes;
        // Updates the long id in the group link table, not DEVICE, for rows with this UUID; only
        // positive ids are accepted.
        if (longId > 0) {
            ContentResolver resolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (resolver != null) {
                String where = "device_uuid" + "=?";
                ContentValues contentValues = new ContentValues();
                contentValues.put("device_long_id", longId);

                int count = resolver.update(TableGroupLink.CONTENT_URI, contentValues, where, new String[]{String.valueOf(deviceUuid)});
                if (count > 0) {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_SUCCESS;
                } else {
                    statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_FAILURE;
                }
            } else {
                statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            Logger.e(TAG, "Either invalid device long id or short id passed");
            statusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_INVALID_LONG_ID;
        }
        return statusCodes;
    }

    public boolean hasOldManufactureIdSupportedDevice(WiSeCloudSubOrganization organization) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        int numberOfDeviceMatched = 0;
        if (contentResolver != null) {

            // Versions are compared as text, so '1.4.3' is not below '1.4.25' because '3' sorts
            // after '2'; versions 1.4.3 to 1.4.9 and 2.1.8 to 2.1.9 are therefore listed
            // explicitly.
            String where = "((device_hw<'2.0.0' AND device_sw<'1.4.25' ) OR ( device_sw<'2.1.75' AND device_hw>='2.0.0' AND device_hw<'3.0.0' ) OR ( (device_sw='1.4.3' OR device_sw='1.4.4' OR device_sw='1.4.5' OR device_sw='1.4.6' OR device_sw='1.4.7' OR device_sw='1.4.8' OR device_sw='1.4.9' ) AND device_hw<'2.0.0' ) OR ((device_sw='2.1.8' OR device_sw='2.1.9' ) AND (device_hw<'3.0.0' AND device_hw>='2.0.0' )))";

            // The organisation filter applies only when a sub-organisation with a positive id is
            // given; otherwise all devices are checked.
            if (organization!= null && organization.getSubOrgCloudId() > 0) {
                where += " AND " + "device_org_id" + "=" + organization.getSubOrgCloudId();
            }
            Cursor cursor = contentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
            if (cursor != null) {
                numberOfDeviceMatched = cursor.getCount();
                cursor.close();
            }
        }
        boolean hasOldManufactureId = false;
        // True when at least one device matches the version conditions.
        if (numberOfDeviceMatched > 0) {
            hasOldManufactureId = true;
        }
        return hasOldManufactureId;
    }

    public void deleteDeviceFromNonSyncedGroup(long groupLongId) {
        // Without the skip-login flag only devices without a cloud id (negative long id) are
        // deleted; with it every device in the group is deleted.
        boolean isSkipLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        String where = "device_group_id" + "=" +groupLongId +" AND  "+"device_long_id" +"<0";
        if(isSkipLogin){
           where = "device_group_id" + "=" +groupLongId;
        }
        mContentResolver.delete(TableDevice.CONTENT_URI,where,null);
        where = "device_group_id" + "=" +groupLongId +" AND "+"device_long_id" +">0";
        // Devices with a cloud id are kept and marked with priority 27 and sync 0 so the delete is
        // synced later; in the skip-login case the delete above has already removed them, so this
        // update finds nothing.
        ContentValues contentValues = new ContentValues();
        contentValues.put("device_priority", 27);
        contentValues.put("device_server_sync", 0);
        mContentResolver.update(TableDevice.CONTENT_URI, contentValues, where, null);
    }

    /**
     *
     * @param dataItemNew WiseDevice which contains information to create cloud device model.
     * @return Return a cloud device object
     */
    public WiSeCloudDevice makeCloudDevice(WiSeDevice dataItemNew) {

        // Builds the cloud payload for a local device; a null mesh device returns null.
        WiSeCloudDevice cloudDevice = new WiSeCloudDevice();

        WiSeMeshDevice meshDevice =dataItemNew.getMeshDevice();
        if(meshDevice==null){
            cloudDevice=null;
        }else {
            int defaultIntensity = 0;
            int defaultWarmCool = 0;

            // Default intensity and warm values depend on the type, checked in this order; other
            // types send 0 and 0. Stored intensity and warm are not sent, only these defaults.
            if( meshDevice instanceof WiSeMeshWindSensor){
                defaultIntensity = 36000;
            }else if( meshDevice instanceof WiseMeshFan || meshDevice instanceof WiSeMeshT5Tube){
                defaultIntensity = 50;
            }else if(meshDevice instanceof WiseMeshTwoToneBulb){
                defaultIntensity = 50;
                defaultWarmCool = 127;
            }else if(meshDevice instanceof WiSeMeshRGB){
                defaultIntensity = 50;
                defaultWarmCool = 127;
            }else if(meshDevice instanceof DimmerSwitchDualTone){
                defaultIntensity = 50;
                defaultWarmCool = 127;
            }

            cloudDevice.setDeviceUUID(meshDevice.getDeviceUUID());

            cloudDevice.setDeviceName(meshDevice.getDeviceName());
            cloudDevice.setSoftwareVersion(meshDevice.getDeviceSoftwareVersion());
            cloudDevice.setHardwareVersion(meshDevice.getDeviceHardwareVersion());
            cloudDevice.setFirmwareVersion(meshDevice.getDeviceFirmwareVersion());
            cloudDevice.setGroupId(dataItemNew.getDeviceGroupId());
            cloudDevice.setDeviceType(meshDevice.getDeviceTypeId());
            cloudDevice.setIntensity(defaultIntensity);
            cloudDevice.setCool(defaultWarmCool);
            cloudDevice.setRgb(Color.rgb(255, 255, 255));//Default White
            // -1 marks an unset connectible or feedback value, which is then not copied, leaving
            // the cloud device's own default.
            if (dataItemNew.getConnectibleMode() != -1)
                cloudDevice.setConnectibleOrNot(dataItemNew.getConnectibleMode());
            if (dataItemNew.getFeedBackEnabled() != -1)
                cloudDevice.setFeedback(dataItemNew.getFeedBackEnabled());
            cloudDevice.setStatus(meshDevice.getStatus());
            // The sequence number is sent as an int.
            cloudDevice.setSequenceNumber((int) meshDevice.getSequenceNumber());
            cloudDevice.setShortId(meshDevice.getDeviceId());
            cloudDevice.setPairingInfo( Base64Utility.encodeToBase64(meshDevice.getSignature()));
            cloudDevice.setDeviceCloudId(dataItemNew.getDeviceLongId());
            cloudDevice.setSubOrganizationId(dataItemNew.getSubOrgId());

            WiSeCloudDeviceConfigurationSettings configSettings = new WiSeCloudDeviceConfigurationSettings();

            configSettings.setMaxThresholdShutterAction(dataItemNew.getMaxThresholdAction());
            cloudDevice.setConfigurationSettings(configSettings);

            // Sensors, and any device without a signature, send a fixed text as pairing info
            // instead of an encoded signature.
            if (meshDevice instanceof WiSeMeshSensor || meshDevice.getSignature() == null) {

                cloudDevice.setPairingInfo( "No Signature for Sensor -By Android");
            }
        }

        return cloudDevice;

    }

    public void addDeviceToGroupLink(WiSeCloudDevice device, long groupId) {

        // The existing link for this UUID and group is deleted and a new one inserted, so repeated
        // calls leave one link row per UUID and group.
        String where = "device_uuid" + "=? AND "
                + "group_id" + "=" + groupId;
        String[] whereArgs = new String[]{String.valueOf(device.getDeviceUUID())};

        ContentValues contentValues = new ContentValues();
        contentValues.put("device_long_id", device.getDeviceCloudId());
        contentValues.put("device_uuid", device.getDeviceUUID());
        contentValues.put("device_short_id", device.getShortId());
        contentValues.put("group_id", groupId);
        mContentResolver.delete(TableGroupLink.CONTENT_URI, where, whereArgs);
        mContentResolver.insert(TableGroupLink.CONTENT_URI, contentValues);
    }
}
