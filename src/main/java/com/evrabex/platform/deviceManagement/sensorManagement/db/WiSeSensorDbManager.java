/*
 * Reads and writes sensor-to-device and sensor-to-group link rows in the sensor link table. Most
 * calls go through the content provider URI, while getSensorLinkType and
 * getAllDevicesAssociatedWithSensor open the database directly through DataBaseProvider.DbHelper.
 * A link row marks whether it belongs to a group or a single device with group_or_device, where 0
 * means group. It carries a priority_type that separates pending links from pending unlinks, and a
 * sync_status that is 1 once the cloud has the change. Offline-sync methods read rows with
 * sync_status 0, then confirm or remove them and rewrite stored cloud ids once the cloud assigns
 * new ones.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.databaseManagement.DataBaseProvider;
import com.evrabex.platform.databaseManagement.TableDeviceSensorLink;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.util.ArrayList;

/**
 * Class to serve as a interface for sensor database management
 * <p/>
 * a PUBLIC class which will provide data base methods for sensor present in devices and groups.
 * <p/>
 * The object of this class
 * <pre>WiSeSensorDbManager mWiSeSensorDbManager = new WiSeSensorDbManager(context);</pre>
 */
public class WiSeSensorDbManager {

    /**
     * Taken from the context at construction and reused by most queries; the offline-sync update
     * methods use the application singleton's resolver instead.
     */
    ContentResolver mContentResolver;
    Context mContext;
    /**
     * Stands for the group value of group_or_device as well as the "no link" result of
     * getSensorLinkType, since both are 0.
     */
    private static final int FAILURE=0;

    String TAG="WiSeSensorDbManager";

    public WiSeSensorDbManager(Context mContext) {
        this.mContext = mContext;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Group rows are matched on cloud_id and device rows on device_cloud_id, so cloudId must be
     * the group id when groupOrDevice is 0 and the device id otherwise. Only rows with
     * priority_type 35 count, so rows rewritten by deLinkSensor to the unlink priority are not
     * treated as linked.
     */
    public boolean isSensorLinked(long sensorId, long cloudId, int groupOrDevice){

        String column = "device_cloud_id";
        if(groupOrDevice == FAILURE){
            column = "cloud_id";
        }


        String where = column+"="+cloudId+" AND sensor_id="+sensorId+
                " AND group_or_device="+groupOrDevice+
                " AND priority_type = 35";

        Cursor curs = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI,null,where,null,null);

        boolean status = false;

        // Assumes the provider returns a cursor; a null cursor would throw here.
        if(curs.getCount()>0){
            status = true;
        }
     curs.close();
        return status;
    }

    /**
     * Same filter as the three-argument overload but across every sensor, returning the number of
     * matching rows rather than a boolean, for example 2 when a device has two linked sensors.
     */
    public int isSensorLinked(long cloudId, int groupOrDevice){

        String column = "device_cloud_id";
        if(groupOrDevice == FAILURE){
            column = "cloud_id";
        }


        String where = column+"="+cloudId+
                " AND group_or_device="+groupOrDevice+
                " AND priority_type=35";

        Cursor curs = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI,null,where,null,null);

        int status = curs.getCount();

