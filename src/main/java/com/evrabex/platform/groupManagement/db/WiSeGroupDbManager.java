/*
 * Keeps the local group table, reached through the content resolver, in step with mesh group
 * state, the cloud and offline sync. Reads turn cursor rows into WiSeGroup objects through
 * getGroupFromCursor, which rebuilds each group's network info from the stored base64 key and the
 * app's source id. Cloud merges take a snapshot of local sequence and light state from
 * getGroupIdSequenceNoMap. A local sequence number at least as high as the server's then keeps the
 * local lighting values. Offline work marks rows with group_server_sync=0 and a group_priority
 * code, and the sync updaters reset them to sync 1 and priority 0. A second table of group links
 * ties devices to groups, and those links are collected per device for association uploads.
 */
package com.evrabex.platform.groupManagement.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupRequest;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupRequest;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.databaseManagement.DataBaseProvider;
import com.evrabex.platform.databaseManagement.TableDevice;
import com.evrabex.platform.databaseManagement.TableDeviceSensorLink;
import com.evrabex.platform.databaseManagement.TableGroup;
import com.evrabex.platform.databaseManagement.TableGroupLink;
import com.evrabex.platform.databaseManagement.TableListenedBeaconInfo;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WiSeGroupDbManager {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "LocalGroupManagement";

    /**
     * Kept so that preferences, sensor, device and beacon managers can be built on demand.
     */
    Context mContext;
    /**
     * Resolved once in the constructor and used by most queries. The offline-sync updaters fetch
     * their own resolver from the application singleton context instead.
     */
    ContentResolver mContentResolver;
    /**
     * Supplies the token, phone id and root organization that getRequest copies into cloud
     * requests.
     */
    WiSeSharePreferences mPref;

    final private int CONTENT_PROVIDER_UPDATE_FAILURE_CODE = 0;

    /**
     * The context must be non-null, because getContentResolver is called on it straight away.
     */
    public WiSeGroupDbManager(Context mContext) {

        this.mContext = mContext;
        mContentResolver = mContext.getContentResolver();
        mPref = new WiSeSharePreferences(mContext);
    }

    /**
     * Fetch the list of groups from local database
     *
     * @return ArrayList containing list of added groups
     */
    public ArrayList<WiSeGroup> getGroupArrayList() {
        ArrayList<WiSeGroup> dataArrayList = new ArrayList<WiSeGroup>();
        dataArrayList.clear();

        // Passing -1 applies no organization filter, since getAllGroups only filters on a positive
        // id. Rows come back oldest first by group_created_time.
        Cursor curs = getAllGroups(-1);
        // moveToFirst is needed before the do-while because the loop body reads the current row
        // before it advances. An empty table gives an empty list.
        if (curs.getCount() > 0) {
            curs.moveToFirst();

            do {
                // getGroupFromCursor returns null for a row whose short id fails validation, and
                // that null is added as it is, so the list can hold null entries.
                WiSeGroup groupDataModel = getGroupFromCursor(curs);
                dataArrayList.add(groupDataModel);
            } while (curs.moveToNext());
        }

        curs.close();
        return dataArrayList;
    }

    public ArrayList<WiSeGroup> getGroupArrayListByOrgId(long subOrganizationId) {
        ArrayList<WiSeGroup> dataArrayList = new ArrayList<WiSeGroup>();
        dataArrayList.clear();

        // A non-positive id leaves the selection empty in getAllGroupsByOrgId, so the result is
        // not narrowed to one organization.
        Cursor curs = getAllGroupsByOrgId(subOrganizationId);
        if (curs.getCount() > 0) {

            //Move Cursor to the first position
            curs.moveToFirst();

            do {

                WiSeGroup groupDataModel = getGroupFromCursor(curs);
                dataArrayList.add(groupDataModel);

            } while (curs.moveToNext());
        }
        curs.close();
        return dataArrayList;
    }

    /**
     * Fetch the list of all groups added from local database
     *
     * @param subOrgId Sub Organization ID
     * @return the list of groups available in local database
     */
    public Cursor getAllGroupsByOrgId(long subOrgId) {
        // Only a positive subOrgId adds an organization clause. Otherwise the selection stays an
        // empty string, unlike getAllGroups, which passes null.
        String selection = "";
        if (subOrgId > 0) {
            selection = "device_org_id = " + subOrgId;
        }

        String sort = "group_created_time ASC";
        return mContentResolver.query(TableGroup.CONTENT_URI, null, selection, null, sort);
    }

    /**
     * Fetch the list of group details corresponding to the given group ID
     *
     * @param groupLongId group long identifier
     * @return group details
     */
    public WiSeGroup getGroup(long groupLongId) {
        // Looks the group up by its long (cloud) id. If several rows share the id, only the first
        // is converted, and null comes back when none match.
        String where = "group_id = " + groupLongId;
        WiSeGroup groupDataModel = null;
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, null, null);
        Logger.d(TAG, "Calling getGroup method ... long ID= " + groupLongId);
        if (curs != null && curs.getCount() > 0) {
            curs.moveToFirst();
            groupDataModel = getGroupFromCursor(curs);
        }
        curs.close();
        return groupDataModel;
    }

    /**
     * Private function used to get the group details from the given Cursor object
     *
     * @param curs Cursor object containing the group details
     * @return Group details
     */
    private WiSeGroup getGroupFromCursor(Cursor curs) {
        // Reads the row the cursor is already on and never moves it, so the caller must position
        // the cursor first.
        WiSeGroup groupDataModel = null;
        if (curs != null) {

            // Groups variables
            WiSeMeshGroup group = new WiSeMeshGroup();

            long groupLongId = curs.getLong(curs.getColumnIndex("group_id"));
            int groupShortId = curs.getInt(curs.getColumnIndex("short_group_id"));
            String groupName = curs.getString(curs.getColumnIndex("group_name"));
            int groupIconId = curs.getInt(curs.getColumnIndex("group_icon_resource_name"));
            int groupStatus = curs.getInt(curs.getColumnIndex("grp_power"));
            int groupSequenceNumber = curs.getInt(curs.getColumnIndex("grp_sequence_no"));

            // Network related variables
            String base64NetworkKey = curs.getString(curs.getColumnIndex("device_network_key"));
            long networkId = curs.getLong(curs.getColumnIndex("device_network_id"));

            long subOrgId = curs.getLong(curs.getColumnIndex("device_org_id"));

            // Color related parameter
            int rgbColor = curs.getInt(curs.getColumnIndex("grp_rgb"));
            int warm = curs.getInt(curs.getColumnIndex("grp_two_intensity"));
            int intensity = curs.getInt(curs.getColumnIndex("grp_intensity"));

            // Get the network key
            byte[] networkKey = Base64Utility.decodeFromBase64(base64NetworkKey);

            // Sensor related parameter
            int sensorEnabled = 0;

            // The source id comes from the WiSeConnectUtils singleton rather than from the row, so
            // every group built here shares it.
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();


            // Get the PWM values
            int pwm1 = curs.getInt(curs.getColumnIndex("group_pwm1"));
            int pwm2 = curs.getInt(curs.getColumnIndex("group_pwm2"));
            int pwm3 = curs.getInt(curs.getColumnIndex("group_pwm3"));
            int pwm4 = curs.getInt(curs.getColumnIndex("group_pwm4"));

            // A new sensor manager and one sensor-link lookup are made for every row converted, so
            // reading a list of N groups runs N extra queries.
            WiSeSensorDbManager mSensorDbManager = new WiSeSensorDbManager(mContext);
            sensorEnabled = mSensorDbManager.isSensorLinked(groupLongId, 0);

            // Network id and key come from the row and the source id from the app. This network
            // info is set on the mesh group even when the row is later rejected.
            WiseNetworkInfo networkInfo = new WiseNetworkInfo(networkId, networkKey, sourceID);

            group.setNetworkInfo(networkInfo);
            // Validate the short ID
            if (MeshBaseValidator.isValidGroupId(groupShortId)) {
                group.setGroupShortId(groupShortId);
                group.setSequenceNumber(groupSequenceNumber);
                group.setStatus(groupStatus);
                group.setGroupName(groupName);
                group.setWarmCool(warm);
                group.setIntensity(intensity);
                group.setPwm1(pwm1);
                group.setPwm2(pwm2);
                group.setPwm3(pwm3);
                group.setPwm4(pwm4);
                if (rgbColor == -1) {
                    group.setColor(Color.rgb(255, 255, 255));
                } else {
                    group.setColor(rgbColor);
                }

                // Timestamps, sync flag and offline priority are read only for rows that passed
                // validation.
                long createdTime = curs.getLong(curs.getColumnIndex("group_created_time"));
                long updatedTime = curs.getLong(curs.getColumnIndex("group_updated_time"));
                int cloudSyncStatus = curs.getInt(curs.getColumnIndex("group_server_sync"));
                int offlinePriority = curs.getInt(curs.getColumnIndex("group_priority"));

                // The mesh group carries the light state. The wrapper adds the long id, the icon
                // and the sync fields set just below.
                groupDataModel = new WiSeGroup(group, groupLongId, groupIconId);
                groupDataModel.setSensorEnabled(sensorEnabled);
                groupDataModel.setSubOrgId(subOrgId);
                groupDataModel.setCreatedTime(createdTime);
                groupDataModel.setUpdatedTime(updatedTime);
                groupDataModel.setCloudSyncStatus(cloudSyncStatus);
                groupDataModel.setOfflinePriority(offlinePriority);
            }
        }
        return groupDataModel;
    }

    /**
     * Get the group count
     *
     * @return number of groups available
     */
    public int getGroupCount() {
        // Runs the full unfiltered query only to read its row count. An empty table gives 0.
        Cursor curs = getAllGroups(-1);
        int count = 0;
        if (curs != null && curs.getCount() > 0) {
            count = curs.getCount();
        }
        curs.close();
        return count;
    }

    /**
     * Fetch the group count under the given organization
     *
     * @param subOrgId sub organization ID
     * @return number of groups available
     */
    public int getGroupCountUnderOrganization(long subOrgId) {
        // A non-positive subOrgId falls through to an unfiltered query, so it counts every group.
        Cursor curs = getAllGroups(subOrgId);
        int count = 0;
        if (curs != null && curs.getCount() > 0) {
            count = curs.getCount();
        }
        curs.close();
        return count;
    }

    /**
     * Fetch the group info
     *
     * @param groupShortId unique group mesh address
     * @param subOrgId     The sub organization ID to which the group belongs to
     * @return Group data item containing the details
     */
    public WiSeGroup getGroupInfo(int groupShortId, long subOrgId) {
        // When a positive subOrgId is given it is ANDed onto the short-id match. When several rows
        // still match, only the first is returned.
        String where = "short_group_id = " + groupShortId;
        if (subOrgId > 0) {
            where = where + " AND device_org_id=" + subOrgId;
        }

        WiSeGroup groupDataModel = null;
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, null, null);
        Logger.d(TAG, "Calling getGroupInfo method ... long ID= " + groupShortId);
        if (curs != null && curs.getCount() > 0) {
            curs.moveToFirst();
            groupDataModel = getGroupFromCursor(curs);
        }
        curs.close();
        return groupDataModel;

    }

    /**
     * Takes a snapshot of each group's local sequence number and light state, keyed by group_id.
     * Cloud merges pass it to getContentValuesForGroupInsertOrUpdate to decide whether local state
     * wins.
     */
    public Map<Long, JSONObject> getGroupIdSequenceNoMap() {
        Map<Long, JSONObject> grpIdSeqeunceNoMap = new HashMap<Long, JSONObject>();
        // Queries all groups with no filter. The do-while below reads the first row only after
        // moveToFirst.
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, null, null, null);
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            do {
                JSONObject jObj = new JSONObject();
                long groupLongId = curs.getInt(curs.getColumnIndex("group_id"));
                int sequenceNo = curs.getInt(curs.getColumnIndex("grp_sequence_no"));
                int status = curs.getInt(curs.getColumnIndex("grp_power"));
                int warmCool = curs.getInt(curs.getColumnIndex("grp_two_intensity"));
                int intensity = curs.getInt(curs.getColumnIndex("grp_intensity"));
                int color = curs.getInt(curs.getColumnIndex("grp_rgb"));
                try {
                    // These keys must match the optInt names read back in
                    // getContentValuesForGroupInsertOrUpdate. A missing key would read as 0 there.
                    jObj.put("sequenceNo", sequenceNo);
                    jObj.put("status", status);
                    jObj.put("warmCool", warmCool);
                    jObj.put("intensity", intensity);
                    jObj.put("color", color);
                    Logger.i(TAG, "GROUP SEQUENCE  NUMBER LOCAL: INITIAL :" + groupLongId + ":" + jObj.optInt("sequenceNo") + ":" + sequenceNo);
                } catch (JSONException e) {
                }

                // One entry per row. A second row with the same group_id overwrites the first in
                // the map.
                grpIdSeqeunceNoMap.put(groupLongId, jObj);

            } while (curs.moveToNext());
        }
        curs.close();
        return grpIdSeqeunceNoMap;
    }

    /**
     * Add or update the group details from the cloud.
     *
     * @param group              Group details
     * @param groupIdSequenceMap Local sequence details keyed by group long identifier
     */
    public void addOrUpdateGroup(WiSeCloudGroup group, Map<Long, JSONObject> groupIdSequenceMap) {

        // The cloud long id decides the path: update if a local row already has it, insert
        // otherwise.
        long groupId = group.getGroupLongId();

        // Add the group details to content provider
        ContentValues cv = getContentValuesForGroupInsertOrUpdate(group, groupIdSequenceMap);
        // A full local read is used only as an existence check for the update-or-insert choice.
        WiSeGroup homeGroup = getGroup(groupId);
        // Every group written from the cloud is stamped now, marked synced (1) and given the
        // add-group priority, whichever branch runs.
        cv.put("group_updated_time", System.currentTimeMillis());
        cv.put("group_server_sync", 1);
        cv.put("group_priority", StaticValues.ApiPriorities.PRIORITY_ADD_GROUP);

        if (homeGroup != null) {
            double timeStamp = homeGroup.getLastUpdatedDate();
            // Double.parseDouble throws on a null or non-numeric server timestamp, and that
            // exception escapes before the update runs.
            double serverTimeStamp = Double.parseDouble(group.getTimeStamp());
            // The existing row keeps its original group_created_time, because that column is only
            // added on the insert path.
            updateGroup(groupId, cv);
        } else {
            // Creation time comes from the cloud only when the group is new locally.
            cv.put("group_created_time", group.getCreatedTime());
            // Insert the content values to content provider
            mContentResolver.insert(TableGroup.CONTENT_URI, cv);
        }
    }


    /**
     * Update the group details to given local id.
     *
     * @param groupCloudId Group local id
     * @param cv           Changed content values table
     */
    public void updateGroup(long groupCloudId, ContentValues cv) {

        // Applies only the columns present in cv to the rows whose group_id matches. Other columns
        // are left as they are.
        String where = "group_id=" + groupCloudId;
        mContentResolver.update(TableGroup.CONTENT_URI, cv, where, null);
    }

    /**
     * Writes the editable fields of a local group and returns the number of rows updated, so 0
     * means no row had that cloud id.
     */
    public int updateGroup(WiSeGroup group) {
        ContentValues cv = new ContentValues();
        cv.put("group_name", group.getMeshGroup().getGroupName());
        cv.put("group_priority", group.getOfflinePriority());
        cv.put("group_updated_time", System.currentTimeMillis());
        cv.put("group_server_sync", group.getCloudSyncStatus());
        cv.put("group_icon_resource_name", group.getGroupIconId());
        // An icon id of 0 is stored as 10. This second put of group_icon_resource_name replaces
        // the value written two lines above, since ContentValues keeps one value per key.
        int iconId = group.getGroupIconId();
        if (iconId == 0) {
            iconId = 10;
        }
        cv.put("group_icon_resource_name", iconId);
        String where = "group_id=" + group.getGroupCloudId();

        return mContentResolver.update(TableGroup.CONTENT_URI, cv, where, null);
    }

    /**
     * Creates the content values from the group object provided
     *
     * @param group              Group details
     * @param groupIdSequenceMap Local sequence details keyed by group long identifier
     * @return updated content values
     */
    public ContentValues getContentValuesForGroupInsertOrUpdate(WiSeCloudGroup group, Map<Long, JSONObject> groupIdSequenceMap) {

        boolean isLocalGreater = false;
        int localSequenceNumber = 0;
        // A null or empty map, or one without this group, leaves the local sequence number at 0.
        if (null != groupIdSequenceMap && groupIdSequenceMap.size() > 0) {
            if (groupIdSequenceMap.containsKey(group.getGroupLongId())) {
                localSequenceNumber = groupIdSequenceMap.get(group.getGroupLongId()).optInt("sequenceNo");
            }
        }
        long sequenceNumber = group.getGroupSequenceNumber();
        // The test is >=, so a tie keeps local state. With server 5 and local 5, the local values
        // are kept. With server 6 and local 5, the stored number becomes 6 and the light fields
        // reset to defaults.
        if (localSequenceNumber >= group.getGroupSequenceNumber()) {
            sequenceNumber = localSequenceNumber;
            isLocalGreater = true;
        }
        Logger.d(TAG, "SEQUENCE NUMBER FOR GROUP >>> " + sequenceNumber + ":" + localSequenceNumber + ":" + sequenceNumber + ":" + isLocalGreater);

        String groupWhere = "group_id='" + group.getGroupLongId() + "'";
        // Add the content values
        ContentValues cv = new ContentValues();
        cv.put("group_id", group.getGroupLongId());
        // Cloud groups get a fixed site text, while addGroupToDB uses "group".
        cv.put("group_site_id", "Not available");
        cv.put("group_name", group.getGroupName());
        cv.put("group_icon_resource_name", group.getGroupIconId());
        cv.put("short_group_id", group.getGroupMeshId());
        cv.put("device_network_id", group.getNetworkId());
        cv.put("device_org_id", group.getSubOrganizationId());
        // The network key is taken from the "network_key" preference, not from the cloud group.
        // getGroupFromCursor base64-decodes it later, so the preference must hold base64 text.
        WiSeSharePreferences mpref = new WiSeSharePreferences(mContext);
        String networkKey = mpref.getStringPrefValue("network_key");
        cv.put("device_network_key", networkKey);


        Logger.d(TAG, "Sequence Number :" + group.getGroupLongId() + ":" + sequenceNumber + ":" + isLocalGreater + ":" + groupWhere);
        // Local state is used only when the map really holds this group. With no map and a server
        // sequence of 0, isLocalGreater is true (0 >= 0) but the defaults branch still runs. This
        // branch puts no pwm columns, so an update keeps the stored pwm values.
        if (isLocalGreater && groupIdSequenceMap != null && groupIdSequenceMap.containsKey(group.getGroupLongId())) {
            JSONObject jObj = groupIdSequenceMap.get(group.getGroupLongId());
            int localSequenceNo = jObj.optInt("sequenceNo");
            int localStatus = jObj.optInt("status");
            int warmCool = jObj.optInt("warmCool");
            int intensity = jObj.optInt("intensity");
            int color = jObj.optInt("color");

            cv.put("grp_power", localStatus);
            cv.put("grp_sequence_no", localSequenceNo);
            cv.put("grp_intensity", intensity);
            cv.put("grp_two_intensity", warmCool);
            cv.put("grp_rgb", color);

        } else {
            // Defaults for a group whose server sequence is newer or that has no local entry:
            // intensity 50, off, the server sequence, opaque white, warm/cool 127 and every pwm
            // channel 127.
            cv.put("grp_intensity", 50);
            cv.put("grp_power", 0);
            cv.put("grp_sequence_no", sequenceNumber);
            cv.put("grp_rgb", Color.rgb(255, 255, 255));
            cv.put("grp_two_intensity", 127);
            cv.put("group_pwm1", 127);
            cv.put("group_pwm2", 127);
            cv.put("group_pwm3", 127);
            cv.put("group_pwm4", 127);
        }

        return cv;
    }


    /**
     * Deletes the given group along with its sensor links and listened beacons
     *
     * @param groupLongId group long identifier
     */
    public int deleteGroup(long groupLongId) {

        BeaconDbManager beaconDbManagement = new BeaconDbManager(mContext);
        deleteSensorLinkedDevices(groupLongId);

        deleteListenedBeacon(groupLongId);
        // Both this class's per-device cleanup and BeaconDbManager's cleanup are handed the group
        // long id.
        beaconDbManagement.deleteListenedBeacon(groupLongId);

        String where = "group_id='" + groupLongId + "'";
        // Delete the group from content provider
        mContentResolver.delete(TableGroup.CONTENT_URI, where, null);
        // Delete the all devices associated with this group
        WiSeDeviceDbManager manager = new WiSeDeviceDbManager(mContext);
        // The device manager is handed the same group id after the group row itself is gone.
        manager.deleteDeviceFromNonSyncedGroup(groupLongId);

        where = "long_id='" + groupLongId + "'";
        // The value returned is the count of rows deleted from the listened-beacon table, not the
        // number of group rows removed.
        return mContentResolver.delete(TableListenedBeaconInfo.CONTENT_URI, where, null);
    }

    /**
     * Collects the group's device UUIDs first. It then removes the group's own sensor association
     * and every sensor-link row of each device.
     */
    public void deleteSensorLinkedDevices(long longId) {
        // Fetch the devices of the group
        ArrayList<String> deviceUUIDs = getDevicesInGroup(longId);

        WiSeSensorDbManager sensorDbManager = new WiSeSensorDbManager(mContext);
        sensorDbManager.deleteGroupSensorAssociation(longId);


        if (deviceUUIDs != null) {
            if (deviceUUIDs.size() > 0) {

                for (int i = 0; i < deviceUUIDs.size(); i++) {
                    // One delete per device UUID, so a group with N devices issues N deletes on
                    // the sensor link table.
                    String where = "device_uuid='" + deviceUUIDs.get(i) + "'";

                    mContentResolver.delete(TableDeviceSensorLink.CONTENT_URI, where, null);
                }
            }
        }

    }

    /**
     * Returns an empty list, never null, when the group has no devices or the query returns null.
     */
    public ArrayList<String> getDevicesInGroup(long groupLongId) {

        ArrayList<String> list = new ArrayList<>();
        String where = "device_group_id='" + groupLongId + "'";
        Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
        if (curs != null) {
            if (curs.getCount() > 0) {
                curs.moveToFirst();
                do {
                    list.add(curs.getString(curs.getColumnIndex("device_uuid")));
                } while (curs.moveToNext());
            }
            curs.close();
        }
        return list;
    }

    /**
     * Passes the device_long_id of each device row in the group to the device manager's beacon
     * cleanup.
     */
    public void deleteListenedBeacon(long groupLongId) {
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
        String where = "device_group_id='" + groupLongId + "'";
        Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            do {

                long deviceLongId = curs.getLong(curs.getColumnIndex("device_long_id"));
                dbManager.deleteListeningConfiguredBeacon(deviceLongId);

            } while (curs.moveToNext());
        }
        curs.close();
    }

    /**
     * Mutates the caller's object into a fresh group (site "group", off, intensity 50, sequence 1)
     * before storing it.
     */
    public int addGroupToDB(WiSeGroup group) {
        group.setGroupSiteId("group");
        group.setOnOffStatus(0);
        group.setIntensity(50);
        group.getMeshGroup().setSequenceNumber(1L);
        return addGroup(group);
    }

    /**
     * Checks the short id across all organizations. Any matching row counts as assigned.
     */
    public boolean checkGroupIdAssigned(int groupShortId) {
        boolean status = false;
        String where = "short_group_id=" + groupShortId;
        Cursor curs = mContext.getContentResolver().query(TableGroup.CONTENT_URI, null, where, null, null);
        if (curs.getCount() > 0) {
            status = true;
        }
        curs.close();
        return status;
    }

    /**
     * True when any row already carries this long id.
     */
    public boolean checkGroupCloudIdAssigned(long groupLongId) {
        boolean status = false;
        String where = "group_id=" + groupLongId;
        Cursor curs = mContext.getContentResolver().query(TableGroup.CONTENT_URI, null, where, null, null);
        if (curs.getCount() > 0) {
            status = true;
        }
        curs.close();
        return status;
    }

    public int addGroup(WiSeGroup group) {
        int status = 0;

        long sequenceNumber = group.getMeshGroup().getSequenceNumber();
        int localSequenceNumber = 0;
        boolean isLocalGreater = false;
        if (localSequenceNumber > sequenceNumber) {
            sequenceNumber = localSequenceNumber;
            isLocalGreater = true;
        }
        Logger.d(TAG, "SEQUENCE NUMBER FOR GROUP >>> " + sequenceNumber + ":" + localSequenceNumber + ":" + sequenceNumber + ":" + isLocalGreater);

        // Used for the delete just before the insert, which makes addGroup a replace: an existing
        // row with the same group_id is dropped and inserted again with new timestamps.
        String groupWhere = "group_id='" + group.getGroupCloudId() + "'";
        // Add the content values
        ContentValues cv = new ContentValues();
        cv.put("group_id", group.getGroupCloudId());
        cv.put("group_site_id", group.getGroupSiteId());
        cv.put("group_name", group.getMeshGroup().getGroupName());
        cv.put("group_icon_resource_name", group.getGroupIconId());
        cv.put("short_group_id", group.getMeshGroup().getGroupShortId());
        // Creation and update times are both set to now, even when an older row is being replaced.
        cv.put("group_created_time", System.currentTimeMillis());
        cv.put("group_updated_time", System.currentTimeMillis());
        cv.put("group_server_sync", group.getCloudSyncStatus());
        cv.put("group_priority", group.getOfflinePriority());
        // Encoded to base64 so that getGroupFromCursor can decode it back.
        String networkKey = Base64Utility.encodeToBase64(group.getMeshGroup().getNetworkInfo().getNetworkKey());
        cv.put("device_network_key", networkKey);
        cv.put("device_network_id", group.getMeshGroup().getNetworkInfo().getNetworkId());
        cv.put("device_org_id", group.getSubOrgId());

        Logger.d(TAG, "Sequence Number :" + group.getGroupCloudId() + ":" + sequenceNumber + ":" + isLocalGreater + ":" + groupWhere);

        cv.put("grp_intensity", group.getMeshGroup().getIntensity());
        cv.put("grp_power", group.getOnOffStatus());
        cv.put("grp_sequence_no", sequenceNumber);
        cv.put("grp_rgb", group.getMeshGroup().getColor());
        cv.put("grp_two_intensity", group.getMeshGroup().getWarmCool());
        // This second put of grp_intensity replaces the mesh group's value with the WiSeGroup's
        // own intensity.
        cv.put("grp_intensity", group.getIntensity());

        // Every pwm channel starts at 127, the same default the cloud merge uses.
        int defaultWarm = 127;
        cv.put("group_pwm1", defaultWarm);
        cv.put("group_pwm2", defaultWarm);
        cv.put("group_pwm3", defaultWarm);
        cv.put("group_pwm4", defaultWarm);
        mContentResolver.delete(TableGroup.CONTENT_URI, groupWhere, null);
        Uri uri = mContentResolver.insert(TableGroup.CONTENT_URI, cv);
        // Returns 0 when the provider gave back a row URI and -1 when the insert returned null.
        if (uri != null)
            status = 0;
        else
            status = -1;

        return status;
    }

    /**
     * Targets the row with short_group_id 0 in the organization, the same row
     * getDefaultGroupIdFromOrganizationId reads. It stores the passed number plus one, so 7
     * becomes 8, and returns the number of rows updated.
     */
    public int updateSequenceNumber(int sequenceNumber, long organizationId) {
        int status = 0;
        ContentValues cv = new ContentValues();
        String where = "device_org_id='" + organizationId + "' AND short_group_id=0";
        // Increment the sequence number.
        cv.put("grp_sequence_no", sequenceNumber + 1);
        status = mContentResolver.update(TableGroup.CONTENT_URI, cv, where, null);
        return status;
    }

    public int updateSequenceNumber(WiSeGroup dataItem) {
        int status = 0;
        ContentValues cv = new ContentValues();
        String where = "group_id=" + dataItem.getGroupCloudId();

        // Update the sequence number.
        long sequenceNumber = dataItem.getMeshGroup().getSequenceNumber();
        // Stores the in-memory sequence plus one, so 12 is written as 13. The WiSeGroup itself is
        // not changed, so callers must advance their own copy if they reuse it.
        cv.put("grp_sequence_no", sequenceNumber + 1);
        cv.put("group_pwm1", dataItem.getMeshGroup().getPwm1());
        cv.put("group_pwm2", dataItem.getMeshGroup().getPwm2());
        cv.put("group_pwm3", dataItem.getMeshGroup().getPwm3());
        cv.put("group_pwm4", dataItem.getMeshGroup().getPwm4());
        cv.put("grp_intensity", dataItem.getMeshGroup().getIntensity());
        cv.put("grp_two_intensity", dataItem.getMeshGroup().getWarmCool());
        cv.put("grp_rgb", dataItem.getMeshGroup().getColor());
        cv.put("group_updated_time", System.currentTimeMillis());
        status = mContentResolver.update(TableGroup.CONTENT_URI, cv, where, null);
        return status;

    }

    /**
     * Returns the group_id of the organization's short-id-0 row, read as an int, or 1 when no such
     * row exists.
     */
    public int getDefaultGroupIdFromOrganizationId(long organizationId) {
        int groupId;
        String where = "device_org_id='" + organizationId + "' AND short_group_id=0";
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, null, null);
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            groupId = curs.getInt(curs.getColumnIndex("group_id"));
        } else {
            groupId = 1;
        }
        curs.close();
        return groupId;
    }

    /**
     * Fetch the list of all groups added from local database
     *
     * @param subOrgId sub organization ID
     * @return the list of groups available in local database
     */
    public Cursor getAllGroups(long subOrgId) {
        // Null selection when subOrgId is not positive, so callers pass -1 to get every group.
        String selection = null;
        if (subOrgId > 0) {
            selection = "device_org_id=" + subOrgId;
        }

        String sort = "group_created_time ASC";
        return mContentResolver.query(TableGroup.CONTENT_URI, null, selection, null, sort);
    }

    /**
     * Update the sequence number, on/off state and other parameters for the given group
     *
     * @param groupId  Group ID
     * @param group    Group object containing the current sequence number
     * @param operation Current on/off operation performed
     */
    public void updateSequenceNumber(long groupId, WiSeMeshGroup group, int operation) {
        ContentValues cv = new ContentValues();
        // Unlike the WiSeGroup overload, this stores the sequence number as given with no
        // increment, and it records the on/off operation in grp_power.
        cv.put("grp_sequence_no", group.getSequenceNumber());
        cv.put("grp_power", operation);
        cv.put("grp_intensity", group.getIntensity());
        cv.put("grp_two_intensity", group.getWarmCool());
        cv.put("grp_rgb", group.getColor());
        cv.put("group_pwm1", group.getPwm1());
        cv.put("group_pwm2", group.getPwm2());
        cv.put("group_pwm3", group.getPwm3());
        cv.put("group_pwm4", group.getPwm4());
        String where = "group_id='" + groupId + "'";

        mContentResolver.update(TableGroup.CONTENT_URI, cv, where, null);
    }

    /**
     * Check whether group name already exists
     *
     * @param groupName group name
     * @return true if it exists; false otherwise
     */
    public boolean checkGroupNameExists(String groupName) {
        // The check is scoped to the last sub organization when it has a positive cloud id.
        // Otherwise names are compared across all groups.
        boolean status = false;
        CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrg = organizationInteractor.getLastSubOrganization();
        String where = "group_name=?";
        if (subOrg != null) {
            if (subOrg.getSubOrgCloudId() > 0) {
                where = where + " AND device_org_id=" + subOrg.getSubOrgCloudId();
            }
        }

        // The name is bound as a selection argument rather than joined into the clause.
        // String.valueOf turns a null name into the text "null".
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, new String[]{String.valueOf(groupName)}, null);
        if (curs.getCount() > 0) {
            status = true;
        }
        curs.close();
        return status;
    }

    /**
     * Count the group rows stored with the given group long identifier
     *
     * @param groupLongId Group long identifier
     * @return number of matching group rows
     */
    public int getDeviceCount(long groupLongId) {
        int count = 0;
        String where = "group_id = " + groupLongId;
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, null, null);
        count = curs.getCount();
        curs.close();
        return count;
    }

    /**
     * Fetch the group info
     *
     * @param groupShortId unique group mesh address
     * @return Group data item containing the details
     */
    public WiSeGroup getGroupInfo(int groupShortId) {

        // No organization filter here, so with duplicate short ids only the first matching row is
        // returned.
        String where = "short_group_id = " + groupShortId;
        WiSeGroup groupDataModel = null;
        Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, null, null);
        if (curs != null && curs.getCount() > 0) {
            curs.moveToFirst();
            groupDataModel = getGroupFromCursor(curs);
        }
        if (curs != null) {
            curs.close();
        }
        return groupDataModel;
    }

    /**
     * Delete all groups and devices from local database
     */
    public void deleteGroupAndDevice() {
        // A null where clause deletes every row of the device, group and group-link tables.
        String where = null;
        mContentResolver.delete(TableDevice.CONTENT_URI, where, null);
        mContentResolver.delete(TableGroup.CONTENT_URI, where, null);
        mContentResolver.delete(TableGroupLink.CONTENT_URI, where, null);
    }


    /*
     * ***************************************************************
     * *************OFFLINE SYNC RELATED FUNCTIONS*************************
     * ***************************************************************
     * */

    public ArrayList<WiSeGroup> getAllNonSyncedAddedGroupDetails() {
        ArrayList<WiSeGroup> dataItems = null;
        // Rows awaiting upload with priority 20 are the ones this method collects. Edits use 10
        // and deletes use 30.
        String query = "group_server_sync=0 AND group_priority=20";
        Cursor cursor = getNonSyncedGroupDetailsByQuery(query);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Returns null rather than an empty list when nothing is pending, so callers
                    // must check for null.
                    dataItems = new ArrayList<WiSeGroup>();
                    // The cursor is fresh and sits before its first row, so moveToNext alone
                    // visits each row.
                    while (cursor.moveToNext()) {
                        WiSeGroup meshGroup = getGroupFromCursor(cursor);
                        dataItems.add(meshGroup);
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedAddedGroupDetails function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataItems;
    }

    public ArrayList<WiSeCloudGroup> getAllNonSyncedDeletedGroupDetails() {
        ArrayList<WiSeCloudGroup> dataItems = null;
        String query = "group_server_sync=0 AND group_priority=30";
        Cursor cursor = getNonSyncedGroupDetailsByQuery(query);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    dataItems = new ArrayList<WiSeCloudGroup>();
                    // Only the long id and sub organization are copied, which is all the cloud
                    // delete call takes from each group here.
                    while (cursor.moveToNext()) {
                        WiSeCloudGroup group = new WiSeCloudGroup();
                        group.setGroupLongId(cursor.getLong(cursor.getColumnIndex("group_id")));
                        group.setSubOrganizationId(cursor.getLong(cursor.getColumnIndex("device_org_id")));
                        dataItems.add(group);
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedDeletedGroupDetails function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataItems;
    }

    public ArrayList<WiSeGroup> getAllNonSyncedEditedGroupDetails() {
        ArrayList<WiSeGroup> dataItems = null;
        String query = "group_server_sync=0 AND group_priority=10";
        Cursor cursor = getNonSyncedGroupDetailsByQuery(query);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    dataItems = new ArrayList<WiSeGroup>();
                    while (cursor.moveToNext()) {
                        WiSeGroup meshGroup = getGroupFromCursor(cursor);
                        dataItems.add(meshGroup);
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedAddedGroupDetails function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataItems;
    }

    /**
     * Looks up every row with the short id, with no sync filter. The loop keeps the last row's id,
     * and the result is null when nothing matches or an exception occurs.
     */
    public Long getGroupLongIdFromShortId(int groupShortId) {
        Long groupLongId = null;
        String query = "short_group_id='" + groupShortId + "'";
        Cursor cursor = getNonSyncedGroupDetailsByQuery(query);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        groupLongId = Long.valueOf(String.valueOf(cursor.getInt(cursor.getColumnIndex("group_id"))));
                    }
                }
            }
        } catch (Exception exception) {
            if (exception != null) {
                Logger.d(TAG, "Exception in getAllNonSyncedAddedGroupLongIds function" + exception.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupLongId;
    }

    public ConstantsOffline.OfflineStatusCodes updateGroupLongIdForOfflineSync(int groupLongId, int groupShortId) {
        ConstantsOffline.OfflineStatusCodes status = null;
        Logger.d(TAG, "Going to update group long id in local database");
        // A wrapper that logs before delegating to the synchronized updater.
        status = updateGroupLongId(groupLongId, groupShortId);
        return status;
    }

    /**
     * After the cloud assigns a long id, it is written onto every row with this short id and the
     * row is marked synced with priority 0. Both ids must be positive or the failure code is
     * returned without touching the table.
     */
    public synchronized ConstantsOffline.OfflineStatusCodes updateGroupLongId(int groupLongId, int groupShortId) {
        ConstantsOffline.OfflineStatusCodes status = null;
        if (groupLongId > 0 && groupShortId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String whereClause = "short_group_id='" + groupShortId + "'";
                Logger.d(TAG, "Going to update group long id " + whereClause);
                long currentTime = System.currentTimeMillis();
                ContentValues contentValues = new ContentValues();
                contentValues.put("group_id", groupLongId);
                contentValues.put("group_server_sync", 1);
                contentValues.put("group_updated_time", currentTime);
                contentValues.put("group_priority", 0);
                int updatedRows = contentResolver.update(TableGroup.CONTENT_URI, contentValues, whereClause, null);
                if (updatedRows > 0) {
                    status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_LONG_ID_UPDATE_SUCCESS;
                } else {
                    status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_LONG_ID_UPDATE_FAILURE;
                }
            } else {
                status = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            Logger.e(TAG, "Either invalid group long id or short id passed");
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_LONG_ID_UPDATE_FAILURE;
        }
        return status;
    }

    /**
     * Copies a new long id onto the group-link rows with this short id. Only the long id is
     * checked, and the status codes returned are the device-long-id ones.
     */
    public synchronized ConstantsOffline.OfflineStatusCodes updateGroupLongIdForGroupLink(int groupLongId, int groupShortId) {
        ConstantsOffline.OfflineStatusCodes status = null;
        if (groupLongId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String whereClause = "short_group_id='" + groupShortId + "'";
                ContentValues contentValues = new ContentValues();
                contentValues.put("group_id", groupLongId);
                int updatedRows = contentResolver.update(TableGroupLink.CONTENT_URI, contentValues, whereClause, null);
                if (updatedRows > 0) {
                    status = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_SUCCESS;
                } else {
                    status = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_FAILURE;
                }
            } else {
                status = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            Logger.e(TAG, "Either invalid device long id or short id passed");
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_INVALID_LONG_ID;
        }
        return status;
    }

    public ConstantsOffline.OfflineStatusCodes updateGroupSyncStatus(long groupLongId) {
        ConstantsOffline.OfflineStatusCodes status;
        Logger.d(TAG, "Going to update Cloud sync status in local database");
        status = updateCloudSyncStatus(groupLongId);
        return status;
    }

    /**
     * Marks the group synced (sync 1, priority 0) once the cloud confirms. The failure code means
     * no row had that group_id.
     */
    public synchronized ConstantsOffline.OfflineStatusCodes updateCloudSyncStatus(long groupLongId) {
        ConstantsOffline.OfflineStatusCodes status;
        String whereClause = "group_id='" + groupLongId + "'";
        Logger.d(TAG, "Going to update group long id " + whereClause);
        long currentTime = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_server_sync", 1);
        contentValues.put("group_updated_time", currentTime);
        contentValues.put("group_priority", 0);
        int updatedRows = mContentResolver.update(TableGroup.CONTENT_URI, contentValues, whereClause, null);
        if (updatedRows > 0) {
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_LONG_ID_UPDATE_SUCCESS;
        } else {
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_LONG_ID_UPDATE_FAILURE;
        }
        return status;
    }

    /**
     * Function to mark the given group and its devices as pending deletion for offline sync
     *
     * @param groupLongId group long identifier
     * @return number of group rows updated
     */
    public synchronized int editDeleteGroupInfo(long groupLongId) {
        // Soft delete for offline sync: the group's devices get priority 27 and the group gets the
        // delete priority, both unsynced. The rows stay until offlineSyncDeleteGroup removes them,
        // and the return value counts only group rows.
        String whereClause = "group_id=" + (int) groupLongId;
        String where = "device_group_id=" + groupLongId;
        ContentValues cv = new ContentValues();
        cv.put("device_updated_time", System.currentTimeMillis());
        cv.put("device_priority", 27);
        cv.put("device_server_sync", 0);

        mContentResolver.update(TableDevice.CONTENT_URI, cv, where, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_updated_time", System.currentTimeMillis());
        contentValues.put("group_priority", StaticValues.ApiPriorities.PRIORITY_DELETE_GROUP);
        contentValues.put("group_server_sync", 0);

        return mContentResolver.update(TableGroup.CONTENT_URI, contentValues, whereClause, null);
    }


    /**
     * Function to delete the given group in offline sync database
     *
     * @param groupLongId     group reference
     * @return ConstantsOffline.OfflineStatusCodes status of offline sync operation
     */
    public ConstantsOffline.OfflineStatusCodes deleteGroupForOfflineSync(long groupLongId) {
        ConstantsOffline.OfflineStatusCodes status = null;
        Logger.d(TAG, "Going to delete mesh group details in offline database");
        status = offlineSyncDeleteGroup(groupLongId);
        return status;
    }

    /**
     * Function to delete the group and its devices in local database for offline sync operation
     *
     * @param groupLongId longId of the group
     * @return ConstantsOffline.OfflineStatusCodes status of offline sync operation
     */
    public synchronized ConstantsOffline.OfflineStatusCodes offlineSyncDeleteGroup(long groupLongId) {
        // Deletes the group row and then its device rows. Success is reported whenever a resolver
        // exists, even if nothing matched.
        ConstantsOffline.OfflineStatusCodes status = null;
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            String whereClause = "group_id='" + groupLongId + "'";
            contentResolver.delete(TableGroup.CONTENT_URI, whereClause, null);
            whereClause = "device_group_id='" + groupLongId + "'";
            contentResolver.delete(TableDevice.CONTENT_URI, whereClause, null);
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_DELETE_SUCCESS;
        } else {
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return status;
    }


    /**
     * Function to edit the given group in offline sync database
     *
     * @param updatedMeshGroup updated mesh group reference
     * @return ConstantsOffline.OfflineStatusCodes status of offline sync operation
     */
    public ConstantsOffline.OfflineStatusCodes editGroupForOfflineSync(WiSeGroup updatedMeshGroup) {
        ConstantsOffline.OfflineStatusCodes status = null;
        Logger.d(TAG, "Going to save mesh group details in offline database");
        status = editGroup(updatedMeshGroup);
        return status;
    }

    /**
     * Function to edit the group details in the local database
     *
     * @param updatedMeshGroup update group details
     * @return ConstantsOffline.OfflineStatusCodes status of offline sync operation
     */
    public synchronized ConstantsOffline.OfflineStatusCodes editGroup(WiSeGroup updatedMeshGroup) {
        // Writes the same fields as updateGroup(WiSeGroup), but an icon id of 0 is stored as it
        // is. A null group gives the invalid-details code, and 0 rows updated gives the
        // edit-failure code.
        ConstantsOffline.OfflineStatusCodes status = null;
        if (updatedMeshGroup != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("group_name", updatedMeshGroup.getMeshGroup().getGroupName());
            contentValues.put("group_priority", updatedMeshGroup.getOfflinePriority());
            contentValues.put("group_server_sync", updatedMeshGroup.getCloudSyncStatus());
            contentValues.put("group_updated_time", System.currentTimeMillis());
            contentValues.put("group_icon_resource_name", updatedMeshGroup.getGroupIconId());

            String whereClause = "group_id=" + updatedMeshGroup.getGroupCloudId();
            int updatedRows = mContentResolver.update(TableGroup.CONTENT_URI, contentValues, whereClause, null);
            if (updatedRows > 0) {
                status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_EDIT_SUCCESS;
            } else {
                status = ConstantsOffline.OfflineStatusCodes.OFFLINE_GROUP_EDIT_FAILURE_OR_NO_DATA;
            }
        } else {
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_GROUP_DETAILS;
        }
        return status;
    }

    /*
     * Function to get the group details matching the given selection
     * @query  selection clause
     * @return Cursor object containing the group details, or null if nothing matched
     */
    public synchronized Cursor getNonSyncedGroupDetailsByQuery(String query) {
        // Returns null instead of an empty cursor, closing the empty one first. A non-null result
        // is owned by the caller, who must close it.
        Cursor cursor = null;
        cursor = mContentResolver.query(TableGroup.CONTENT_URI, null, query, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            Logger.d(TAG, "Group details query ===>" + query);
        } else {
            Logger.e(TAG, "Invalid group query to content resolver");
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return cursor;
    }

    /*
     * **********************************************************
     * *************CLOUD RELATED FUNCTIONS******************************
     * **********************************************************
     * */

    private WiSeCloudRequest getRequest(long subOrganizationId, WiSeCloudRequest request) {
        // Copies the shared credentials onto the request and returns the same object, so callers
        // can cast it back to its request subtype.
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        request.setSubOrganizationId(subOrganizationId);
        return request;
    }

    /**
     * Maps the local group onto the cloud model. The local cloud id becomes the long id and the
     * short id becomes the mesh id.
     */
    private WiSeCloudGroup makeCloudGroup(WiSeGroup dataItemNew) {
        WiSeCloudGroup group = new WiSeCloudGroup();
        group.setGroupIconId(dataItemNew.getGroupIconId());
        group.setGroupName(dataItemNew.getMeshGroup().getGroupName());
        group.setGroupMeshId(dataItemNew.getMeshGroup().getGroupShortId());
        group.setGroupLongId(dataItemNew.getGroupCloudId());
        group.setGroupSequenceNumber(dataItemNew.getMeshGroup().getSequenceNumber());
        group.setSubOrganizationId(dataItemNew.getSubOrgId());
        return group;
    }

    /**
     * Converts every local group and sends them in one edit request. The returned int is the
     * status of the call result, while the response arrives through the callback.
     */
    public int editGroup(long subOrganizationId, ArrayList<WiSeGroup> dataItemNewArrayList, WiSeCloudResponseCallback callback) {
        WiSeCloudEditGroupRequest request = new WiSeCloudEditGroupRequest();
        WiSeCloudEditGroupRequest editRequest = (WiSeCloudEditGroupRequest) getRequest(subOrganizationId, request);

        ArrayList<WiSeCloudGroup> groupArrayList = new ArrayList<>();
        for (WiSeGroup dataItemNew : dataItemNewArrayList) {
            groupArrayList.add(makeCloudGroup(dataItemNew));
        }
        editRequest.setGroups(groupArrayList);
        return WiSeConnectCloudManager.getInstance().getGroupManagementInterface().editGroup(editRequest, callback).getStatus();
    }

    /**
     * The groups are passed as they are, for example the minimal ones built by
     * getAllNonSyncedDeletedGroupDetails.
     */
    public int deleteGroup(long subOrganizationId, ArrayList<WiSeCloudGroup> dataItemNewArrayList, WiSeCloudResponseCallback callback) {
        WiSeCloudDeleteGroupRequest request = new WiSeCloudDeleteGroupRequest();
        WiSeCloudDeleteGroupRequest deleteRequest = (WiSeCloudDeleteGroupRequest) getRequest(subOrganizationId, request);
        deleteRequest.setDeleteGroups(dataItemNewArrayList);
        return WiSeConnectCloudManager.getInstance().getGroupManagementInterface().deleteGroup(deleteRequest, callback).getStatus();
    }


    /**
     * Fetch the groups associated to the sensor
     *
     * @param sensorLongId sensor long identifier
     * @return list of group groups
     */
    public ArrayList<WiSeGroup> getAllGroupsAssociatedToSensor(long sensorLongId) {
        // Opens the database directly instead of going through the provider, joining group rows to
        // sensor links on cloud_id. group_or_device=0 selects group links, and GROUP BY group_id
        // gives one row per group. The helper is closed before returning.
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();
        String query = "SELECT DISTINCT * FROM GROUPS_DETAILS  JOIN SENSOR_LINK ON(group_id=cloud_id) WHERE sensor_id=? AND group_or_device=0 GROUP BY group_id";

        Cursor curs = mSqldb.rawQuery(query, new String[]{sensorLongId + ""});
        ArrayList<WiSeGroup> groups = new ArrayList<>();
        if (curs != null && curs.getCount() > 0) {
            curs.moveToFirst();
            do {
                WiSeGroup group = getGroupFromCursor(curs);
                groups.add(group);
            } while (curs.moveToNext());
        }
        if (curs != null) {
            curs.close();
        }
        mDbHelper.close();
        return groups;
    }

    /**
     * A delete followed by an insert makes this a replace, so each device UUID and group pair has
     * at most one link. It returns 0 on insert and -1 when the insert returned null or there is no
     * resolver.
     */
    public int addGroupLink(WiSeGroup group, WiSeDevice device) {
        int status = -1;
        WiSeMeshDevice mDevice = device.getMeshDevice();
        if (mContentResolver != null) {
            String where = "device_uuid='" + mDevice.getDeviceUUID() + "' AND group_id=" + group.getGroupCloudId();
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_long_id", device.getDeviceLongId());
            contentValues.put("device_uuid", mDevice.getDeviceUUID());
            contentValues.put("device_short_id", mDevice.getDeviceId());
            contentValues.put("group_id", group.getGroupCloudId());
            contentValues.put("group_name", group.getMeshGroup().getGroupName());
            contentValues.put("short_group_id", group.getMeshGroup().getGroupId());
            // The link's sync flag and priority come from the device, so an unsynced device
            // produces an unsynced link.
            contentValues.put("group_server_sync", device.getCloudSyncStatus());
            contentValues.put("group_priority", device.getOfflinePriority());

            mContentResolver.delete(TableGroupLink.CONTENT_URI, where, null);

            Uri insertedUri = mContentResolver.insert(TableGroupLink.CONTENT_URI, contentValues);
            if (insertedUri != null) {
                status = 0;
            }
        }
        return status;
    }


    /**
     * Uses the same replace pattern keyed on the device's current group, but puts no sync or
     * priority columns and no group name.
     */
    public void addDeviceToGroupLink(WiSeDevice device) {
        // Update the device details to group link table
        WiSeMeshDevice mDevice = device.getMeshDevice();
        String where = "device_uuid='" + mDevice.getDeviceUUID() + "' AND group_id=" + device.getDeviceGroupId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("device_long_id", device.getDeviceLongId());
        contentValues.put("device_uuid", device.getMeshDevice().getDeviceUUID());
        contentValues.put("device_short_id", device.getMeshDevice().getDeviceId());
        contentValues.put("group_id", device.getDeviceGroupId());
        mContentResolver.delete(TableGroupLink.CONTENT_URI, where, null);
        mContentResolver.insert(TableGroupLink.CONTENT_URI, contentValues);
    }

    public void deleteDeviceLinksForDefaultGroup(WiSeDevice device) {
        // Removes every link of the device, whatever group it points to.
        String where = "device_long_id='" + device.getDeviceLongId() + "'";
        mContentResolver.delete(TableGroupLink.CONTENT_URI, where, null);
    }

    /**
     * Updated the group link info for the given source group with the target group
     *
     * @param updatedDevice   updated details to be set
     * @param sourceGroupLongId source group long identifier
     */
    public void updateDeviceGroupLinkInfo(WiSeDevice updatedDevice, long sourceGroupLongId) {
        // Moves the device's link from the source group to the group id now held on the device.
        // Links of the device to other groups are untouched.
        if (mContentResolver != null) {
            ContentValues cv = new ContentValues();
            cv.put("group_id", updatedDevice.getDeviceGroupId());
            String where = "group_id='" + sourceGroupLongId + "' AND " +
                    "device_long_id=" + updatedDevice.getDeviceLongId();
            mContentResolver.update(TableGroupLink.CONTENT_URI, cv, where, null);
        }
    }

    /**
     * Groups unsynced link rows by device. With rows (d5,g1), (d5,g2), (d9,g1) sorted by device
     * id, it gives device 5 with [g1, g2] and device 9 with [g1]. Returns null when no row
     * matches.
     */
    public ArrayList<WiSeCloudDevice> getAllNonSyncedAssociationsForGroupLink(int offlinePriority) {
        ArrayList<WiSeCloudDevice> dataItems = null;
        ArrayList<WiSeCloudGroupAssociationModel> groupIdList = new ArrayList<>();
        // -1 makes the first row always start a new device entry.
        long defaultDeviceLongId = -1;
        WiSeCloudDevice dataItemNew = null;
        String query = "group_priority=" + offlinePriority + " AND group_server_sync=0";
        Cursor cursor = getGroupLinkingDetails(query);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                dataItems = new ArrayList<WiSeCloudDevice>();
                do {
                    if (defaultDeviceLongId != cursor.getLong(cursor.getColumnIndex("device_long_id"))) {
                        // When a new device id appears, the previous device is flushed with the
                        // associations gathered for it.
                        if (dataItemNew != null) {
                            dataItemNew.setGroupAssociations(groupIdList);
                            dataItems.add(dataItemNew);
                        }
                        dataItemNew = new WiSeCloudDevice();
                        groupIdList = new ArrayList<>();
                        defaultDeviceLongId = cursor.getLong(cursor.getColumnIndex("device_long_id"));
                        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
                        WiSeDevice mDeviceDataItem = deviceDbManager.getDevice(defaultDeviceLongId);
                        // The placeholder created above is replaced by the device manager's cloud
                        // model of the stored device.
                        dataItemNew = deviceDbManager.makeCloudDevice(mDeviceDataItem);
                        WiSeCloudGroupAssociationModel model = new WiSeCloudGroupAssociationModel(cursor.getLong(cursor.getColumnIndex("group_id")));

                        groupIdList.add(model);
                    } else {
                        defaultDeviceLongId = cursor.getLong(cursor.getColumnIndex("device_long_id"));
                        WiSeCloudGroupAssociationModel model = new WiSeCloudGroupAssociationModel(cursor.getLong(cursor.getColumnIndex("group_id")));

                        groupIdList.add(model);
                    }

                } while (cursor.moveToNext());
                // The last device is flushed after the loop, because no later row triggers it.
                if (dataItemNew != null) {
                    dataItemNew.setGroupAssociations(groupIdList);
                    dataItems.add(dataItemNew);
                }
            }
            cursor.close();
        }
        return dataItems;
    }

    public synchronized Cursor getGroupLinkingDetails(String query) {
        Cursor cursor = null;
        // Sorting by device_long_id keeps a device's rows together, which the grouping in
        // getAllNonSyncedAssociationsForGroupLink relies on.
        String sort = "device_long_id ASC";
        cursor = mContentResolver.query(TableGroupLink.CONTENT_URI, null, query, null, sort);
        if (cursor == null || cursor.getCount() <= 0) {
            Logger.d(TAG, "no data found returning null from getSensorLinkingDetails function");
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return cursor;
    }

    /**
     * Marks one device-to-group link synced with priority 0 and stamps group_created_time with
     * now. Only the device id is checked to be positive.
     */
    public synchronized ConstantsOffline.OfflineStatusCodes updateGroupLinkDeviceLongIdForOfflineSync(long deviceLongId, long groupCloudId) {
        ConstantsOffline.OfflineStatusCodes status = null;
        if (deviceLongId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String whereClause = "device_long_id=" + deviceLongId + " AND group_id=" + groupCloudId;
                ContentValues contentValues = new ContentValues();
                contentValues.put("group_created_time", System.currentTimeMillis());
                contentValues.put("group_priority", 0);
                contentValues.put("group_server_sync", 1);
                int updatedRows = contentResolver.update(TableGroupLink.CONTENT_URI, contentValues, whereClause, null);
                if (updatedRows > 0) {
                    status = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_SUCCESS;
                } else {
                    status = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_LONG_ID_EDIT_FAILURE;
                }
            } else {
                status = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            Logger.e(TAG, "Either invalid device long id or short id passed");
            status = ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_INVALID_LONG_ID;
        }
        return status;
    }

}