        curs.close();
        return status;
    }

    /**
     * Returns 0 or 1 when links of only one kind exist, 3 when the device has both group and
     * individual links, and FAILURE when none exist.
     */
    public int getSensorLinkType(long cloudId){

        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();


        // GROUP BY collapses rows to one per distinct group_or_device value, so the row count
        // shows how many kinds of link exist. For device 42 with one group row and two individual
        // rows, the count is 2 and the result is 3.
        String query = "SELECT * FROM SENSOR_LINK WHERE " +
                "device_cloud_id="+cloudId+
                " AND priority_type=35"+
                " GROUP BY group_or_device";

        Cursor curs = mSqldb.rawQuery(query,null);

        int status = FAILURE;

        if(curs!=null && curs.getCount()>0) {
            curs.moveToFirst();

            // linked both to a group and individually
            if(curs.getCount()==2){
                status = 3;
            }
            if(curs.getCount()==1){
                // With a single group, the value in group_or_device itself becomes the result.
                status = curs.getInt(curs.getColumnIndex("group_or_device"));
            }
        }
        curs.close();
        // The database is closed after the cursor because this method opened its own helper rather
        // than using the provider.
        mSqldb.close();
        return status;



    }

    /**
     * The device's cloud id is checked in device_cloud_id with group_or_device 1, so only direct
     * device links match, not links inherited through a group.
     */
    public boolean isSensorLinkedIndividually(long sensorId, long deviceId){
        String where = "device_cloud_id="+deviceId+
                " AND sensor_id="+sensorId+
                " AND group_or_device ="+1 +
                " AND priority_type ="+35;

        Cursor curs = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI,null,where,null,null);

        boolean status = false;

        if(curs.getCount()>0){
            status = true;
        }
        curs.close();
        return status;
    }

    /**
     * Matches links made through a group, with group_or_device 0, for the given device regardless
     * of which group cloud id the row holds.
     */
    public boolean isSensorLinkedToGroup(long sensorId, long deviceId) {
        String where = "device_cloud_id="+deviceId+
                " AND sensor_id="+sensorId+
                " AND group_or_device ="+0 +
                " AND priority_type = "+35;

        Cursor curs = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI,null,where,null,null);

        boolean status = false;

        if(curs.getCount()>0){
            status = true;
        }
        curs.close();
        return status;
    }

    /**
     * The synced delete is run first so that re-linking the same sensor replaces any existing row
     * with the same key instead of adding a second one.
     */
    public void linkSensor(int groupOrDevice,long sensorId,long groupCloudId,String deviceUuid,long deviceCloudId,String sensorUuid,long orgId,int syncStatus){
        deLinkSensor(groupOrDevice, sensorId, groupCloudId, deviceCloudId,1);
        ContentValues cv = new ContentValues();

        cv.put("cloud_id",groupCloudId);
        cv.put("sensor_id", sensorId);
        cv.put("device_cloud_id",deviceCloudId);
        cv.put("device_uuid",deviceUuid);
        cv.put("org_id",orgId);
        cv.put("group_or_device",groupOrDevice);
        cv.put("sensor_uuid",sensorUuid);
        // Always stored with the link priority; syncStatus decides whether the row is later picked
        // up by getAllNonSyncedAssociations, which reads only rows with sync_status 0.
        cv.put("priority_type", StaticValues.ApiPriorities.PRIORITY_LINK_SENSOR);
        cv.put("sync_status",syncStatus);

        mContentResolver.insert(TableDeviceSensorLink.CONTENT_URI,cv);
    }

    /**
     * groupCloudId is used only when groupOrDevice is 0; for device links the row is found by
     * device and sensor id alone.
     */
    public void deLinkSensor(int groupOrDevice,long sensorId,long groupCloudId,long deviceCloudId,int syncStatus){

        String where = "device_cloud_id="+deviceCloudId+
                " AND sensor_id="+sensorId+
                " AND group_or_device="+groupOrDevice;


        // Group rows also need cloud_id in the filter because one device can be linked to the same
        // sensor through more than one group.
        if(groupOrDevice==0){
            where = "cloud_id="+groupCloudId+
                    " AND sensor_id="+sensorId+
                    " AND device_cloud_id="+deviceCloudId+
                    " AND group_or_device="+groupOrDevice;

        }

        /*If association is synced delete immediately from table otherwise update the priority type as unlinking */
        if(syncStatus==1) {
            mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI, where, null);
        }else{
            // Keeps the row but flags it with sync_status 0 and the unlink priority, so offline
            // sync can later send the unlink and remove it through updateLinkStatusForOfflineSync.
            ContentValues cv = new ContentValues();
            cv.put("sync_status",0);
            cv.put("priority_type", StaticValues.ApiPriorities.PRIORITY_DE_LINK_SENSOR);
            mContentResolver.update(TableDeviceSensorLink.CONTENT_URI, cv, where, null);
        }
    }

    /**
     * Joins devices to their link rows on the device cloud id and returns the open cursor. The
     * caller must close it, and the database stays open while the cursor is read.
     */
    private Cursor getAllDevicesAssociatedWithSensor(long sensorId){
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();


        String query = "SELECT * FROM DEVICE  JOIN "+
                "SENSOR_LINK ON(device_long_id"
                +"=device_cloud_id) WHERE "+
                "sensor_id=?";

        // The sensor id is passed as a bound argument, so it is compared as text against
        // sensor_id.
        Cursor curs = mSqldb.rawQuery(query, new String[]{""+sensorId});

        return curs;
    }

    /**
     * True when any row with priority_type 35 names this sensor, whether it is linked through a
     * group or directly.
     */
    public boolean isSensorLinkedToAnyDevice(long sensorId){

        String where = "sensor_id = "+sensorId
                +" AND priority_type = 35";

        Cursor curs = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI,null,where,null,null);

        boolean status = false;

        if(curs.getCount()>0){
            status = true;
        }
        curs.close();
        return  status;
    }

    /**
     * One uuid is matched against both columns, so passing a sensor's uuid also removes its links,
     * not just a device's.
     */
    public void deleteSensorAssociation(String deviceUUID){
        String where = "device_uuid=?" +
                " OR sensor_uuid=?";

        mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI,where,
                new String[]{String.valueOf(deviceUUID), String.valueOf(deviceUUID)});
    }

    /**
     * Removes only the single device-sensor pair; both values must match.
     */
    public void deleteSensorAssociation(String deviceUUID, String sensorUuid){
       String where = "device_uuid=?"+
                " AND sensor_uuid=?";

        mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI, where,
                new String[]{String.valueOf(deviceUUID), String.valueOf(sensorUuid)});
    }

    /**
     * The same id is compared to both device_cloud_id and sensor_id, so it clears links whether
     * the id belongs to a device or a sensor.
     */
    public void deleteSensorAssociation(long deviceCloudId){
        String where = "device_cloud_id="+deviceCloudId
                + " OR sensor_id=" + deviceCloudId ;
        mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI,where,null);

    }

    /**
     * Removes every link row whose cloud_id holds this group id. Individual device rows also store
     * the device id in cloud_id after updateAssociatedDeviceLongId, so they match if the ids are
     * equal.
     */
    public void deleteGroupSensorAssociation(long cloudId){
        String where = "cloud_id="+cloudId;
        mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI, where, null);

    }

    public void deleteAllSensorAssociation(){
        mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI,null,null);

    }

    /**
     * Returns null when no row matches, not an empty list. Rows whose device uuid is not found by
     * WiSeDeviceDbManager are skipped, so a non-null list can still be empty.
     */
    public ArrayList<WiSeCloudSensorLinkModel> getAllNonSyncedAssociations(int priority){

        String query = "priority_type="+ priority
                +" AND sync_status="+0;

        // getSensorLinkingDetails already closes and nulls an empty cursor, so the close at the
        // end of the loop covers every cursor that reaches it.
        Cursor cursor = getSensorLinkingDetails(query);
        ArrayList<WiSeCloudSensorLinkModel> offlineSensorAssociations = null;
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            offlineSensorAssociations = new ArrayList<>();
            do{
                WiSeCloudSensorLinkModel sensorLinkModel = new WiSeCloudSensorLinkModel();
                String deviceUuid = cursor.getString(cursor.getColumnIndex("device_uuid"));
                String sensorUuid = cursor.getString(cursor.getColumnIndex("sensor_uuid"));
                long deviceCloudId = cursor.getLong(cursor.getColumnIndex("device_cloud_id"));
                long groupCloudId = cursor.getLong(cursor.getColumnIndex("cloud_id"));
                long sensorCloudId = cursor.getLong(cursor.getColumnIndex("sensor_id"));
                int groupOrDevice = cursor.getInt(cursor.getColumnIndex("group_or_device"));
                int linkOrDeLink = cursor.getInt(cursor.getColumnIndex("priority_type"));
                long organizationId = cursor.getLong(cursor.getColumnIndex("org_id"));

                WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
                if(deviceDbManager!=null && deviceDbManager.getDeviceDataItem(deviceUuid)!=null) {
                    // Each model carries the mesh sequence number of its device, read from the
                    // device data item.
                    long sequenceNumber = deviceDbManager.getDeviceDataItem(deviceUuid).getMeshDevice().getSequenceNumber();
                    long cloudId;
                    // The model's group cloud id holds the group id for group links and the device
                    // id for direct links.
                    if (groupOrDevice == 0) {
                        cloudId = groupCloudId;
                    } else {

                        cloudId = deviceCloudId;
                    }
                    sensorLinkModel.setDeviceCloudId(deviceCloudId);
                    sensorLinkModel.setGroupCloudId(cloudId);
                    sensorLinkModel.setSensorId(sensorCloudId);
                    sensorLinkModel.setOrganizationId(organizationId);
                    sensorLinkModel.setGroupOrDevice(groupOrDevice);
                    // Maps the stored priority to an action code: 1 for the link priority and 2
                    // for anything else, which here is the unlink priority set by deLinkSensor.
                    sensorLinkModel.setAction(linkOrDeLink == StaticValues.ApiPriorities.PRIORITY_LINK_SENSOR ? 1 : 2);
                    sensorLinkModel.setSequenceNumber(sequenceNumber);
                    offlineSensorAssociations.add(sensorLinkModel);
                }


            }while(cursor.moveToNext());
            cursor.close();

        }

        return offlineSensorAssociations;
    }

    public ConstantsOffline.SensorOfflineDataSaveStatusCodes updateLinkStatusForOfflineSync(int groupOrDevice, long groupCloudId, long deviceCloudId, long sensorCloudId, int linkOrDeLink) {
        // Action 2 matches the unlink code produced by getAllNonSyncedAssociations; once the cloud
        // confirms it, the row is deleted. Any other action just marks the row as synced.
        if (linkOrDeLink == 2) {
            deLinkSensor(groupOrDevice, sensorCloudId, groupCloudId, deviceCloudId,1);

        } else {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String column = "device_cloud_id";
                if (groupOrDevice == 0) {
                    column = "cloud_id";
                }

                // Uses the same column choice as isSensorLinked: group rows are found by group
                // cloud id, device rows by device cloud id.
                String where = column + "=" + ((groupOrDevice == 0 )? groupCloudId : deviceCloudId) + " AND sensor_id=" + sensorCloudId +
                        " AND group_or_device=" + groupOrDevice;

                ContentValues contentValues = new ContentValues();
                contentValues.put("sync_status", 1);
                contentResolver.update(TableDeviceSensorLink.CONTENT_URI, contentValues, where, null);

            }
        }

        // Returns the success code on both paths, including when no resolver is available or no
        // row is changed.
        return ConstantsOffline.SensorOfflineDataSaveStatusCodes.OFFLINE_SENSOR_LINK_SUCCESS;
    }

    /**
     * Rewrites every row pointing at a group's old cloud id, for example an id stored before the
     * cloud assigned its id, to the new one.
     */
    public void updateAssociatedGroupLongIdForOfflineSync(long oldCloudId, long newCloudId) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            ContentValues contentValues = new ContentValues();
            String whereClause = "cloud_id=" + oldCloudId;
            contentValues.put("cloud_id", newCloudId);
            contentResolver.update(TableDeviceSensorLink.CONTENT_URI, contentValues, whereClause, null);
        }
    }

    /**
     * Moves only this device's group links from the old group to the new one; other devices in the
     * old group keep their rows.
     */
    public void updateChangeGroupIdForEditDevice(long deviceCloudId,long oldGroupCloudId, long newCloudId){
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            ContentValues contentValues = new ContentValues();
            String whereClause =
                    "device_cloud_id=" + deviceCloudId + " AND "
                            + "cloud_id=" + oldGroupCloudId;

            contentValues.put("cloud_id", newCloudId);

            contentResolver.update(TableDeviceSensorLink.CONTENT_URI, contentValues, whereClause, null);

        }
    }

    /**
     * Delegates to updateAssociatedDeviceLongId and returns its status code unchanged.
     */
    public ConstantsOffline.SensorOfflineDataSaveStatusCodes updateAssociatedDeviceLongIdForOfflineSync(long deviceCloudId, String deviceUuid, int deviceType) {
        return updateAssociatedDeviceLongId(deviceCloudId, deviceUuid, deviceType);

    }

    /**
     * For a non-sensor device, the rows are found by device_uuid. For a sensor, the same uuid
     * argument is matched against sensor_uuid and only sensor_id is rewritten.
     */
    public ConstantsOffline.SensorOfflineDataSaveStatusCodes updateAssociatedDeviceLongId(long newDeviceCloudId, String deviceUuid, int deviceType) {

        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            ContentValues contentValues = new ContentValues();
            String[] whereArgs = new String[]{String.valueOf(deviceUuid)};
            // Group rows (0) get only the new device cloud id, because their cloud_id holds the
            // group's id. Other rows store the device id in cloud_id too, so both columns are set.
            if (!WiSeDeviceType.isSensor(deviceType)) {
                String whereClause =
                        "device_uuid= ? AND group_or_device=" + 0;

                contentValues.put("device_cloud_id", newDeviceCloudId);
                contentResolver.update(TableDeviceSensorLink.CONTENT_URI, contentValues, whereClause, whereArgs);

                whereClause = "device_uuid= ? AND group_or_device<>" + 0;
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put("device_cloud_id", newDeviceCloudId);
                contentValues1.put("cloud_id", newDeviceCloudId);
                contentResolver.update(TableDeviceSensorLink.CONTENT_URI, contentValues1, whereClause, whereArgs);

            } else {
                contentValues.put("sensor_id", newDeviceCloudId);
                String whereClause = "sensor_uuid=?";
                contentResolver.update(TableDeviceSensorLink.CONTENT_URI, contentValues, whereClause, whereArgs);
            }

        }

        return ConstantsOffline.SensorOfflineDataSaveStatusCodes.OFFLINE_SENSOR_LINK_SUCCESS;

    }

    /**
     * The caller passes a raw selection clause and must close any non-null cursor it gets back.
     * Synchronized on this instance, so two threads cannot run it on the same manager at once.
     */
    public synchronized Cursor getSensorLinkingDetails(String query){

        Cursor curs = mContentResolver.query(TableDeviceSensorLink.CONTENT_URI,null,query,null,null);
        // An empty result is closed here and reported as null, so callers need to check only for
        // null, not for zero rows.
        if(curs == null || curs.getCount()<=0){
            Logger.d(TAG, "no data found returning null from getSensorLinkingDetails function");
            if(curs != null){
                curs.close();
            }
            curs = null;
        }

        return curs;
    }
}
